/*
 * Shows a titleless dialog from the dialog_vertical_choice_confirm layout: an optional header and
 * HTML message above up to five stacked buttons. getInstance stores the texts as fragment
 * arguments, and onCreateDialog hides each part whose text is empty. All the buttons share one
 * click handler. It turns the tapped button's id into a number from 1 to 5, passes it to the
 * listener given to showDialog, and closes the dialog.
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

public class DialogVerticalChoiceConfirm extends DialogFragment {
    final static String ARG_HEADER = "argHeader";
    final static String ARG_MESSAGE = "argMessage";
    final static String ARG_LBL_BTN_CONFIRM_1 = "argLblBtnConfirm_1";
    final static String ARG_LBL_BTN_CONFIRM_2 = "argLblBtnConfirm_2";
    final static String ARG_LBL_BTN_CONFIRM_3 = "argLblBtnConfirm_3";
    final static String ARG_LBL_BTN_CONFIRM_4 = "argLblBtnConfirm_4";
    final static String ARG_LBL_BTN_CONFIRM_5 = "argLblBtnConfirm_5";

    /**
     * Values passed to clickedConfirm for ivBackgroundConfirm1 to ivBackgroundConfirm5, in that
     * order.
     */
    public final static int INDEX_CONFIRM_1 = 1;
    public final static int INDEX_CONFIRM_2 = 2;
    public final static int INDEX_CONFIRM_3 = 3;
    public final static int INDEX_CONFIRM_4 = 4;
    public final static int INDEX_CONFIRM_5 = 5;

    private OnClickVerticalChoiceConfirmListener onClickConfirmListener;

    public interface OnClickVerticalChoiceConfirmListener {
        void clickedConfirm(int index);
    }

    /**
     * Labels are positional: label 3 always drives the third button. A null or empty label hides
     * only that button and does not shift the others.
     */
    public static DialogVerticalChoiceConfirm getInstance(String header, String message,
                                                          String lblBtnConfirm1,
                                                          String lblBtnConfirm2,
                                                          String lblBtnConfirm3,
                                                          String lblBtnConfirm4,
                                                          String lblBtnConfirm5) {
        DialogVerticalChoiceConfirm dialogOptionConnectInternet = new DialogVerticalChoiceConfirm();
        Bundle args = new Bundle();
        args.putString(ARG_HEADER, header);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_LBL_BTN_CONFIRM_1, lblBtnConfirm1);
        args.putString(ARG_LBL_BTN_CONFIRM_2, lblBtnConfirm2);
        args.putString(ARG_LBL_BTN_CONFIRM_3, lblBtnConfirm3);
        args.putString(ARG_LBL_BTN_CONFIRM_4, lblBtnConfirm4);
        args.putString(ARG_LBL_BTN_CONFIRM_5, lblBtnConfirm5);
        dialogOptionConnectInternet.setArguments(args);
        return dialogOptionConnectInternet;
    }

    /**
     * One handler serves all five buttons and tells them apart by view id; for example, tapping
     * ivBackgroundConfirm2 passes 2. An id that matches none of the five leaves index at 0. With
     * no listener the id is not checked, but the dialog still closes after any tap.
     */
    private final View.OnClickListener clickListener = view -> {
        try {
            int index = 0;
            if (onClickConfirmListener != null) {
                switch (view.getId()) {
                    case R.id.ivBackgroundConfirm1:
                        index = INDEX_CONFIRM_1;
                        break;
                    case R.id.ivBackgroundConfirm2:
                        index = INDEX_CONFIRM_2;
                        break;
                    case R.id.ivBackgroundConfirm3:
                        index = INDEX_CONFIRM_3;
                        break;
                    case R.id.ivBackgroundConfirm4:
                        index = INDEX_CONFIRM_4;
                        break;
                    case R.id.ivBackgroundConfirm5:
                        index = INDEX_CONFIRM_5;
                        break;
                }
                onClickConfirmListener.clickedConfirm(index);
            }
            // Runs after the listener returns. If the listener throws, the catch below takes over
            // and this dismiss is skipped.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));

        // Window setup has its own try block, so a failure here is printed and the view setup
        // below still runs. requestFeature must come before setContentView.
        try {
            Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            BaseFragment.setLocale(getActivity());
            dialog.setContentView(R.layout.dialog_vertical_choice_confirm);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception while reading the arguments or configuring views is printed. The dialog is
        // still returned with whatever was set before the error.
        try {
            String header = "";
            String message = "";
            String lblBtnConfirm1 = "";
            String lblBtnConfirm2 = "";
            String lblBtnConfirm3 = "";
            String lblBtnConfirm4 = "";
            String lblBtnConfirm5 = "";

            // A missing bundle or missing key falls back to an empty string, which hides the
            // matching view.
            Bundle bundle = getArguments();
            if (bundle != null) {
                header = bundle.getString(ARG_HEADER, "");
                message = bundle.getString(ARG_MESSAGE, "");
                lblBtnConfirm1 = bundle.getString(ARG_LBL_BTN_CONFIRM_1, "");
                lblBtnConfirm2 = bundle.getString(ARG_LBL_BTN_CONFIRM_2, "");
                lblBtnConfirm3 = bundle.getString(ARG_LBL_BTN_CONFIRM_3, "");
                lblBtnConfirm4 = bundle.getString(ARG_LBL_BTN_CONFIRM_4, "");
                lblBtnConfirm5 = bundle.getString(ARG_LBL_BTN_CONFIRM_5, "");
            }

            TextView tvHeader = dialog.findViewById(R.id.tvHeader);
            TextView tvMessage = dialog.findViewById(R.id.tvMessage);

            if (!TextUtils.isEmpty(header))  {
                tvHeader.setText(header);
                tvHeader.setVisibility(View.VISIBLE);
            } else {
                tvHeader.setVisibility(View.GONE);
            }

            // Parses the message as HTML, using FROM_HTML_MODE_LEGACY from API 24 and the
            // one-argument form below that.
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

            // Each button shows its label and becomes visible, or is set to GONE when its label is
            // empty, so it takes no space and no taps.
            Button btnConfirm1 = dialog.findViewById(R.id.ivBackgroundConfirm1);
            if (!TextUtils.isEmpty(lblBtnConfirm1)) {
                btnConfirm1.setText(lblBtnConfirm1);
                btnConfirm1.setVisibility(View.VISIBLE);
            } else {
                btnConfirm1.setVisibility(View.GONE);
            }

            Button btnConfirm2 = dialog.findViewById(R.id.ivBackgroundConfirm2);
            if (!TextUtils.isEmpty(lblBtnConfirm2)) {
                btnConfirm2.setText(lblBtnConfirm2);
                btnConfirm2.setVisibility(View.VISIBLE);
            } else {
                btnConfirm2.setVisibility(View.GONE);
            }

            Button btnConfirm3 = dialog.findViewById(R.id.ivBackgroundConfirm3);
            if (!TextUtils.isEmpty(lblBtnConfirm3)) {
                btnConfirm3.setText(lblBtnConfirm3);
                btnConfirm3.setVisibility(View.VISIBLE);
            } else {
                btnConfirm3.setVisibility(View.GONE);
            }

            Button btnConfirm4 = dialog.findViewById(R.id.ivBackgroundConfirm4);
            if (!TextUtils.isEmpty(lblBtnConfirm4)) {
                btnConfirm4.setText(lblBtnConfirm4);
                btnConfirm4.setVisibility(View.VISIBLE);
            } else {
                btnConfirm4.setVisibility(View.GONE);
            }

            Button btnConfirm5 = dialog.findViewById(R.id.ivBackgroundConfirm5);
            if (!TextUtils.isEmpty(lblBtnConfirm5)) {
                btnConfirm5.setText(lblBtnConfirm5);
                btnConfirm5.setVisibility(View.VISIBLE);
            } else {
                btnConfirm5.setVisibility(View.GONE);
            }

            // The handler is attached to all five buttons, visible or not. Hidden buttons cannot
            // be tapped, so only visible buttons reach clickListener.
            dialog.findViewById(R.id.ivBackgroundConfirm1).setOnClickListener(clickListener);
            dialog.findViewById(R.id.ivBackgroundConfirm2).setOnClickListener(clickListener);
            dialog.findViewById(R.id.ivBackgroundConfirm3).setOnClickListener(clickListener);
            dialog.findViewById(R.id.ivBackgroundConfirm4).setOnClickListener(clickListener);
            dialog.findViewById(R.id.ivBackgroundConfirm5).setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Stores the listener before show; clickListener reads the field at tap time.
     */
    public void showDialog(FragmentManager manager, String tag, OnClickVerticalChoiceConfirmListener onClickConfirmListener) {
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
    public DialogVerticalChoiceConfirm cancelable(boolean isCancelable) {
        setCancelable(isCancelable);
        return this;
    }
}
