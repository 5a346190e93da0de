/*
 * Builds a new alpha animation on each call and returns it for the caller to run. The animations
 * fade a view in, fade it out, fade it between two levels, or make it blink.
 */
package jp.co.evdaria.ghostcalldx.util

import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import kotlin.jvm.JvmStatic

class AnimationUtil {
    companion object {
        @JvmStatic
        fun getAnimFadeIn(duration: Long, offset: Long): Animation {
            val anim: Animation = AlphaAnimation(0.0f, 1.0f)
            // Speeds up from fully transparent. fillAfter is left off, so the final alpha is not
            // held after the animation ends.
            anim.interpolator = AccelerateInterpolator()
            anim.duration = duration
            return anim
        }
        @JvmStatic
        fun getAnimFadeOut(duration: Long, offset: Long): Animation {
            val anim: Animation = AlphaAnimation(1.0f, 0.0f)
            anim.interpolator = DecelerateInterpolator()
            anim.duration = duration
            // Holds alpha 0 after the end, so the view stays invisible even though its visibility
            // flag is unchanged.
            anim.fillAfter = true
            return anim
        }

        @JvmStatic
        fun getAnimBlink(duration: Long, offset: Long): Animation {
            val anim: Animation = AlphaAnimation(1.0f, 0.0f)
            // Each half cycle is fixed at 500 ms, so the duration argument only sets how many
            // repeats run.
            anim.duration = 500
            anim.repeatMode = Animation.REVERSE
            // For example, a duration of 2000 gives 3 repeats, so 4 half cycles fill 2000 ms. A
            // duration under 1000 gives 0. The count is kept at 0 or more, since -1 equals
            // Animation.INFINITE.
            anim.repeatCount = ((duration / 500).toInt() - 1).coerceAtLeast(0)
            return anim
        }

        @JvmStatic
        fun getAnimFade(duration: Long, from: Float, to: Float): Animation {
            // The from and to values are alpha levels, where 0 is transparent and 1 is opaque, and
            // fillAfter holds the to value after the end.
            val anim: Animation = AlphaAnimation(from, to)
            anim.interpolator = DecelerateInterpolator()
            anim.duration = duration
            anim.fillAfter = true
            return anim
        }
    }
}
