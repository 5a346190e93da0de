/*
 * Shows a loading dialog that cannot be cancelled, with an optional message and a frame animation
 * taken from the layout's image. getInstance stores the title in the arguments. onCreateDialog
 * inflates the layout, and setupChildView reads that title and posts a runnable that starts the
 * animation. isShown is set on show and during setup and cleared by both dismiss paths.
 * onDestroyView cancels the pending start and releases the drawable.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class CustomIndicator extends DialogFragment {

    private AnimationDrawable animationDrawable;
    private ImageView indicatorImageView;
    private static final String KEY_TITLE_INDICATOR = "titleIndicator";
    private TextView messageView;
    private boolean isShown;
    /**
     * Posted to the image view so the start runs on a later UI-thread pass; the null check covers
     * a drawable already released by stopAnimationDrawable.
     */
    Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (CustomIndicator.this.animationDrawable != null)
                CustomIndicator.this.animationDrawable.start();
        }
    };

    public static CustomIndicator getInstance(String title) {
        CustomIndicator indicator = new CustomIndicator();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE_INDICATOR, title);
        indicator.setArguments(args);
        return indicator;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        BaseFragment.setLocale(getActivity());
        dialog.setContentView(R.layout.indicator_custom);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setupChildView(dialog);
        return dialog;
    }

    private void setupChildView(Dialog dialog) {
        messageView = (TextView) dialog.findViewById(R.id.textView_message);
        // Assumes arguments came from getInstance; a null title hides the message view instead of
        // showing blank text.
        String title = getArguments().getString(KEY_TITLE_INDICATOR);
        if (title != null) {
            messageView.setText(title);
        } else {
            messageView.setVisibility(View.GONE);
        }
        indicatorImageView = ((ImageView) dialog.findViewById(R.id.imageView_indicator));
        // The cast requires the layout's image drawable to be an AnimationDrawable, otherwise
        // setup throws.
        animationDrawable = (AnimationDrawable) indicatorImageView.getDrawable();
        indicatorImageView.post(animationRunnable);
        isShown = true;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        isShown = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShown = false;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        isShown = false;
    }

    @Override
    public void onDestroyView() {
        // Removes the pending start first, because stopAnimationDrawable nulls indicatorImageView
        // afterwards.
        indicatorImageView.removeCallbacks(animationRunnable);
        stopAnimationDrawable();
        super.onDestroyView();
    }

    /**
     * The null check makes a second call a no-op; clearing the callback and both references lets
     * the view and drawable be released.
     */
    private void stopAnimationDrawable() {
        if (animationDrawable == null)
            return;
        animationDrawable.stop();
        animationDrawable.setCallback(null);
        animationDrawable = null;
        indicatorImageView.setImageDrawable(null);
        indicatorImageView = null;
    }

    /**
     * Call this to update the message text.
     * If you do not want to show text, you can pass it null value or empty string.
     *
     * @param newMsg Message wanna show.
     */
    public void setMessage(String newMsg) {
        try{
            // Before the dialog view exists messageView is null, and the call is ignored.
            if (messageView == null)
                return;
            if (!TextUtils.isEmpty(newMsg)) {
                messageView.setText(newMsg);
            } else {
                // Null or empty text hides the view instead of leaving a blank line.
                messageView.setVisibility(View.GONE);
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Check indicator is showing or not.
     *
     * @return True if it is showing.
     */
    public boolean isShown() {
        return isShown;
    }

    /**
     * Set cancelable
     *
     * @param isCancelable flag.
     * @return This object.
     */
    public CustomIndicator cancelable(boolean isCancelable) {
        // Returns this for chaining; the override above still forces the value to false.
        setCancelable(isCancelable);
        return this;
    }

}
