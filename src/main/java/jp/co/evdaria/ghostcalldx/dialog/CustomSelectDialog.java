/*
 * Builds a dialog fragment with a title, a message, an optional name field, four numbered buttons
 * and a cancel button. getInstance packs every label into the arguments. onCreateDialog makes a
 * window with no title bar and a transparent background, then calls setupChildView. That method
 * hides each of buttons 1 to 3 and cancel when its label is null and wires the rest through the
 * setter methods, each of which reports its index constant to the listener. Button 4 is always
 * shown and is wired directly in setupChildView. The listener must be set before the dialog is
 * created, and setTitle and setMessage work only after that.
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

public class CustomSelectDialog extends DialogFragment {

    private TextView titleView;
    private TextView messageView;
    /**
     * Public; this class only hides it, in setupChildView, and never shows it again.
     */
    public EditText saveEditText;
    private Button green1Button;
    private Button green2Button;
    private Button cancelButton;
    private Button green3Button;
    private Button green4Button;

    private OnDialogButtonClickListener listener;


    /**
     * Argument keys; getInstance writes under them and setupChildView reads the same ones back.
     */
    private final static String KEY_TITLE = "title";
    private final static String KEY_MESSAGE ="message";
    private final static String KEY_BUTTON_1 ="button1";
    private final static String KEY_BUTTON_2 ="button2";
    private final static String KEY_BUTTON_3 ="button3";
    private final static String KEY_BUTTON_4 ="button4";
    private final static String KEY_BUTTON_CANCEL ="cancel";


    public interface OnDialogButtonClickListener {
        public void onDialogButtonClickAtIndex(CustomSelectDialog dialog, int index);
    }
    /**
     * Values handed to onDialogButtonClickAtIndex: 0 for cancel and 1 to 4 for the numbered
     * buttons.
     */
    public static final int INDEX_BUTTON_CANCEL = 0;
    public static final int INDEX_BUTTON1 = 1;
    public static final int INDEX_BUTTON2 = 2;
    public static final int INDEX_BUTTON3 = 3;
    public static final int INDEX_BUTTON4 = 4;



    /**
     * コンストラクタから直接書き込まず, setOnDialogButtonClickListener メソッドから設定する
     */
    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener){
        // Call this before the dialog is created. Buttons 1 to 3 and cancel keep the listener
        // passed to them in setupChildView, while button 4 reads this field at click time.
        this.listener = listener;
    }

    public static CustomSelectDialog getInstance(String title, String message, String button1, String button2, String button3, String button4, String cancel) {
        // Every label goes into the arguments, null ones included, so that setupChildView can
        // decide each view's visibility from it.
        CustomSelectDialog dialog = new CustomSelectDialog();
        Bundle params = new Bundle();
        params.putString(KEY_TITLE, title);
        params.putString(KEY_MESSAGE, message);
        params.putString(KEY_BUTTON_1, button1);
        params.putString(KEY_BUTTON_2, button2);
        params.putString(KEY_BUTTON_3, button3);
        params.putString(KEY_BUTTON_4, button4);
        params.putString(KEY_BUTTON_CANCEL, cancel);

        dialog.setArguments(params);
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        // requestFeature must run before setContentView, because Android does not accept it once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Set before setContentView inflates the layout.
        BaseFragment.setLocale(getActivity());
        dialog.setContentView(R.layout.dialog_select_sound_custom);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setupChildView runs after setContentView, since it looks its views up in that layout.
        setupChildView(dialog);

        return dialog;
    }


    private void setupChildView(Dialog dialog){

        titleView = (TextView)dialog.findViewById(R.id.textView_dialogTitle);
        // When the layout has no title view, none of the other views is set up either.
        if(titleView != null) {
            String title = getArguments().getString(KEY_TITLE);
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }


            messageView = (TextView)dialog.findViewById(R.id.textView_message);

            String message = getArguments().getString(KEY_MESSAGE);
            // A message of exactly "html" is hidden, just as null is.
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
                // setFirstButton makes the button visible, sets the label and wires index 1.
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

            green4Button = (Button)dialog.findViewById(R.id.button_dialog4);
            // Button 4 is never hidden: a null button4 label is set as null text, and the button
            // stays visible and clickable.
            if (getArguments() != null) {
                String button4 = getArguments().getString(KEY_BUTTON_4);
                green4Button.setText(button4);
            }
            green4Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the listener field when clicked, not a captured copy, and does not
                    // dismiss the dialog.
                    if (listener != null) {
                        listener.onDialogButtonClickAtIndex(CustomSelectDialog.this, INDEX_BUTTON4);
                    }
                }
            });

            cancelButton = (Button)dialog.findViewById(R.id.button_dialog0);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            cancelButton.setText("OK");
            // A null cancel hides the button. Otherwise the label and handler set above are
            // replaced by ones that report INDEX_BUTTON_CANCEL and then dismiss.
            setCancelButton(cancel, listener);
        }
    }

    public void setTitle(String title){
        // Needs onCreateDialog to have run, since titleView is null before that; it also undoes
        // the INVISIBLE set for a null title.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }
    public void setMessage(String message){
        // Needs the views to exist; it brings back a message that was hidden for a null or "html"
        // argument.
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public void setFirstButton(String text, final OnDialogButtonClickListener listener){
        // A click reports index 1 to the listener given here but leaves the dialog open.
        green1Button.setVisibility(View.VISIBLE);
        green1Button.setText(text);
        green1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogButtonClickAtIndex(CustomSelectDialog.this, INDEX_BUTTON1);
                }
            }
        });
    }

    public void setSecondButton(String text, final OnDialogButtonClickListener listener){
        green2Button.setVisibility(View.VISIBLE);
        green2Button.setText(text);
        green2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogButtonClickAtIndex(CustomSelectDialog.this, INDEX_BUTTON2);
                }
            }
        });
    }

    public void setThirdButton(String text, final OnDialogButtonClickListener listener){
        green3Button.setVisibility(View.VISIBLE);
        green3Button.setText(text);
        green3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogButtonClickAtIndex(CustomSelectDialog.this, INDEX_BUTTON3);
                }
            }
        });
    }

    public void setCancelButton(String text, final OnDialogButtonClickListener listener){
        // A null text only hides the button; any click handler already attached is kept.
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
                        listener.onDialogButtonClickAtIndex(CustomSelectDialog.this, INDEX_BUTTON_CANCEL);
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
