/*
 * Builds a dialog with an optional header, an HTML message, an optional text field and up to three
 * image buttons whose drawables arrive as resource ids. getInstance packs the values into the
 * arguments, and onCreateDialog binds the views and applies them through setViewContent.
 * showDialog records the listener that receives the tapped button as an ACTION_STATE. Buttons do
 * not dismiss the dialog, so the caller decides what happens next and can read the typed text with
 * getInputValueThenReset.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;

public class DialogConfirmEditRecording extends DialogFragment {
    /* Params ______________________________________________________ */
    static final String ARG_HEADER = "argHeader";
    static final String ARG_MESSAGE = "argMessage";
    /**
     * Flag that decides whether the text field is shown.
     */
    static final String ARG_INPUT = "argNeedInput";
    static final String ARG_RES_BTN_LEFT = "argResBtnActionLeft";
    static final String ARG_RES_BTN_RIGHT = "argResBtnActionRight";
    static final String ARG_RES_BTN_BOTTOM = "argResBtnActionBottom";

    /**
     * Identifies which of the three image buttons was tapped.
     */
    public enum ACTION_STATE {
        LEFT,
        RIGHT,
        BOTTOM
    }

    public interface OnClickConfirmListener {
        void clickedConfirm(ACTION_STATE actionState);
    }

    private OnClickConfirmListener onClickConfirmListener;

    private TextView tvHeader;
    private TextView tvMessage;
    private EditText etInput;
    private CustomImageButton cibActionLeft;
    private CustomImageButton cibActionRight;
    private CustomImageButton cibActionBottom;


    public DialogConfirmEditRecording() {
    }

    /**
     * A resource id of 0 for any button means that button is hidden.
     */
    public static DialogConfirmEditRecording getInstance(String header, String message, boolean isShowRecInput,
                                                         int resBtnActionLeft, int resBtnActionRight, int resBtnActionBottom) {
        DialogConfirmEditRecording dialogChoiceConfirm = new DialogConfirmEditRecording();

        Bundle bundle = new Bundle();

        bundle.putString(ARG_HEADER, header);
        bundle.putString(ARG_MESSAGE, message);
        bundle.putBoolean(ARG_INPUT, isShowRecInput);
        bundle.putInt(ARG_RES_BTN_LEFT, resBtnActionLeft);
        bundle.putInt(ARG_RES_BTN_RIGHT, resBtnActionRight);
        bundle.putInt(ARG_RES_BTN_BOTTOM, resBtnActionBottom);

        dialogChoiceConfirm.setArguments(bundle);

        return dialogChoiceConfirm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        try {
            // The window feature, flags and setLocale share one try, so a failure in the first
            // skips the other two. The layout setup below is in its own try and still runs.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            BaseFragment.setLocale(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            dialog.setContentView(R.layout.dialog_confirm_edit_recording);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            tvHeader = dialog.findViewById(R.id.tvTitleDialog);
            tvMessage = dialog.findViewById(R.id.tvDescription);
            etInput = dialog.findViewById(R.id.etRecordingName);
            cibActionLeft = dialog.findViewById(R.id.cibLeftAction);
            cibActionRight = dialog.findViewById(R.id.cibRightAction);
            cibActionBottom = dialog.findViewById(R.id.cibBottomAction);

            String header = "";
            String message = "";
            boolean isShowRecInput = false;
            // With no arguments, all three ids stay 0, so every button is hidden and only the
            // default texts apply.
            int resBtnActionLeft = 0;
            int resBtnActionRight = 0;
            int resBtnActionBottom = 0;

            Bundle args = getArguments();
            if (args != null) {
                header = args.getString(ARG_HEADER, "");
                message = args.getString(ARG_MESSAGE, "");
                isShowRecInput = args.getBoolean(ARG_INPUT, false);
                resBtnActionLeft = args.getInt(ARG_RES_BTN_LEFT, 0);
                resBtnActionRight = args.getInt(ARG_RES_BTN_RIGHT, 0);
                resBtnActionBottom = args.getInt(ARG_RES_BTN_BOTTOM, 0);
            }

            // Must follow the view lookups, because setViewContent writes to those fields without
            // null checks.
            setViewContent(header, message, isShowRecInput, resBtnActionLeft, resBtnActionRight, resBtnActionBottom);

            // No dismiss here: the dialog stays open after each tap until the caller closes it.
            cibActionLeft.setOnClickListener(view -> {
                if (onClickConfirmListener != null) {
                    onClickConfirmListener.clickedConfirm(ACTION_STATE.LEFT);
                }
            });

            cibActionRight.setOnClickListener(view -> {
                if (onClickConfirmListener != null) {
                    onClickConfirmListener.clickedConfirm(ACTION_STATE.RIGHT);
                }
            });

            cibActionBottom.setOnClickListener(view -> {
                if (onClickConfirmListener != null) {
                    onClickConfirmListener.clickedConfirm(ACTION_STATE.BOTTOM);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dialog;
    }

    public void showDialog(FragmentManager manager, String tag, OnClickConfirmListener onClickConfirmListener) {
        try {
            this.onClickConfirmListener = onClickConfirmListener;
            show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewContent(String header, String message, boolean isShowRecInput,
                                int resBtnActionLeft, int resBtnActionRight, int resBtnActionBottom) {
        // A null or empty header hides the title view entirely.
        if (!TextUtils.isEmpty(header)) {
            tvHeader.setText(header);
            tvHeader.setVisibility(View.VISIBLE);
        } else {
            tvHeader.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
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

        // GONE rather than INVISIBLE, so a hidden field takes no space in the layout.
        etInput.setVisibility(isShowRecInput ? View.VISIBLE : View.GONE);

        // Example: a nonzero drawable id shows the left button with that image. Passing 0 hides
        // it, so its listener can never fire.
        if (resBtnActionLeft != 0) {
            cibActionLeft.setImageResource(resBtnActionLeft);
            cibActionLeft.setVisibility(View.VISIBLE);
        } else {
            cibActionLeft.setVisibility(View.GONE);
        }

        if (resBtnActionRight != 0) {
            cibActionRight.setImageResource(resBtnActionRight);
            cibActionRight.setVisibility(View.VISIBLE);
        } else {
            cibActionRight.setVisibility(View.GONE);
        }

        if (resBtnActionBottom != 0) {
            cibActionBottom.setImageResource(resBtnActionBottom);
            cibActionBottom.setVisibility(View.VISIBLE);
        } else {
            cibActionBottom.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the raw typed text and clears the field, so a second call returns "" unless the user
     * types again. Before the views are bound, etInput is null and the result is "".
     */
    public String getInputValueThenReset() {
        String strInput = "";
        if (etInput != null) {
            strInput = etInput.getText().toString();
            etInput.setText("");
        }

        return strInput;
    }

    /* Fluent APIs _______________________________________________________ */
    public DialogConfirmEditRecording cancelable(boolean cancelable)
    {
        // Returns this so the call can be chained after getInstance().
        setCancelable(cancelable);
        return this;
    }
}
