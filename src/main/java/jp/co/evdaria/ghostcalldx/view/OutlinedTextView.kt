/*
 * Draws its text twice on every draw: first as a stroked outline in strokeColor at strokeWidth,
 * then filled in the current text color on top, which gives outlined lettering. Both passes use a
 * centered StaticLayout at the view's full width with no extra padding.
 */
package jp.co.evdaria.ghostcalldx.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import jp.co.evdaria.ghostcalldx.R

class OutlinedTextView : AppCompatTextView {

    /**
     * Defaults to zero, so text from the one- and three-argument constructors gets no outline,
     * since only the two-argument constructor reads the styleable.
     */
    var strokeWidth = 0f
    var strokeColor = 0

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.OutlinedTextView)
        // Styleable index 1: stroke width, index 0: stroke color
        strokeWidth = attributes.getDimension(
            1,
            0f
        )
        // Defaults to white when the attribute is not set.
        strokeColor = attributes.getInt(0, Color.WHITE)
        attributes.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * super.draw is not called, so only the two layouts below are drawn, starting at the canvas
     * origin with no padding, gravity or background.
     */
    override fun draw(canvas: Canvas?) {

        val paint = TextPaint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.typeface = getTypeface()
        paint.textSize = getTextSize()
        paint.color = strokeColor
        var strLayout: StaticLayout? = null
        // API 23 and up use the builder; older versions use the constructor with the same
        // settings, spacing multiplier 1, extra 0 and no padding.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            strLayout = StaticLayout.Builder
                .obtain(text, 0, text.length, paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false)
                .build()
        }
        else{
            strLayout = StaticLayout(
                text,
                paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false
            )
        }

        strLayout.draw(canvas)
        // The fill pass is drawn after the stroke, so it covers the inner half of the outline.
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
        paint.color = currentTextColor

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            strLayout = StaticLayout.Builder
                .obtain(text, 0, text.length, paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false)
                .build()
        }
        else{
            strLayout = StaticLayout(
                text,
                paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false
            )
        }

        strLayout.draw(canvas)

    }
}
