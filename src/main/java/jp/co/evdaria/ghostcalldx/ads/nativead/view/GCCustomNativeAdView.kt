/*
 * Shows a Google Mobile Ads native ad over a full-size background image. applyNativeAdView builds
 * a NativeAppInstallAdView or NativeContentAdView and fills its image, headline, body and
 * call-to-action views from the ad. It then registers the ad with that view, adds the view as a
 * child and keeps it in nativeAdView. Any other NativeAd subtype, or any exception while building,
 * leaves this view without a new ad view.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeAdView
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView

private const val TAG = "GCCustomNativeAdView"

@SuppressLint("ViewConstructor")
class GCCustomNativeAdView(context: Context) : FrameLayout(context) {
    /**
     * Null until an ad of a supported type is applied; each further call adds another ad view and
     * overwrites this reference, leaving the earlier view in place.
     */
    var nativeAdView : NativeAdView? = null
    val background_2 = ImageView(context)

    init {
        // Added in init so it is the first child and draws beneath any ad view added later.
        addView(background_2, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Returns this whatever happens, so it can be chained after construction.
     */
    fun applyNativeAdView(nativeAd: NativeAd): GCCustomNativeAdView {
        try {

            // A native ad must have a root view, which must in turn contain all the other
            // native ad views.
            if (nativeAd is NativeAppInstallAd) {
                Log.i(TAG, "NativeAppInstallAd : {\n")
                val adView = NativeAppInstallAdView(this@GCCustomNativeAdView.context)

                // Set the icon view.
                adView.iconView = ImageView(adView.context)
                // A null icon throws here; the outer catch then swallows it and nothing is added.
                Log.i(TAG, "Image : ${nativeAd.icon.drawable}\n")
                (adView.iconView as ImageView)
                    .setImageDrawable(nativeAd.icon.drawable)
                // -2 is WRAP_CONTENT for both width and height; the ad view is a FrameLayout, so
                // these children stack from its top-left corner.
                adView.addView(adView.iconView, LayoutParams(-2, -2))

                // Set the headline view.
                adView.headlineView = TextView(adView.context)
                val extras = nativeAd.extras
                try {
                    // The "subtitle" extra takes precedence over the headline; if extras are null
                    // or the value is not a CharSequence, the catch below falls back to the
                    // headline.
                    if (extras.containsKey("subtitle")) {
                        (adView.headlineView as TextView).text = extras.get("subtitle") as CharSequence?
                        Log.i(TAG, "HeadlineFacebook : ${nativeAd.headline}\n")
                    } else {
                        (adView.headlineView as TextView).text = nativeAd.headline
                        Log.i(TAG, "Headline : ${nativeAd.headline}\n")
                    }

                } catch (e: Exception) {
                    (adView.headlineView as TextView).text = nativeAd.headline
                }
                adView.addView(adView.headlineView, LayoutParams(-2, -2))

                // Set body view.
                adView.bodyView = TextView(adView.context)
                (adView.bodyView as TextView).text = nativeAd.body
                Log.i(TAG, "Body : ${nativeAd.body}\n")
                adView.addView(adView.bodyView, LayoutParams(-2, -2))

                // Set cta (call to action) view.
                adView.callToActionView = TextView(adView.context)
                (adView.callToActionView as TextView).text = nativeAd.callToAction
                Log.i(TAG, "Action : ${nativeAd.callToAction}}\n")
                adView.addView(adView.callToActionView, LayoutParams(-2, -2))

                // Called after every asset view is assigned so the SDK can tie those views to the
                // ad for clicks and impressions.
                adView.setNativeAd(nativeAd)
                // Added after the background, so the ad is drawn above it.
                addView(adView)
                nativeAdView = adView

            } else if (nativeAd is NativeContentAd) {

                Log.i(TAG, "NativeContentAd : {\n")
                val adView = NativeContentAdView(this@GCCustomNativeAdView.context)
                // Set the image view.

                adView.imageView = ImageView(adView.context)
                // With no images the image view is still added, only left empty.
                if (nativeAd.images.size != 0) {
                    Log.i(TAG, "Image : ${nativeAd.images[0].drawable}\n")
                    (adView.imageView as ImageView).setImageDrawable(nativeAd.images[0].drawable)
                }
                adView.addView(adView.imageView, LayoutParams(-2, -2))

                // Set the headline view.
                adView.headlineView = TextView(adView.context)
                (adView.headlineView as TextView).text = nativeAd.headline
                Log.i(TAG, "Headline : ${nativeAd.headline}\n")
                adView.addView(adView.headlineView, LayoutParams(-2, -2))

                // Set body view.
                adView.bodyView = TextView(adView.context)
                (adView.bodyView as TextView).text = nativeAd.body
                Log.i(TAG, "Body : ${nativeAd.body}\n")
                adView.addView(adView.bodyView, LayoutParams(-2, -2))

                // Set cta (call to action) view.
                adView.callToActionView = TextView(adView.context)
                (adView.callToActionView as TextView).text = nativeAd.callToAction
                Log.i(TAG, "Action : ${nativeAd.callToAction}}\n")
                adView.addView(adView.callToActionView, LayoutParams(-2, -2))

                adView.setNativeAd(nativeAd)
                addView(adView)
                nativeAdView = adView
            }
        } catch (e: Exception) {

        }

        return this
    }
}
