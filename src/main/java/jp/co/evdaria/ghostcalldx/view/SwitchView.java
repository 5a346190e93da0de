/*
 * Draws the toggle in onDraw from the checked flag alone, sizing itself to 51 by 31 dp unless the
 * layout imposes a size. performClick flips the flag through setChecked, which redraws only on a
 * real change, and then calls the listener, so the listener sees the new value before the normal
 * click handling runs.
 */
package jp.co.evdaria.ghostcalldx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob: green with the knob on the right
 * when on, grey with the knob on the left when off. A tap toggles it and tells the listener;
 * setChecked from code changes the look only and does not call the listener.
 */
public class SwitchView extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView switchView, boolean isChecked);
    }

    private static final int DEFAULT_WIDTH_DP = 51;
    private static final int DEFAULT_HEIGHT_DP = 31;
    private static final int COLOR_TRACK_ON = Color.rgb(76, 217, 100);
    private static final int COLOR_TRACK_OFF = Color.rgb(204, 204, 204);
    private static final int COLOR_KNOB = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private boolean checked = false;
    private OnCheckedChangeListener listener;

    public SwitchView(Context context) {
        super(context);
        // Without this, a touch would never reach performClick unless the caller made the view
        // clickable.
        setClickable(true);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        // Runs any OnClickListener and the accessibility click event, and returns whether a
        // listener handled the click.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the dp default when the spec is unspecified, the smaller of the default
        // and the limit under AT_MOST, and the given size under EXACTLY. At density 2 the default
        // is 102 by 62 px.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Padding that leaves no room means nothing is drawn.
        if (right <= left || height <= 0) return;

        trackRect.set(left, top, right, bottom);
        paint.setColor(checked ? COLOR_TRACK_ON : COLOR_TRACK_OFF);
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(trackRect, height / 2f, height / 2f, paint);

        // The radius is 44% of the height, leaving a 6% rim. At a height of 62 px this gives 31 -
        // 3.72 = 27.28 px.
        float knobRadius = height / 2f - height * 0.06f;
        // Half a height in from the end puts the knob on the centre of that end's rounded cap.
        float knobCenterX = checked ? right - height / 2f : left + height / 2f;
        paint.setColor(COLOR_KNOB);
        canvas.drawCircle(knobCenterX, top + height / 2f, knobRadius, paint);
    }
}
