/*
 * Adapts Glide's Target interface to the two-callback OnLoadImageListener. A failed load calls
 * onError and a ready drawable calls onSuccess, each skipped when the listener is null. The
 * lifecycle, placeholder and size hooks do nothing.
 */
package jp.co.evdaria.ghostcalldx.network;

import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class GlideTarget {

	public static Target<Drawable> createTarget( final OnLoadImageListener listener ) {

		return new Target<Drawable>() {
			@Override
			public void onLoadStarted( @Nullable Drawable placeholder ) { }

			@Override
			public void onLoadFailed( @Nullable Drawable errorDrawable ) {
				if ( listener != null ) {
					listener.onError();
				}
			}

			@Override
			public void onResourceReady( @NonNull Drawable resource, @Nullable Transition<? super Drawable> transition ) {
				if ( listener != null ) {
					listener.onSuccess( resource );
				}
			}

			@Override
			public void onLoadCleared( @Nullable Drawable placeholder ) { }

			@Override
			public void getSize( @NonNull SizeReadyCallback cb ) { }

			@Override
			public void removeCallback( @NonNull SizeReadyCallback cb ) { }

			// The request handed in is not stored, so getRequest always returns null and the
			// target keeps no request that Glide could clear or reuse through it.
			@Override
			public void setRequest( @Nullable Request request ) { }

			@Nullable
			@Override
			public Request getRequest() {
				return null;
			}

			@Override
			public void onStart() { }

			@Override
			public void onStop() { }

			@Override
			public void onDestroy() { }

		};
	}
}
