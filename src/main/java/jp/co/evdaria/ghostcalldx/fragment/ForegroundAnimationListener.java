/*
 * Toggles the foreground image's visibility around an animation according to the entity's action
 * name, compared in upper case. FADEOUT shows the image at the start and sets it GONE at the end.
 * FADEIN hides it first and leaves it VISIBLE. BLINK hides it at the start and ends GONE. Other
 * actions leave visibility untouched, and the fragment's animation counters are read only for
 * logging.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import jp.co.evdaria.ghostcalldx.data.EntityForegroundData;

class ForegroundAnimationListener implements Animation.AnimationListener {
    final GCCallingFragment fragment;
    final EntityForegroundData entity;
    final ImageView ivForeground;

    ForegroundAnimationListener(final GCCallingFragment fragment, final EntityForegroundData entity, final ImageView ivForeground) {
        this.fragment = fragment;
        this.entity = entity;
        this.ivForeground = ivForeground;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        try {
            Log.d(fragment.TAG, "onAnimationStart >>> Anim : " + (entity != null && entity.action != null ? entity.action.toUpperCase() : "None") + ", Current : " + System.currentTimeMillis());
            // A null entity or action throws here; the catch absorbs it, so visibility stays as it
            // was.
            switch (entity.action.toUpperCase()) {
                case "FADEOUT":
                    ivForeground.setVisibility(View.VISIBLE);
                    break;
                case "FADEIN":
                case "BLINK":
                    ivForeground.setVisibility(View.INVISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            Log.d(fragment.TAG, "onAnimationEnd >>> Anim : " + (entity != null && entity.action != null ? entity.action.toUpperCase() : "None")
                    + ", indexAnimFadeIn : " + fragment.indexAnimFadeIn + ", indexAnimBlink : " + fragment.indexAnimBlink
                    + ", SizeAnim : " + (fragment.arrListOffsetAnimForeground != null ? fragment.arrListOffsetAnimForeground.size() : 0)
            );
            switch (entity.action.toUpperCase()) {
                case "FADEIN":
                    ivForeground.setVisibility(View.VISIBLE);
                    break;
                case "BLINK":
                    // GONE rather than INVISIBLE also frees the image's layout space once the
                    // blink ends.
                    ivForeground.setVisibility(View.GONE);
                    break;
                case "FADEOUT":
                    ivForeground.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
