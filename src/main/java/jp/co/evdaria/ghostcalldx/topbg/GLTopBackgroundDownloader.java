/*
 * Downloads a background image from the "url" entry of a request map and keeps its longer side at
 * no more than 2048 pixels. An HTTP request reports back through a handler, and a Bitmap found
 * under the BITMAP key is scaled and passed to onReceiveBitmap. A failed request or a non-bitmap
 * result goes to onFailedToReceiveBitmap.
 */
package jp.co.evdaria.ghostcalldx.topbg;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.network.CustomHttpRequest;
import jp.co.evdaria.ghostcalldx.network.HttpConnectionHandler;

public class GLTopBackgroundDownloader {

	public interface LoadCallback {
		void handleCallback(Map params);
	}

	private List<Map> mRequestList = new ArrayList<>();
	private LoadCallback mCallback;

	public static GLTopBackgroundDownloader newInstance() {
		GLTopBackgroundDownloader instance = new GLTopBackgroundDownloader();

		return instance;
	}

	private GLTopBackgroundDownloader() {

	}

	/**
	 * Each call appends to the queue and executes its head, taking that entry off the queue.
	 */
	public void addStack(Map map, LoadCallback callback) {
		// Null or empty maps are ignored. Since the list starts empty and each add is followed by
		// a removal, the entry executed is always the one just added.
		if (map != null && map.isEmpty() == false && this.mRequestList != null) {
			this.mRequestList.add(map);
			this.execute(this.mRequestList.remove(0), callback);
		}
	}

	public void execute(Map map, LoadCallback callback) {
		// A map without a "url" key, or an empty one, is ignored and the callback is not stored.
		if (map != null && map.isEmpty() == false && map.containsKey("url") == true) {

			this.mCallback = callback;
			final String uri = map.get("url").toString();

			CustomHttpRequest request = new CustomHttpRequest(uri, 0, 2, null);
			request.setHandler(new HttpConnectionHandler() {
				@Override
				public void onHttpFailed(int i, HashMap<String, Object> hashMap) {
					GLTopBackgroundDownloader.this.onFailedToReceiveBitmap(i, uri);
				}

				@Override
				public void onHttpCompleted(int i, HashMap<String, Object> hashMap) {
					// A response without a BITMAP key reports neither success nor failure.
					if (hashMap.containsKey("BITMAP") == true) {
						Object object = hashMap.get("BITMAP");
						if (object != null && object instanceof Bitmap) {
							Bitmap originBitmap = (Bitmap) object;

							Bitmap resizeBitmap = GLTopBackgroundDownloader.this.resizingBitmap(originBitmap);
							Log.d("topImage", "load bitmap");

							// When scaling made a new bitmap, the full-size original is recycled
							// so that only the scaled copy stays in memory.
							if (originBitmap != resizeBitmap) {
								if (originBitmap.isRecycled() == false) {
									originBitmap.recycle();
									Log.d("topImage", "recycle");
								}
								originBitmap = resizeBitmap;
							}
							GLTopBackgroundDownloader.this.onReceiveBitmap(originBitmap, uri);

						} else {
							GLTopBackgroundDownloader.this.onFailedToReceiveBitmap(i, uri);
						}
					}
				}
			});
			request.execute();
		}
	}

	private Bitmap resizingBitmap(Bitmap bitmap) {
		Bitmap resizeBitmap = null;

		if (bitmap != null) {

			int maxSize = 2048;

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// For example, 4096x2048 gives a ratio of 2.0, so width becomes 2048 and height
			// becomes 2048 / 2.0 = 1024.
			float ratio = (float) width / (float) height;

			if (width > maxSize || height > maxSize) {
				// When the width is over the limit, the width branch is taken even if the height
				// is also over it.
				if (width > maxSize) {
					width = maxSize;
					height = (int) ((float) width / ratio);
				} else if (height > maxSize) {
					height = maxSize;
					width = (int) ((float) height * ratio);
				}

				// The last argument, false, turns off bitmap filtering when scaling.
				resizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			} else {
				resizeBitmap = bitmap;
			}

		}
		// Returns the input itself when it is within the limit, and null when the input is null.
		return resizeBitmap;
	}

	private void onReceiveBitmap(@NonNull Bitmap bitmap, @NonNull String uri) {

	}

	private void onFailedToReceiveBitmap(int status, @NonNull String uri) {

	}
}
