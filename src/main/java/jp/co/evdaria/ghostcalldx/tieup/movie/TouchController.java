/*
 * Shows a view and fades it out three seconds after the latest call. Each touchAnimation cancels
 * the pending fade and schedules a new one, so repeated touches keep the view visible. The fade
 * lasts 800 ms and leaves the view INVISIBLE.
 */
package jp.co.evdaria.ghostcalldx.tieup.movie;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class TouchController {

	/**
	 * A Handler made with no looper binds to the creating thread's looper. Here that is the
	 * activity's main thread, through the activity's field.
	 */
	private Handler mTouchHandler = new Handler();
	private Runnable mAnimationRunnable;

	public void touchAnimation(final View targetView) {
		targetView.setVisibility(View.VISIBLE);

		// Removing the previous runnable first means only the latest touch's timer can start a
		// fade.
		this.mTouchHandler.removeCallbacks(this.mAnimationRunnable);

		// 3秒後に消す
		this.mAnimationRunnable = new Runnable() {
			public void run() {
				alphaAnimation(targetView);
			}
		};
		this.mTouchHandler.postDelayed(this.mAnimationRunnable, 3000);

	}

	public void cancelTouchAnimation() {
		if (this.mTouchHandler != null) {
			this.mTouchHandler.removeCallbacks(this.mAnimationRunnable);
		}
	}

	private void alphaAnimation(final View targetView) {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(800);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				targetView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		targetView.startAnimation(animation);
	}
}
