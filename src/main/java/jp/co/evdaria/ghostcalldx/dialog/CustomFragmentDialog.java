/*
 * Builds a dialog fragment with a title, a message, an optional name field, up to three numbered
 * buttons and a cancel button, all driven by labels that getInstance stores in the fragment's
 * arguments. onCreateDialog creates a window with no title bar, full-screen flags and a
 * transparent background, then calls setupChildView. That method hides each view whose label is
 * null and wires the others through setFirstButton, setSecondButton, setThirdButton or
 * setCancelButton, whose click handlers report the button's index constant to the listener. The
 * listener has to be set before the dialog is created, and setTitle and setMessage can only be
 * called after, because the views exist only from then on.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class CustomFragmentDialog extends DialogFragment {

    private TextView titleView;
    private TextView messageView;
    /**
     * Public, so outside code can reach it; this class only ever hides it, in setupChildView, and
     * never shows it again.
     */
    public EditText saveEditText;
    private Button green1Button;
    private Button green2Button;
    private Button cancelButton;
    private Button green3Button;

    private OnDialogButtonClickListener listener;

    /**
     * Argument keys shared by getInstance and setupChildView; both must use the same strings.
     */
    private final static String KEY_TITLE = "title";
    private final static String KEY_MESSAGE ="message";
    private final static String KEY_BUTTON_1 ="button1";
    private final static String KEY_BUTTON_2 ="button2";
    private final static String KEY_BUTTON_3 ="button3";
    private final static String KEY_BUTTON_CANCEL ="cancel";

    public interface OnDialogButtonClickListener {
        public void onDialogButtonClickAtIndex(CustomFragmentDialog dialog, int index);
    }
    /**
     * Index values passed to onDialogButtonClickAtIndex: cancel is 0, and each numbered button
     * matches its suffix.
     */
    public static final int INDEX_BUTTON_CANCEL = 0;
    public static final int INDEX_BUTTON1 = 1;
    public static final int INDEX_BUTTON2 = 2;
    public static final int INDEX_BUTTON3 = 3;

    /**
     * コンストラクタから直接書き込まず, setOnDialogButtonClickListener メソッドから設定する
     */
    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener){
        // Must be called before the dialog is created, because setupChildView hands the current
        // value to each button; a later change does not reach buttons that are already wired.
        this.listener = listener;
    }

    /**
     * このクラスのインスタンスメソッド
     * , 各ボタンのタイトル設定
     * , Activity 上でこのメソッドを呼び出して利用
     *
     * @param title
     * @param message
     * @param button1
     * @param button2
     * @param button3
     * @param cancel
     * @return
     */
    public static CustomFragmentDialog getInstance(String title, String message, String button1, String button2, String button3, String cancel) {
        // Labels go into the arguments Bundle, which the fragment system keeps across recreation;
        // a null label is stored as null and later hides its button.
        CustomFragmentDialog dialog = new CustomFragmentDialog();
        Bundle params = new Bundle();
        params.putString(KEY_TITLE, title);
        params.putString(KEY_MESSAGE, message);
        params.putString(KEY_BUTTON_1, button1);
        params.putString(KEY_BUTTON_2, button2);
        params.putString(KEY_BUTTON_3, button3);
        params.putString(KEY_BUTTON_CANCEL, cancel);

        dialog.setArguments(params);
        return dialog;
    }

    /**
     * Dialog の機能を構築しているメソッド
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        // requestFeature has to run before setContentView, because Android does not accept it once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Runs before setContentView, so the layout is inflated after the locale change.
        BaseFragment.setLocale(getActivity());
        dialog.setContentView(R.layout.dialog_custom);

        // Clears the window's default background so that only what the layout draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setupChildView(dialog);

        return dialog;
    }

    /**
     * ダイアログ上の要素をセットしている
     *
     * @param dialog
     */
    private void setupChildView(Dialog dialog){
        titleView = (TextView)dialog.findViewById(R.id.textView_dialogTitle);
        // If the layout has no title view, nothing below runs and every view keeps its layout
        // defaults.
        if(titleView != null) {
            String title = getArguments().getString(KEY_TITLE);
            if (title != null) {
                titleView.setText(title);
            } else {
                // INVISIBLE keeps the title's space in the layout, unlike the message, which
                // collapses with GONE.
                titleView.setVisibility(View.INVISIBLE);
            }

            messageView = (TextView)dialog.findViewById(R.id.textView_message);

            String message = getArguments().getString(KEY_MESSAGE);
            // The exact text "html" is treated like null and hides the message.
            if (message != null && !message.equals("html")) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }

            saveEditText = (EditText)dialog.findViewById(R.id.editText_saveName);

            String button1 = getArguments().getString(KEY_BUTTON_1);
            String cancel  = getArguments().getString(KEY_BUTTON_CANCEL);

            // The name field stays visible only when button1 is the save label and cancel is not
            // the input-situation label. A null cancel counts as not being that label.
            if(button1 == null){
                saveEditText.setVisibility(View.GONE);
            } else if (!button1.equals(getResources().getString(R.string.IDS_DIALOG_BTN_MESSAGE_SAVE))) {
                saveEditText.setVisibility(View.GONE);
            } else if (getResources().getString(R.string.IDS_DIALOG_BTN_INPUT_SITUATION).equals(cancel)) {
                saveEditText.setVisibility(View.GONE);
            }

            green1Button = (Button)dialog.findViewById(R.id.button_dialog1);
            if (button1 != null) {
                // setFirstButton also makes the button visible and sets its text, so no separate
                // setText is needed here.
                setFirstButton(button1,listener);
            } else {
                green1Button.setVisibility(View.GONE);
            }

            String button2 = getArguments().getString(KEY_BUTTON_2);
            green2Button = (Button)dialog.findViewById(R.id.button_dialog2);
            if (button2 != null) {
                setSecondButton(button2, listener);
            } else {
                green2Button.setVisibility(View.GONE);
            }

            String button3 = getArguments().getString(KEY_BUTTON_3);
            green3Button = (Button)dialog.findViewById(R.id.button_dialog3);
            if (button3 != null) {
                green3Button.setText(button3);
                setThirdButton(button3, listener);
            } else {
                green3Button.setVisibility(View.GONE);
            }
            cancelButton = (Button)dialog.findViewById(R.id.button_dialog0);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            cancelButton.setText("OK");
            // A null cancel label hides the button. Otherwise its label and click handler replace
            // the ones set just above, so a click reports INDEX_BUTTON_CANCEL and then dismisses.
            setCancelButton(cancel, listener);
        }
    }

    public void setTitle(String title){
        // Only valid once onCreateDialog has run, since titleView is null until then; it also
        // shows a title that a null argument had hidden.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setMessage(String message){
        // Like setTitle, this needs the views to exist; it shows again a message that was hidden
        // for a null or "html" argument.
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /**
     * 1番目のボタンの設定
     *
     * @param text
     * @param listener
     */
    public void setFirstButton(String text, final OnDialogButtonClickListener listener){
        // Unlike cancel, a click on buttons 1 to 3 does not dismiss the dialog; the listener has
        // to do that if it is needed.
        green1Button.setVisibility(View.VISIBLE);
        green1Button.setText(text);
        green1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogButtonClickAtIndex(CustomFragmentDialog.this, INDEX_BUTTON1);
                }
            }
        });
    }

    /**
     * 2番目のボタンの設定
     *
     * @param text
     * @param listener
     */
    public void setSecondButton(String text, final OnDialogButtonClickListener listener){
        green2Button.setVisibility(View.VISIBLE);
        green2Button.setText(text);
        green2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogButtonClickAtIndex(CustomFragmentDialog.this, INDEX_BUTTON2);
                }
            }
        });
    }

    /**
     * 3番目のボタンの設定
     *
     * @param text
     * @param listener
     */
    public void setThirdButton(String text, final OnDialogButtonClickListener listener){
        green3Button.setVisibility(View.VISIBLE);
        green3Button.setText(text);
        green3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogButtonClickAtIndex(CustomFragmentDialog.this, INDEX_BUTTON3);
                }
            }
        });
    }

    /**
     * キャンセルボタンの設定
     *
     * @param text
     * @param listener
     */
    public void setCancelButton(String text, final OnDialogButtonClickListener listener){
        // With a null text the button is only hidden, and any click handler already attached stays
        // in place.
        if(text == null) {
            cancelButton.setVisibility(View.GONE);
        }else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(text);
            cancelButton.setOnClickListener(null);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDialogButtonClickAtIndex(CustomFragmentDialog.this, INDEX_BUTTON_CANCEL);
                    }
                    dismiss();
                }
            });
        }
    }

    public class TextHolder {
        String title;
        String message;
        String btn1String;
        String btn2String;
        String btn3String;
        String btnCancelString;
    }

}
