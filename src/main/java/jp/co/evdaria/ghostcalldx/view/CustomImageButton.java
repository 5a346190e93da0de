package jp.co.evdaria.ghostcalldx.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button that dims its image while pressed, so buttons whose images have no pressed
 * state still show the touch. The view's own alpha is left alone for fade animations.
 */
public class CustomImageButton extends AppCompatImageButton {

    /** Image alpha while pressed (0-255). */
    private static final int PRESSED_IMAGE_ALPHA = 153;
    private static final int NORMAL_IMAGE_ALPHA = 255;

    public CustomImageButton(Context context) {
        super(context);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        // super runs first so the drawable state is current before the alpha is set.
        super.drawableStateChanged();
        // 153 is 60% of 255. This runs on every state change, so release, cancel or disable brings
        // the alpha back to 255.
        setImageAlpha(isPressed() ? PRESSED_IMAGE_ALPHA : NORMAL_IMAGE_ALPHA);
    }
}
