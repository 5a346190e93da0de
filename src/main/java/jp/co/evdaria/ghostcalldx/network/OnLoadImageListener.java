/*
 * Callback pair that reports either a loaded drawable or a failed image load.
 */
package jp.co.evdaria.ghostcalldx.network;

import android.graphics.drawable.Drawable;

public interface OnLoadImageListener {
	void onSuccess( Drawable resource );

	void onError();
}
