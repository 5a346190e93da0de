package jp.co.evdaria.ghostcalldx.ads.nativead.plugin

import android.text.TextUtils
import android.widget.TextView

fun setMultilineEllipsize(view: TextView, maxLines: Int, where: TextUtils.TruncateAt) {
    // Only text already laid out past maxLines lines is cut; view.layout must exist, so call this
    // after layout.
    if (maxLines >= view.lineCount) return

    // The widths of the first maxLines lines are summed, so ellipsize fits the text into that
    // combined width; two lines of 120 and 95 px give 215 px.
    val maxWidth = (0..maxLines - 1).map {
        view.layout.getLineMax(it)
    }.sum()
    view.text = TextUtils.ellipsize(view.text, view.paint, maxWidth, where)
}
