/*
 * Shows a one-button notice on a plain Dialog with no title, a transparent window background and
 * the dialog_notice_confirm layout. getInstance packs the header, message and button label into
 * the fragment arguments. onCreateDialog reads them back and hides any part whose text is empty.
 * showDialog attaches the listener that the button calls before the dialog closes.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class DialogNoticeConfirm extends DialogFragment {
    final static String ARG_HEADER = "argHeader";
    final static String ARG_MESSAGE = "argMessage";
    final static String ARG_LBL_CONFIRM = "argLabelBtnConfirm";

    private OnClickConfirmListener onClickConfirmListener;

    public interface OnClickConfirmListener {
        void clickedConfirm();
    }

    /**
     * A null or empty value hides the matching view. With an empty label no button is visible, so
     * the user cannot close the dialog through it.
     */
    public static DialogNoticeConfirm getInstance(String header, String message, String labelButtonConfirm) {
        DialogNoticeConfirm dialogOptionConnectInternet = new DialogNoticeConfirm();
        Bundle args = new Bundle();
        args.putString(ARG_HEADER, header);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_LBL_CONFIRM, labelButtonConfirm);
        dialogOptionConnectInternet.setArguments(args);
        return dialogOptionConnectInternet;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the fragment is not attached, requireNonNull fails here with a NullPointerException,
        // outside the try blocks.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));

        try {
            // The title feature must be requested before setContentView adds content, or the
            // window throws. A failure here is printed and the build continues.
            Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String header = "";
        String message = "";
        String labelButtonConfirm = "";

        Bundle bundle = getArguments();
        if (bundle != null) {
            header = bundle.getString(ARG_HEADER, "");
            message = bundle.getString(ARG_MESSAGE, "");
            labelButtonConfirm = bundle.getString(ARG_LBL_CONFIRM, "");
        }

        try {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            BaseFragment.setLocale(getActivity());
            dialog.setContentView(R.layout.dialog_notice_confirm);
            // Replaces the default window background with a transparent one, so only what the
            // layout draws is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvHeader = dialog.findViewById(R.id.tvHeader);
            TextView tvMessage = dialog.findViewById(R.id.tvMessage);
            Button btnConfirm = dialog.findViewById(R.id.ivBackgroundConfirm);

            if (!TextUtils.isEmpty(header))  {
                tvHeader.setText(header);
                tvHeader.setVisibility(View.VISIBLE);
            } else {
                tvHeader.setVisibility(View.GONE);
            }

            // HTML markup in the message is rendered. FROM_HTML_MODE_LEGACY is used from API 24,
            // where the one-argument form is deprecated.
            if (!TextUtils.isEmpty(message)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                } else  {
                    tvMessage.setText(Html.fromHtml(message));
                }
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(labelButtonConfirm)) {
                btnConfirm.setText(labelButtonConfirm);
                btnConfirm.setVisibility(View.VISIBLE);
            } else {
                btnConfirm.setVisibility(View.GONE);
            }

            // The listener runs before dismiss, while the dialog is still showing. With no
            // listener, the button only closes the dialog.
            btnConfirm.setOnClickListener(view -> {
                if (onClickConfirmListener != null) {
                    onClickConfirmListener.clickedConfirm();
                }
                dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Stores the listener before show; the click handler reads the field at tap time, so it finds
     * the listener.
     */
    public void showDialog(FragmentManager manager, String tag, OnClickConfirmListener onClickConfirmListener) {
        try {
            this.onClickConfirmListener = onClickConfirmListener;
            show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chainable wrapper around DialogFragment.setCancelable.
     */
    public DialogNoticeConfirm cancelable(boolean isCancelable) {
        setCancelable(isCancelable);
        return this;
    }
}
