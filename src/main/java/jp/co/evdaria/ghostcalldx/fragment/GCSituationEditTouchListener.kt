/*
 * Forwards touches on a view to static native handlers on GCSituationEditFragment. Press and move
 * pass the x and y coordinates. A release only schedules the finish through the fragment's loader
 * with startDelay(200). The isTouchDown flag links that delayed callback to any later press.
 */
package jp.co.evdaria.ghostcalldx.fragment

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

class GCSituationEditTouchListener(private val fragment: GCSituationEditFragment) : View.OnTouchListener {

    var isTouchDown = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchDown = true
                GCSituationEditFragment.nativeTouch(event.x, event.y)
            }
            MotionEvent.ACTION_UP -> {
                isTouchDown = false
                fragment.myLoader.startDelay(200) {
                    try {
                        // A new press inside the delay sets the flag again, so the pending finish
                        // is skipped and the gesture carries on.
                        if (!isTouchDown) {
                            GCSituationEditFragment.nativeTouchFinish()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                GCSituationEditFragment.nativeTouchMove(event.x, event.y)
            }
        }
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // the press.
        return true
    }
}
