/*
 * Shows a titleless dialog with a transparent background that asks for a file name and reports the
 * user's choice through OnClickSaveFileListener. showDialog stores the listener and then calls
 * show. onCreateDialog builds the window and wires the cancel and confirm views; each handler
 * notifies the listener if one is set and then dismisses. Failures are caught and printed rather
 * than thrown, so a broken step can leave a partly built dialog.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class DialogSaveFile extends DialogFragment {
    private OnClickSaveFileListener onClickConfirmListener;
    private EditText etFileName;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        try {
            // requestFeature has to run before setContentView. It sits in its own try block so
            // that a failure here still lets the layout be set below.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            BaseFragment.setLocale(getActivity());
            dialog.setContentView(R.layout.dialog_save_file);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Kept in a field so the confirm handler and clearFileName can reach the text. It
            // stays null until onCreateDialog has run.
            etFileName = (EditText) dialog.findViewById(R.id.etFileName);

            dialog.findViewById(R.id.ivBackgroundCancel).setOnClickListener(view -> {
                if (onClickConfirmListener != null) {
                    onClickConfirmListener.clickedCancel();
                }
                dismiss();
            });

            dialog.findViewById(R.id.ivBackgroundConfirm).setOnClickListener(view -> {
                try {
                    if (onClickConfirmListener != null) {
                        // Passes the raw text, which may be empty, with no trimming. The catch
                        // sits inside the handler, so dismiss still runs if the listener throws.
                        onClickConfirmListener.clickedSave(etFileName.getText().toString());
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;

    }

    public void showDialog(FragmentManager fragmentManager, String tag, OnClickSaveFileListener onClickConfirmListener) {
        try {
            // The click lambdas read this field at click time, so the listener given here is the
            // one they call.
            this.onClickConfirmListener = onClickConfirmListener;
            show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearFileName() {
        try {
            if (etFileName != null) {
                // The null check covers calls made before the dialog has been created.
                etFileName.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * DialogSaveFile().cancelable(false).showDialog(fm, tag, listener).
     */
    public DialogSaveFile cancelable(boolean isCancelable)	{
        setCancelable(isCancelable);
        return this;
    }

    public interface OnClickSaveFileListener {
        void clickedCancel();
        void clickedSave(String fileName);
    }
}
