/*
 * Connects a Google Mobile Ads custom banner event to the ADG SDK. requestBannerAd finds an
 * Activity, builds an ADG view configured from the mediation parameter, and starts loading. An
 * anonymous ADGListener forwards results to the stored CustomEventBannerListener: plain ads report
 * the ADG view as loaded, NativeAd objects are first built into a layout by createNativeAd and
 * attached, and failures either report an error or restart loading. The adg and mListener fields
 * are shared by the request, the callbacks and onDestroy, which stops and releases the view and
 * nulls both, so callbacks arriving afterwards do not forward anything.
 */
package jp.co.evdaria.ghostcalldx.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.Interstitial.ResizeUtils;
import jp.co.evdaria.ghostcalldx.R;

public class ADGBannerCustomAdapter implements CustomEventBanner {

	// ------------------------------------------------------------//
	// Constants
	// ------------------------------------------------------------//
	public static final String LOCATION_ID = "28612";
	
	// ------------------------------------------------------------//
	// Member
	// ------------------------------------------------------------//
	private ADG adg = null;
	/**
	 * Set only once an Activity is found, read by every callback, and nulled in onDestroy.
	 */
	private CustomEventBannerListener mListener = null;
	
	// ------------------------------------------------------------//
	// implement CustomEventBanner
	// ------------------------------------------------------------//
	@Override
	public void onDestroy() {
		// stop ends reloading before destroyAdView releases the view; if either throws, the trace
		// is printed and mListener is still cleared below.
		try {
			if (adg != null) {

		    	adg.stop();    // リロードを終了
		    	adg.destroyAdView(); //解放
		    	adg = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mListener = null;
		Log.i("ADGBannerCustomAdapter", ">>> Destroy" );
	}

	@Override
	public void onPause() {
		Log.i("ADGBannerCustomAdapter", ">>> Pause" );
	}

	@Override
	public void onResume() {
		Log.i("ADGBannerCustomAdapter", ">>> Resume" );
	}

	@Override
	public void requestBannerAd( Context context, final CustomEventBannerListener listener, String parameter, AdSize size, MediationAdRequest request, Bundle bundle) {

		Log.i("ADGBannerCustomAdapter", ">>> RequestBanner" );
		// With a null context or listener nothing is built and no callback fires at all.
		if (context != null && listener != null) {
			Activity activity = null;
			try {
				if (context instanceof Activity) {
					activity = (Activity) context;
				} else {
					// A non-Activity context falls back to the main Activity held by
					// GCApplication; a failed cast is caught and leaves activity null.
					activity = ((GCApplication) context
							.getApplicationContext()).getMainActivity();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Without an Activity the request fails at once with code -3 and no ADG instance
				// is created.
				if (activity == null) {
					listener.onAdFailedToLoad( -3 );
					return;
				}

				// Stored before ADG is built so the callbacks below can reach it.
				mListener = listener;
				adg = new ADG(activity);

				// テストモードは無効
		    	adg.setEnableTestMode(false);
				
				// The mediation parameter string becomes the ADG location ID.
				adg.setLocationId(parameter); // 面ID
				adg.setAdFrameSize(ADG.AdFrameSize.SP);
				adg.setAdListener(new ADGListener() {
			        @Override public void onReceiveAd() {
			        	Log.i("DFPBanner", ">>> ReceivedAd");
						if( mListener != null ){
							// The ADG view itself is handed over as the banner view.
							mListener.onAdLoaded(adg);
						}
					}
			        
			        @Override public void onReceiveAd(Object nativeAd) {
			            super.onReceiveAd(nativeAd); // super.onReceiveAdを呼び出してください
			            Log.i("DFPBanner", ">>> ReceivedObject");
			            // Only NativeAd objects are rendered; any other object is logged and no
			            // callback is sent.
			            if ( adg != null && nativeAd instanceof NativeAd ) {
			            	Log.i("DFPBanner", ">>> ReceivedAd >>> Fill");
			            	Context context = adg.getContext();
			            	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			            	LinearLayout nativeBanner = createNativeAd( context, inflater, nativeAd );
			            	// The built layout is placed inside the ADG view, which is then
			            	// reported as the loaded banner.
			            	adg.addMediationNativeAdView(nativeBanner);
			            	if ( mListener != null ){
			            		mListener.onAdLoaded(adg);
			            	}
			            }
			        }
         
			        @Override public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
			            super.onFailedToReceiveAd(errorCode); // super.onFailedToReceiveAdを呼び出してください
			            Log.i("DFPBanner", ">>> Failed : " + errorCode);
			            // EXCEED_LIMIT and NEED_CONNECTION report failure with -3; every other
			            // code restarts ADG instead, so the listener hears nothing until a later
			            // load succeeds or one of those two errors arrives.
			            switch (errorCode) {
			              case EXCEED_LIMIT:
			            	  if ( mListener != null) {
			            		  mListener.onAdFailedToLoad( -3 );
			            	  }
				              break;
	
			              case NEED_CONNECTION:
			            	  if ( mListener != null){
			            		  mListener.onAdFailedToLoad( -3 );
			            	  }
				              break;
	
			              default:
			            	  if (adg != null) {
								adg.start();
			            	  }
				              break;
			            }
			        }
         
			        @Override public void onOpenUrl(){
			            super.onOpenUrl(); //super.onOpenUrlを呼び出してください
			            if ( mListener != null ) {
			            	// Opening a URL is reported as both a click and leaving the app.
			            	mListener.onAdClicked();
			            	mListener.onAdLeftApplication();
			            }
			        }
			    });

				// Reloading on visibility changes and filler retries are turned off and preloading
				// is turned on, all before start begins the update cycle.
				adg.setReloadWithVisibilityChanged(false); //表示・非表示処理時のリロードを抑制
				adg.setFillerRetry(false); //Fillerが取得できなかったときのリロードを抑制
				adg.setPreLoad(true);
				
				// バナー更新を開始
				adg.start(); 

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return;
	}
	
	// ------------------------------------------------------------//
	// internal methods
	// ------------------------------------------------------------//
	private LinearLayout createNativeAd( Context context, LayoutInflater inflater, Object ndPermit ){
		Log.i("createNativeAd", "Setup >>>");
		// This outer layout is returned even if building fails partway, so an exception yields an
		// empty or partly filled banner.
		LinearLayout nativeBanner = new LinearLayout( context );
		LinearLayout adView = null;

		try {
			// Inflating with nativeBanner as root attaches native_ad to it and returns that root,
			// so adView is nativeBanner itself.
			adView = (LinearLayout) inflater.inflate(R.layout.native_ad, nativeBanner);
			NativeAd nativeAd = (NativeAd)ndPermit;
			MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_cover_image);
			TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_title);
			TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_social_context);
			Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_action_btn);
			RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.native_ad_choice_container);
			String fbname = nativeAd.getAdvertiserName();
            // Advertiser names longer than 20 characters are cut, e.g. a 25-character name shows
            // its first 20 characters plus "...".
            nativeAdTitle.setText( fbname.length() > 20 ? fbname.substring(0, 20) + "...": fbname );
            nativeAdSocialContext.setText( nativeAd.getAdSocialContext());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(View.VISIBLE);
		// Set the Size
            nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams( 
    		    	DisplayUtils.getPixels( context.getResources(), ResizeUtils.isTabletForAd(context)?720:320 ),     // width
    		    	DisplayUtils.getPixels( context.getResources(), ResizeUtils.isTabletForAd(context)?90:50 )   // height
    		    	));

            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);
            
            // Title, social context and call-to-action become the clickable views; the media view
            // is passed to registerViewForInteraction separately.
            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add( nativeAdTitle );
            clickableViews.add( nativeAdSocialContext );
            clickableViews.add( nativeAdCallToAction );

            nativeAd.registerViewForInteraction( adView.findViewById( R.id.native_ad_container ), nativeAdMedia, clickableViews );

		} catch (Exception e) {
			e.printStackTrace();
		}
		return nativeBanner;
		
	};
	
}
