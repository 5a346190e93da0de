/*
 * Fetches an image over HTTP, shrinks it so neither side exceeds 2048 pixels, caches it on the
 * instance and hands it to a callback. excute either answers at once from the cached bitmap, or
 * stores the callback and starts a request whose handler later delivers the image or null.
 * getInstance builds a new object on each call, so the cache lasts only as long as the instance
 * the caller keeps.
 */
package jp.co.evdaria.ghostcalldx.topimage;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

import jp.co.evdaria.ghostcalldx.network.CustomHttpRequest;
import jp.co.evdaria.ghostcalldx.network.HttpConnectionHandler;

public class GCLoadTopImage {

	public interface LoadImageCallback {

		public void handleImage(Bitmap bitmap);
	}
	
	public static GCLoadTopImage getInstance() {
		GCLoadTopImage loader = new GCLoadTopImage();
		
		return loader;
	}

	private Bitmap mBitmap;
	private LoadImageCallback mCallback;
	
	/**
	 * 画像をロードする
	 */
	public void excute(String url, LoadImageCallback callback) {
		// Clearing the stored callback first means that a request still running from an earlier
		// call reports to nobody when this call is served from the cache.
		mCallback = null;
		if( mBitmap != null ) {
			if( callback != null ) {
				callback.handleImage(mBitmap);
			}
		} else {
			mCallback = callback;
			CustomHttpRequest customRequest = new CustomHttpRequest(url, 0, 2, null);
			customRequest.setHandler(mConnectionHandler);
			customRequest.execute();
		}
	}

	/**
	 * 読み込んだ画像を返す
	 * @return
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	/**
	 * Each error path (failed request, missing "BITMAP" key, or a value that is not a Bitmap)
	 * passes null to the callback. Only a successful decode updates the cache.
	 */
	private HttpConnectionHandler mConnectionHandler = new HttpConnectionHandler() {

		@Override
		public void onHttpFailed(int returnResult, HashMap<String, Object> result) {
			if( mCallback != null ) {
				mCallback.handleImage(null);
			}
		}

		@Override
		public void onHttpCompleted(int returnResult, HashMap<String, Object> result) {
			// オブジェクトがなければエラーとする
			Bitmap bitmap = null;
			if( !result.containsKey("BITMAP") ) {
				if( mCallback != null ) {
					mCallback.handleImage(null);
				}
				return ;
			}
			
			// 画像のオブジェクトを取り出す
			Object obj = result.get("BITMAP");
			if( obj == null || !(obj instanceof Bitmap) ) {
				// bitmapでなければエラー
				if( mCallback != null ) {
					mCallback.handleImage(null);
				}
				return ;
			}
			
			bitmap = (Bitmap) obj;
			Bitmap resizingBitmap = resizingBitmap(bitmap); 
			Log.d("topImage", "load bitmap");
			
			// When resizing produced a new bitmap, the full-size original is recycled to free its
			// pixel memory, and only the scaled copy is kept.
			if( bitmap != resizingBitmap ) {
				if( !bitmap.isRecycled() ) {
					bitmap.recycle();
					Log.d("topImage", "recycle");
				}
				bitmap = (Bitmap) resizingBitmap;
			}
			
			mBitmap = bitmap;
			if( mCallback != null ) {
				mCallback.handleImage(mBitmap);
			}
		}
	};
	
	/**
	 * ビットマップリサイズ
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap resizingBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;

		// 元画像のWidth・Heightのサイズ取得
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// アスペクト比
		float ratio = (float) bitmapWidth / (float) bitmapHeight;

		int resizeBitmapWidth = bitmapWidth;
		int resizeBitmapHeight = bitmapHeight;

		int limitedSize = 2048;
		// Width is checked first. For 4096x1024 the ratio is 4, so the width becomes 2048 and the
		// height 2048/4 = 512. For 1000x3000 the height becomes 2048 and the width becomes
		// 2048*0.333 = 682.
		if (resizeBitmapWidth > limitedSize || resizeBitmapHeight > limitedSize) {
			// 縮小処理
			if (resizeBitmapWidth > limitedSize) {
				resizeBitmapWidth = limitedSize;
				resizeBitmapHeight = (int) ((float) resizeBitmapWidth / ratio);
			} else if (resizeBitmapHeight > limitedSize) {
				resizeBitmapHeight = limitedSize;
				resizeBitmapWidth = (int) ((float) resizeBitmapHeight * ratio);
			}

			Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, resizeBitmapWidth, resizeBitmapHeight, false);

			return resizeBitmap;
		}

		return bitmap;
	}
}
