/*
 * Builds a two-button confirmation dialog with an optional header and an optional HTML message.
 * getInstance stores the texts in the fragment arguments, and onCreateDialog reads them back with
 * "" defaults, inflates the layout and fills the views through setTextView. showDialog records the
 * listener and then shows the dialog. Each button calls its matching listener method and then
 * dismisses. The listener lives only in a field and is not stored in the arguments, so a dialog
 * rebuilt by the framework has no listener and its buttons only dismiss.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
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

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class DialogChoiceConfirm extends DialogFragment {
    /* Params ______________________________________________________ */
    static final String ARG_HEADER = "argHeader";
    /**
     * Bundle keys shared between getInstance and onCreateDialog; both sides must use the same
     * strings.
     */
    static final String ARG_MESSAGE = "argMessage";
    static final String ARG_LBL_LEFT_CONFIRM = "argLblLeftConfirm";
    static final String ARG_LBL_RIGHT_CONFIRM = "argLblRightConfirm";

    /**
     * Exactly one method is called per button tap, right before the dialog dismisses.
     */
    public interface OnClickChoiceConfirmListener {
        void clickedLeftConfirm();
        void clickedRightConfirm();
    }

    private OnClickChoiceConfirmListener onClickConfirmListener;

    private TextView tvHeader;
    private TextView tvMessage;
    private Button btnLeft;
    private Button btnRight;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Values
     * travel through the arguments bundle instead.
     */
    public DialogChoiceConfirm() {
    }

    public static DialogChoiceConfirm getInstance(String header, String message, String lblLeftConfirm, String lblRightConfirm) {
        DialogChoiceConfirm dialogChoiceConfirm = new DialogChoiceConfirm();

        Bundle bundle = new Bundle();

        bundle.putString(ARG_HEADER, header);
        bundle.putString(ARG_MESSAGE, message);
        bundle.putString(ARG_LBL_LEFT_CONFIRM, lblLeftConfirm);
        bundle.putString(ARG_LBL_RIGHT_CONFIRM, lblRightConfirm);

        dialogChoiceConfirm.setArguments(bundle);

        return dialogChoiceConfirm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The "" defaults mean missing arguments hide the header and message and leave both
        // buttons unlabeled.
        String header = "";
        String message = "";
        String lblLeftConfirm = "";
        String lblRightConfirm = "";

        Bundle args = getArguments();
        if (args != null) {
            header = args.getString(ARG_HEADER, "");
            message = args.getString(ARG_MESSAGE, "");
            lblLeftConfirm = args.getString(ARG_LBL_LEFT_CONFIRM, "");
            lblRightConfirm = args.getString(ARG_LBL_RIGHT_CONFIRM, "");
        }

        try {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            // Called before setContentView so any locale it applies is in place when the layout
            // inflates.
            BaseFragment.setLocale(getActivity());

            dialog.setContentView(R.layout.dialog_choice_confirm);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            tvHeader = dialog.findViewById(R.id.tvHeader);
            tvMessage = dialog.findViewById(R.id.tvMessage);
            btnLeft = dialog.findViewById(R.id.ivBackgroundLeftConfirm);
            btnRight = dialog.findViewById(R.id.ivBackgroundRightConfirm);

            // Must come after the findViewById calls, because setTextView dereferences those
            // fields directly.
            setTextView(header, message, lblLeftConfirm, lblRightConfirm);

            // The listener runs before dismiss. With no listener set, the button simply closes the
            // dialog.
            btnLeft.setOnClickListener(view -> {
                if (onClickConfirmListener != null) {
                    onClickConfirmListener.clickedLeftConfirm();
                }
                dismiss();
            });

            btnRight.setOnClickListener(view -> {
                if (onClickConfirmListener != null) {
                    onClickConfirmListener.clickedRightConfirm();
                }
                dismiss();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dialog;
    }

    /**
     * The listener is assigned before show, so it is in place before the buttons can be tapped. If
     * show throws, the exception is printed and the dialog does not appear.
     */
    public void showDialog(FragmentManager manager, String tag, OnClickChoiceConfirmListener onClickConfirmListener) {
        try {
            this.onClickConfirmListener = onClickConfirmListener;
            show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setTextView(String header, String message, String lblLeftConfirm, String lblRightConfirm) {
        // TextUtils.isEmpty treats null and "" alike, so either one makes the header GONE and
        // frees its space.
        if (!TextUtils.isEmpty(header)) {
            tvHeader.setText(header);
            tvHeader.setVisibility(View.VISIBLE);
        } else {
            tvHeader.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            // API 24 and above use the two-argument fromHtml with FROM_HTML_MODE_LEGACY, while
            // older versions use the one-argument overload. For example, "<b>OK?</b>" renders as
            // bold text.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            }
            else {
                tvMessage.setText(Html.fromHtml((message)));
            }
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        // Labels are set unconditionally, so an empty label gives a blank but still clickable
        // button.
        btnLeft.setText(lblLeftConfirm);
        btnRight.setText(lblRightConfirm);

    }

    /**
     * Replaces the message with new HTML after the dialog exists. Before onCreateDialog has run,
     * tvMessage is null, and the resulting exception is caught and printed. Visibility is left
     * unchanged, so a message that was hidden at creation stays hidden.
     */
    public void changeMessageColor(String messageContent) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvMessage.setText(Html.fromHtml(messageContent, Html.FROM_HTML_MODE_LEGACY));
            }
            else {
                tvMessage.setText(Html.fromHtml((messageContent)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /* Fluent APIs _______________________________________________________ */
    public DialogChoiceConfirm cancelable(boolean cancelable)
    {
        setCancelable(cancelable);
        return this;
    }
}
