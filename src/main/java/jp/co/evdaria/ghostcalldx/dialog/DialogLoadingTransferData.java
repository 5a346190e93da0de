/*
 * Shows a non-cancellable progress dialog: an AlertDialog built from a layout with a header, a
 * message, a progress bar and a percent label, plus up to two optional buttons. Callers create it
 * with getInstance, may chain showProcess, showPercentProcess or setLinkMovementMessage, then call
 * showDialog with a listener, and later push progress with incrementProgressBy or updateProcess.
 * Each setting is kept in a field, so a value set before the view exists is applied when
 * onCreateDialog builds the view. If the views already exist, the value is applied to them at
 * once.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class DialogLoadingTransferData extends DialogFragment {
    final static String ARG_HEADER = "argHeader";
    final static String ARG_MESSAGE = "argMessage";
    final static String ARG_LBL_CONFIRM_LEFT = "argLabelBtnConfirmLeft";
    final static String ARG_LBL_CONFIRM_RIGHT = "argLabelBtnConfirmRight";

    private TextView tvHeader;
    private TextView tvMessage;
    private TextView tvPercentLoading;

    private OnClickConfirmListener onClickConfirmListener;
    private ProgressBar pbProcess;
    /**
     * Current percentage, capped at 100 by both update methods. onCreateDialog reads it when it
     * builds the view, so updates made before that are shown.
     */
    public int progress = 0;
    private boolean isShowProcess = true;
    private boolean isShowPercentProcess = true;
    private AlertDialog mDialog;
    /**
     * Set true by showDialog and false by dismissDialog; no other path changes it.
     */
    private boolean isShown;
    /**
     * When true, onCreateDialog shows msgContainDeepLink with tappable links in place of the
     * message argument.
     */
    private boolean isContainDeepLinkInMessage = false;
    private SpannableString msgContainDeepLink = null;

    public interface OnClickConfirmListener {
        void clickedButtonLeft();
        void clickedButtonRight();
    }

    /**
     * Packs the four texts into the fragment arguments. An empty or null label leaves that button
     * out, and an empty header hides the header view.
     */
    public static DialogLoadingTransferData getInstance(String header, String message, String labelButtonConfirmLeft, String labelButtonConfirmRight) {
        DialogLoadingTransferData dialogOptionConnectInternet = new DialogLoadingTransferData();
        Bundle args = new Bundle();
        args.putString(ARG_HEADER, header);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_LBL_CONFIRM_LEFT, labelButtonConfirmLeft);
        args.putString(ARG_LBL_CONFIRM_RIGHT, labelButtonConfirmRight);
        dialogOptionConnectInternet.setArguments(args);
        return dialogOptionConnectInternet;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every step runs in one try block. If any step throws, the stack trace is printed and
        // mDialog is returned as it stood, which is null before the first successful build.
        try {
            String header = "";
            String message = "";
            String labelButtonConfirmRight = "";
            String labelButtonConfirmLeft = "";

            // A missing bundle or missing key falls back to an empty string, which the checks
            // below treat as "hide" or "no button".
            Bundle bundle = getArguments();
            if (bundle != null) {
                header = bundle.getString(ARG_HEADER, "");
                message = bundle.getString(ARG_MESSAGE, "");
                labelButtonConfirmRight = bundle.getString(ARG_LBL_CONFIRM_RIGHT, "");
                labelButtonConfirmLeft = bundle.getString(ARG_LBL_CONFIRM_LEFT, "");
            }
            // Runs before the layout is inflated and before any string resource is read in this
            // method.
            BaseFragment.setLocale(getActivity());
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading_transfer_data, null, false);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                    .setCancelable(false);

            tvHeader = view.findViewById(R.id.tvHeader);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvPercentLoading = view.findViewById(R.id.tvPercentLoading);
            pbProcess = view.findViewById(R.id.pbLoading);
            // Seeds the views from the stored progress, so increments made before the build are
            // not lost. lblProcessLoading is formatted with that number; for example, progress 40
            // passes 40.
            pbProcess.setProgress(progress);
            tvPercentLoading.setText(getResources().getString(R.string.lblProcessLoading, progress));

            if (!TextUtils.isEmpty(header))  {
                tvHeader.setText(header);
                tvHeader.setVisibility(View.VISIBLE);
            } else {
                tvHeader.setVisibility(View.GONE);
            }

            // The deep-link message takes priority and the message argument is ignored;
            // setMessageContainDeepLink now finds tvMessage non-null. Otherwise the argument is
            // parsed as HTML, using FROM_HTML_MODE_LEGACY on API 24 and above.
            if (isContainDeepLinkInMessage) {
                setMessageContainDeepLink();
            } else {
                if (!TextUtils.isEmpty(message)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tvMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                    } else  {
                        tvMessage.setText(Html.fromHtml(message));
                    }
                    tvMessage.setVisibility(View.VISIBLE);
                } else {
                    // An empty message clears the text but, unlike the header, leaves the view at
                    // its layout visibility.
                    tvMessage.setText("");
                }
            }

            // Left maps to the negative button and right to the positive one. Each handler first
            // closes the dialog through dismissDialog, which also clears isShown, and then
            // notifies the listener if there is one.
            if (!TextUtils.isEmpty(labelButtonConfirmLeft)) {
                alertDialogBuilder.setNegativeButton(labelButtonConfirmLeft, (dialogInterface, i) -> {
                    dismissDialog();
                    if (onClickConfirmListener != null) {
                        onClickConfirmListener.clickedButtonLeft();
                    }
                });
            }

            if (!TextUtils.isEmpty(labelButtonConfirmRight)) {
                alertDialogBuilder.setPositiveButton(labelButtonConfirmRight, (dialogInterface, i) -> {
                    dismissDialog();
                    if (onClickConfirmListener != null) {
                        onClickConfirmListener.clickedButtonRight();
                    }
                });
            }

            // Applies the flags that showProcess and showPercentProcess may have stored before the
            // views existed.
            pbProcess.setVisibility(isShowProcess ? View.VISIBLE : View.GONE);
            tvPercentLoading.setVisibility(isShowPercentProcess ? View.VISIBLE : View.GONE);

            alertDialogBuilder.setView(view);
            // Kept in mDialog so showDialog and dismissDialog can close this exact instance.
            // setCancelable(false) makes back presses and outside taps leave the dialog open.
            mDialog = alertDialogBuilder.create();
            setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mDialog;
    }

    /**
     * Stores the listener before show, so the button handlers built in onCreateDialog can see it.
     * If show throws, for example after the manager's state is saved, the error is printed and
     * isShown is not set.
     */
    public void showDialog(FragmentManager manager, String tag, OnClickConfirmListener onClickConfirmListener) {
        try {
            this.onClickConfirmListener = onClickConfirmListener;
            manager.beginTransaction().addToBackStack(null);
            // Before the first onCreateDialog, mDialog is null and this is skipped. On reuse it
            // closes the previously built dialog.
            if (mDialog != null) mDialog.dismiss();
            show(manager, tag);
            isShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog both through the fragment and through the stored AlertDialog, then marks
     * it hidden. An exception on the way is printed, and the steps after it, including clearing
     * isShown, are skipped.
     */
    public void dismissDialog() {
        try {
            super.dismiss();
            if (mDialog != null) {
                mDialog.cancel();
                mDialog.dismiss();
            }
            isShown = false;
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the views on the UI thread, which Android requires. When getActivity() is null the
     * increase is dropped, not stored, because progress is only changed inside the runnable. For
     * example, 95 plus 10 gives 105, which is capped to 100.
     */
    public void incrementProgressBy(int increase) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    progress += increase;
                    if (progress > 100) progress = 100;
                    if (pbProcess != null) pbProcess.setProgress(progress);
                    // Before the view exists, only the stored progress is updated.
                    if (tvPercentLoading != null && getContext() != null) tvPercentLoading.setText(getContext().getResources().getString(R.string.lblProcessLoading, progress));
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an absolute value rather than adding one, with the same cap at 100. It touches the
     * views on the calling thread, so once the dialog is shown it must be called on the UI thread.
     */
    public void updateProcess(int process) {
        try {
            progress = process;
            if (progress > 100) progress = 100;
            if (pbProcess != null) pbProcess.setProgress(progress);
            if (tvPercentLoading != null && getContext() != null)
                tvPercentLoading.setText(getResources().getString(R.string.lblProcessLoading, progress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be chained before showDialog. The flag and span are stored; if tvMessage already exists
     * they are applied at once, otherwise onCreateDialog applies them.
     */
    public DialogLoadingTransferData setLinkMovementMessage(boolean isContainDeepLinkInMessage, SpannableString msgContainDeepLink) {
        try {
            this.isContainDeepLinkInMessage = isContainDeepLinkInMessage;
            this.msgContainDeepLink = msgContainDeepLink;
            setMessageContainDeepLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Does nothing before the view exists. A null span clears the text; a non-null span is shown
     * with LinkMovementMethod so its link spans respond to taps.
     */
    private void setMessageContainDeepLink() {
        try {
            if (tvMessage != null) {
                if (msgContainDeepLink != null) {
                    tvMessage.setText(msgContainDeepLink);
                    tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tvMessage.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the choice for the next build and applies it at once if the progress bar already
     * exists. Returns this for chaining.
     */
    public DialogLoadingTransferData showProcess(boolean isShowProcess) {
        this.isShowProcess = isShowProcess;
        if (pbProcess != null) pbProcess.setVisibility(isShowProcess ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Follows the same pattern as showProcess, for the percent label.
     */
    public DialogLoadingTransferData showPercentProcess(boolean isShowPercentProcess) {
        this.isShowPercentProcess = isShowPercentProcess;
        try {
            if (tvPercentLoading != null) tvPercentLoading.setVisibility(isShowPercentProcess ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public boolean isShown() {
        return isShown;
    }

    /**
     * Restores progress and the three flags to their field defaults before the instance is reused.
     * The listener, the stored span and the view references are left as they are.
     */
    public void reset() {
        progress = 0;
        isShowProcess = true;
        isShowPercentProcess = true;
        isContainDeepLinkInMessage = false;
    }

    /**
     * Chainable wrapper around DialogFragment.setCancelable.
     */
    public DialogLoadingTransferData cancelable(boolean isCancelable) {
        setCancelable(isCancelable);
        return this;
    }
}
