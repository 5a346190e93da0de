package jp.co.evdaria.ghostcalldx.record.fragment

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Forwards touches on the record screen to the native character, as the edit screen's
 * GCSituationEditTouchListener does; always returns true so the view keeps the gesture.
 */
class TouchListener(private val fragment: GCRecordFragment) : View.OnTouchListener {

    /**
     * Set on down, cleared on up; the delayed finish reads it to spot a press that started during
     * the wait.
     */
    var isTouchDown = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Multi-touch actions such as ACTION_POINTER_DOWN carry pointer index bits, match no
        // branch and are ignored.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchDown = true
                GCRecordFragment.nativeTouch(event.x, event.y)
            }
            MotionEvent.ACTION_UP -> {
                isTouchDown = false
                // Finishing waits 200 ms and is skipped when a new press came meanwhile.
                fragment.myLoader.startDelay(200) {
                    try {
                        if (!isTouchDown) {
                            GCRecordFragment.nativeTouchFinish()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                GCRecordFragment.nativeTouchMove(event.x, event.y)
            }
        }
        return true
    }
}
