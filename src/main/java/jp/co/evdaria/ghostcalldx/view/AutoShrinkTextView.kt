/*
 * Shrinks a text view's font after each measure pass, one pixel at a time, until the text's
 * single-line width fits the measured width, stopping at 6 px. A private Paint measures the trial
 * sizes, and only the chosen size is applied, in pixel units.
 */
package jp.co.evdaria.ghostcalldx.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class AutoShrinkTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Trial sizes are set on this Paint, so the view's own paint stays unchanged until
     * setTextSize.
     */
    private val mPaint: Paint = Paint()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (0 < measuredWidth) {
            shrinkTextSize()
        }
    }

    // Lowers the text size one pixel at a time until the text fits, down to MIN_TEXT_SIZE
    private fun shrinkTextSize() {
        var text_size = textSize
        // Example: width 100 and text 120 wide at 20 px steps down to 19, 18 and so on until it
        // fits or reaches 6.
        while (measuredWidth < getTextWidth(text_size)) {
            text_size--
            if (text_size <= MIN_TEXT_SIZE) {
                text_size = MIN_TEXT_SIZE
                break
            }
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size)
    }

    private fun getTextWidth(textSize: Float): Float {
        mPaint.textSize = textSize
        return mPaint.measureText(this.text.toString())
    }

    companion object {
        private const val MIN_TEXT_SIZE = 6f
    }
}
