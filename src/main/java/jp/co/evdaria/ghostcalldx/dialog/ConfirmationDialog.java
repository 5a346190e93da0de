/*
 * Shows a full-screen, untitled dialog that asks the user to retype a random four-digit code
 * before confirming. onCreateDialog sets up the window and calls setupChildView, which draws the
 * code, wires the cancel and confirm buttons and watches the input field. The listener gets index
 * 0 on cancel and 1 when the typed number matches. Typing a fourth character checks quietly, while
 * pressing confirm also shows an error alert on a mismatch, and that alert clears the field. The
 * listener is read only when a button fires, so it can be set at any point before then.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;
import java.util.Random;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class ConfirmationDialog extends DialogFragment {

    private TextView checkNumber;
    private EditText editNumber;
    private OnDialogButtonClickListener listener;

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener){
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // requireNonNull sits outside the try, so a detached fragment throws here instead of being
        // logged.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        try{
            //Bắt buộc lệnh requestFeature phải đặt trước lệnh setContentView
            Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            // Runs before setContentView so any locale it applies is already in place when the
            // layout inflates.
            BaseFragment.setLocale(getActivity());
            dialog.setContentView(R.layout.dialog_confirm_purchase);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            setupChildView(dialog);
        }catch (Exception ex){ex.printStackTrace();}
        // Any failure during setup is only printed, and the dialog is still returned, possibly
        // without content.
        return dialog;

    }

    public static ConfirmationDialog getInstance() {
        return new ConfirmationDialog();
    }

    private void setupChildView(final Dialog dialog){

        dialog.findViewById(R.id.ivBackgroundCancel).setOnClickListener(view -> {
            // Dismisses before notifying, the opposite order from the match path in
            // validInputCheckNumber.
            dismiss();
            if(listener!=null)
                listener.onDialogButtonClickAtIndex(this, 0);
        });
        dialog.findViewById(R.id.ivBackgroundConfirm).setOnClickListener(mCheckButtomClickListener);

        checkNumber = dialog.findViewById(R.id.confirmationNumber);
        Random rnd = new Random();
        // nextInt(9999) yields 0 to 9998, and %04d pads it to four digits, so 42 is shown as
        // "0042".
        int n = rnd.nextInt(9999);

        String checkNumberString = String.format("%04d", n);
        checkNumber.setText(checkNumberString);

        editNumber = dialog.findViewById(R.id.editNumber);
        editNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try{
                    String content = editNumber.getText().toString();
                    // Checks only when the text is exactly four characters long and passes false,
                    // so a wrong code gives no alert while typing.
                    if(content.length() == 4){
                        validInputCheckNumber(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        editNumber.setOnFocusChangeListener((view, b) -> {
            if (b){
                try {
                    // When the field gains focus, the soft keyboard is forced to stay visible.
                    Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * The confirm button runs the same check with errors shown.
     */
    private View.OnClickListener mCheckButtomClickListener = view -> validInputCheckNumber(true);

    private void validInputCheckNumber(boolean isShowError){

        try{
            // The code is read back from the TextView and parsed, so "0042" becomes 42.
            int  data = Integer.parseInt(checkNumber.getText().toString());
            int n = 0;
            String editString = editNumber.getText().toString();
            // An empty or unparsable entry leaves n at 0.
            if (!editString.equals("")){
                try{
                    n = Integer.parseInt(editNumber.getText().toString());
                }catch (Exception ex){ex.printStackTrace();}
            }
            // The comparison is numeric, so leading zeros don't matter: code "0042" matches typed
            // "42" on confirm, and "0042" typed also matches.
            if(data == n){
                if(listener!=null)
                    listener.onDialogButtonClickAtIndex(this,1);
                dismiss();
                return;
            }
            if(isShowError)
                showErrorMatchNumber();
        }catch (Exception ex){ex.printStackTrace();}
    }

    private void showErrorMatchNumber(){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.IDS_MESSAGE_INPUT_KEYWORD_ERROR);
            builder.setPositiveButton("OK", (dialogInterface, which) -> {
                if(editNumber!=null)
                {
                    // Clearing the field fires afterTextChanged with length 0, which skips the
                    // check.
                    editNumber.setText("");
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Returns this so it can be chained after getInstance.
     */
    public ConfirmationDialog cancelable(boolean cancelable){
        setCancelable(cancelable);
        return this;
    }


    /**
     * index is 0 for cancel and 1 for a matching code.
     */
    public interface OnDialogButtonClickListener{
        void onDialogButtonClickAtIndex(ConfirmationDialog dialog, int index);
    }
}
