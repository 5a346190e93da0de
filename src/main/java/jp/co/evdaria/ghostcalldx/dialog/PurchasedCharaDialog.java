/*
 * Shows a titleless dialog from the dialog_purchase_situation layout, with a transparent window
 * background and one tap target. The tap closes the dialog and then notifies an optional listener.
 * The dialog can be created with or without a charaType argument, and
 * setOnCharaDialogButtonListener and cancelable can be chained before it is shown.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class PurchasedCharaDialog extends DialogFragment {
    private PurchasedCharaDialog.OnCharaDialogButtonListener listener = null;
    private static final String KEY_CHARA_TYPE = "charaType";
    /**
     * Returns this so the listener can be set in the same chain as getInstance. The click handler
     * reads the field when it fires, so the listener can be set or replaced any time before the
     * tap.
     */
    public PurchasedCharaDialog setOnCharaDialogButtonListener(PurchasedCharaDialog.OnCharaDialogButtonListener listener ) {
        this.listener = listener;
        return this;
    }

    public interface OnCharaDialogButtonListener {
        void onCharaButtonClick();
    }

    public static PurchasedCharaDialog getInstance() {
        return new PurchasedCharaDialog();
    }

    /**
     * Stores charaType under KEY_CHARA_TYPE in the fragment arguments.
     */
    public static PurchasedCharaDialog getInstance(int charaType) {
        PurchasedCharaDialog purchasedCharaDialog = new PurchasedCharaDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CHARA_TYPE, charaType);
        purchasedCharaDialog.setArguments(bundle);
        return purchasedCharaDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Catches Throwable rather than Exception. Even errors during window setup or inflation
        // are printed, and the dialog is still returned, possibly only partly set up.
        final Dialog dialog = new Dialog(getActivity());
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            BaseFragment.setLocale(getActivity());
            dialog.setContentView(R.layout.dialog_purchase_situation);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dismiss is called before the listener, the reverse of the order in
            // DialogNoticeConfirm.
            dialog.findViewById(R.id.ivBackgroundConfirm).setOnClickListener(view -> {
                dismiss();
                if (listener != null) listener.onCharaButtonClick();
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return dialog;
    }

    public PurchasedCharaDialog cancelable(boolean isCancelable) {
        setCancelable(isCancelable);
        return this;
    }
}
