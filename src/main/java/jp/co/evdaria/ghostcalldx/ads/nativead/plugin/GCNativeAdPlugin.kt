/*
 * Lays out a native ad view from a nested parameter map: it sets the root size, then the size,
 * position, color, text size, font weight and tag of the icon or image, headline, body and
 * call-to-action views. Each of these values is scaled by a magnification factor read from
 * resources. Methods return the plugin so calls can be chained. applyInstallAppAd or
 * applyContentAd hand the ad to the custom view, applyParams branches on the kind of native ad
 * view the custom view holds, and applyBackgroundImage loads a remote image on its own. Text
 * truncation waits for the first global layout pass, where a top-level helper cuts the text to fit
 * the first few rendered lines.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead.plugin

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.ads.nativead.view.GCCustomNativeAdView

/**
 * Holds the context only to read the magnification dimension; every apply method works on the
 * custom view passed to it.
 */
class GCNativeAdPlugin constructor(val context: Context) {
    /**
     * Set by applyParams: true when at least one of the five configured sizes has both width and
     * height nonzero, otherwise false, including before the first applyParams call.
     */
    var isValidParam = false


    /**
     * Null sizes and sizes with a zero side are skipped; the result is true if anything is left.
     * For example, a 0x250 background with a 50x50 icon still counts as valid.
     */
    private fun isValidSize(containerSize: AdSize?, iconSize: AdSize?, titleSize: AdSize?, subtitleSize: AdSize?, actionSize: AdSize?): Boolean {
        val arrayList = ArrayList<AdSize>()
        arrayOf(containerSize, iconSize, titleSize, subtitleSize, actionSize).filterNotNull().forEach {
            if (it.width == 0 || it.height == 0) return@forEach
            arrayList.add(it)
        }
        return arrayList.isNotEmpty()
    }

    /**
     * Reads each section of the built config once, reports the scaled root size through sizeFunc,
     * then styles only the sections that have both a size and a position; a section missing either
     * is left untouched.
     */
    fun applyParams(params:Map<String,Any>, customAppAdView: GCCustomNativeAdView, sizeFunc: (w: Int, h: Int) -> Unit): GCNativeAdPlugin {
        val TAG:String = "GCNativeAdPlugin"
        Log.i(TAG, "applyParams >>>")

        // The layout values below come from this built config, not from the raw params; a null
        // result leaves every section null, so only sizeFunc(0, 0) and a false isValidParam
        // follow.
        val flutterParams = NativeAdConfigBuilder(params).composeData().build()

        // *** background ***
        val background:Map<String,Any>? = flutterParams?.get("background") as? Map<String,Any>
        val backgroundSize:AdSize? = background?.get("viewSize") as? AdSize

        val r = context.resources
        // Every width, height, margin and text size below is multiplied by this factor, so the
        // config's numbers are unscaled units.
        val mul = r.getDimension(R.dimen.nativead_magnification) //resize用

        //resize
        val backgroundWidth:Int = backgroundSize?.width ?: 0
        val backgroundHeight:Int = backgroundSize?.height ?: 0
        // Example: a 300x250 background with a factor of 1.5 gives 450x375; sizeFunc receives
        // these values even when they are 0.
        val w:Int = (backgroundWidth * mul).toInt()
        val h:Int = (backgroundHeight * mul).toInt()

        sizeFunc(w,h)

        // *** icon ***
        val icon:Map<String,Any>?              = flutterParams?.get("icon") as? Map<String,Any>
        val iconSize:AdSize?                    = icon?.get("viewSize") as? AdSize
        val iconPosition:AdPosition?            = icon?.get("position") as? AdPosition
        val iconEffect:String?                  = icon?.get("effect")?.toString()

        // *** headline ***
        val headline:Map<String,Any>?           = flutterParams?.get("headline") as? Map<String,Any>
        val headlineSize:AdSize?                = headline?.get("viewSize") as? AdSize
        val headlinePosition:AdPosition?        = headline?.get("position") as? AdPosition
        val headlineTextColor:String?           = headline?.get("color")?.toString()
        val headlineTextSize:String?            = headline?.get("textSize")?.toString()
        val headlineEffect:String?              = headline?.get("effect")?.toString()
        val headlineShadowColor:String?         = headline?.get("shadowColor")?.toString()
        // A missing font becomes the string "null" here, which fontStyle maps to normal weight.
        val headlineFontStyle:Int               = fontStyle(headline?.get("font").toString())

        // *** body ***
        val body:Map<String,Any>?               = flutterParams?.get("body") as? Map<String,Any>
        val bodySize:AdSize?                    = body?.get("viewSize") as? AdSize
        val bodyPosition:AdPosition?            = body?.get("position") as? AdPosition
        val bodyTextColor:String?               = body?.get("color")?.toString()
        val bodyTextSize:String?                = body?.get("textSize")?.toString()
        val bodyEffect:String?                  = body?.get("effect")?.toString()
        val bodyShadowColor:String?             = body?.get("shadowColor")?.toString()
        val bodyFontStyle:Int                   = fontStyle(body?.get("font").toString())

        // *** action ***
        val action:Map<String,Any>?             = flutterParams?.get("action") as? Map<String,Any>
        val actionSize:AdSize?         = action?.get("viewSize") as? AdSize
        val actionPosition:AdPosition?          = action?.get("position") as? AdPosition
        val actionTextColor:String?             = action?.get("color")?.toString()
        val actionTextSize:String?              = action?.get("textSize")?.toString()
        val actionEffect:String?                = action?.get("effect")?.toString()
        val actionShadowColor:String?           = action?.get("shadowColor")?.toString()
        val actionFontStyle:Int                 = fontStyle(action?.get("font").toString())

        isValidParam = isValidSize(backgroundSize, iconSize, headlineSize, bodySize, actionSize)

        // The root keeps its existing layout params only when both sides are 0; one nonzero side
        // is enough to replace them with the scaled pair.
        if(backgroundWidth != 0 || backgroundHeight != 0) {
            customAppAdView.layoutParams = ViewGroup.LayoutParams(w, h)
        }

        // App-install ads style iconView, while content ads style imageView in the same slot; any
        // other view type gets no child styling.
        if(customAppAdView.nativeAdView is NativeAppInstallAdView) {
            val adView = customAppAdView.nativeAdView as NativeAppInstallAdView
            if(iconSize!=null && iconPosition!=null) {
                applyIconView(mul, adView.iconView, iconSize, iconPosition, iconEffect)
            }
            if(headlineSize!=null && headlinePosition!=null) {
                // These casts require the child views to be TextViews; isBodyText is true only for
                // the body, which gets the height-based line limit.
                applyTextView(mul, adView.headlineView as TextView,headlineSize,headlinePosition,headlineTextColor, headlineTextSize, headlineEffect,headlineShadowColor,headlineFontStyle,false)
            }
            if(bodySize!=null && bodyPosition!=null) {
                applyTextView(mul, adView.bodyView as TextView,bodySize,bodyPosition,bodyTextColor, bodyTextSize, bodyEffect,bodyShadowColor,bodyFontStyle,true)
            }
            if(actionSize!=null && actionPosition!=null) {
                applyTextView(mul, adView.callToActionView as TextView,actionSize,actionPosition,actionTextColor, actionTextSize, actionEffect,actionShadowColor,actionFontStyle,false)
            }
        }else if (customAppAdView.nativeAdView is NativeContentAdView) {
            val adView = customAppAdView.nativeAdView as NativeContentAdView
            if(iconSize!=null && iconPosition!=null) {
                applyIconView(mul, adView.imageView, iconSize, iconPosition,iconEffect)
            }
            if(headlineSize!=null && headlinePosition!=null) {
                applyTextView(mul, adView.headlineView as TextView,headlineSize,headlinePosition,headlineTextColor, headlineTextSize, headlineEffect,headlineShadowColor,headlineFontStyle,false)
            }
            if(bodySize!=null && bodyPosition!=null) {
                applyTextView(mul, adView.bodyView as TextView,bodySize,bodyPosition,bodyTextColor, bodyTextSize, bodyEffect,bodyShadowColor,bodyFontStyle,true)
            }
            if(actionSize!=null && actionPosition!=null) {
                applyTextView(mul, adView.callToActionView as TextView,actionSize,actionPosition,actionTextColor, actionTextSize, actionEffect,actionShadowColor,actionFontStyle,isBodyText = false)
            }
        }
        return this
    }

    /**
     * Requires the view's layout params to be FrameLayout.LayoutParams, or the margin casts throw.
     * The tag is overwritten even with a null effect, unlike in applyTextView.
     */
    private fun applyIconView(mul:Float, v: View, size:AdSize, position:AdPosition, effect:String?, ): View {
        v.tag = effect
        v.layoutParams.width = (size.width * mul).toInt()
        v.layoutParams.height = (size.height * mul).toInt()

        (v.layoutParams as FrameLayout.LayoutParams).leftMargin = (position.x * mul).toInt()
        (v.layoutParams as FrameLayout.LayoutParams).topMargin = (position.y * mul).toInt()

        return v
    }

    private fun applyTextView(mul:Float, v: TextView, size:AdSize, position:AdPosition, textColor:String? ="#000000", textSize:String? ="10", effect:String?="", shadowColor:String?, fontStyle:Int=0, isBodyText:Boolean): TextView {
        // A null or empty effect keeps any earlier tag.
        if(!effect.isNullOrEmpty()) v.tag = effect

        // Both colors share one try block, so an unparsable text color also skips the shadow,
        // while a bad shadow color leaves the text color already set.
        try {
            v.setTextColor(Color.parseColor(textColor))
            v.setShadowLayer(2.0f, 0.0f, 2.0f, Color.parseColor(shadowColor))
        }catch (e:java.lang.Exception) {
            // invalid colors are ignored
        }

        v.layoutParams.width  = (size.width * mul).toInt()
        v.layoutParams.height = (size.height * mul).toInt()

        (v.layoutParams as FrameLayout.LayoutParams).leftMargin  = (position.x * mul).toInt()
        (v.layoutParams as FrameLayout.LayoutParams).topMargin   = (position.y * mul).toInt()

        // A null textSize reuses the view's current pixel size, which is then scaled again; an
        // unparsable string throws. Example: "12" with a factor of 2 becomes 24px.
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize?.toFloat() ?: v.textSize) * mul)
        v.setTypeface(Typeface.DEFAULT, fontStyle)

        //UIの計算が終わるまで待つ
        v.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself first so truncation runs once, after layout has produced
            // the line count and line widths that the ellipsize helper reads.
            override fun onGlobalLayout() {
                v.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if(isBodyText) {
                    // Limits use the unscaled config height: 60 gives 5 lines, 48 gives 4 and 30
                    // gives 3.
                    val max:Int = when {
                        size.height >= 55 -> {
                            5
                        }
                        size.height >= 40 -> {
                            4
                        }
                        else -> {
                            3
                        }
                    }
                    // maxLines caps what is displayed, while the ellipsize call rewrites the text
                    // itself so the cut ends in an ellipsis.
                    v.setMaxLines(max)
                    v.setMultilineEllipsize(end = TextUtils.TruncateAt.END, maxLines = max)
                }else{
                    // Headline and action text is cut to three lines' width without changing
                    // maxLines.
                    v.setMultilineEllipsize(end = TextUtils.TruncateAt.END, maxLines = 3)
                }
            }
        })

        return v
    }

    /**
     * Uses the raw params map rather than the built config; a missing background or image key
     * becomes an empty string and no load starts.
     */
    fun applyBackgroundImage(params: Map<String, Any>,customAppAdView: GCCustomNativeAdView, placeHolderId: Int): GCNativeAdPlugin {
        val flutterParams = params
        val background:Map<String,Any>? = flutterParams["background"] as? Map<String,Any>
        val imageSrc:Any                = background?.get("image") ?: ""
        if(!TextUtils.isEmpty(imageSrc.toString())) {
            // Fetched with disk caching off, showing placeHolderId while loading, and fit-centered
            // into background_2.
            Glide.with(customAppAdView.context).load(imageSrc.toString())
                    .apply(
                            RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(placeHolderId)
                                    .fitCenter()
                    )
                    .into(customAppAdView.background_2)
        }
        return this
    }

    /**
     * Both ad kinds go through the custom view's applyNativeAdView; applyParams later styles
     * whatever nativeAdView the custom view holds.
     */
    fun applyInstallAppAd(nativeAd: NativeAppInstallAd, customAppAdView: GCCustomNativeAdView): GCNativeAdPlugin{
        customAppAdView.applyNativeAdView(nativeAd)
        return this
    }

    fun applyContentAd(nativeAd: NativeContentAd, customAppAdView: GCCustomNativeAdView): GCNativeAdPlugin {
        customAppAdView.applyNativeAdView(nativeAd)
        return this
    }

    /**
     * The match ignores case, so "Bold" or "BOLD" give bold; anything else, including null, gives
     * normal.
     */
    private fun fontStyle(fontString:String?): Int {
        return if(fontString?.toLowerCase() == "bold") Typeface.BOLD else Typeface.NORMAL
    }

}

/**
 * Does nothing when the text already fits in maxLines; otherwise it adds up the widths of the
 * first maxLines rendered lines and ellipsizes the whole text to that single width. Example: lines
 * of 100, 120 and 90 px allow 310 px of text before the cut. Needs a finished layout, since
 * view.layout is read.
 */
fun setMultilineEllipsize(view: TextView, maxLines: Int, where: TextUtils.TruncateAt) {
    if (maxLines >= view.lineCount) return

    val maxWidth = (0..maxLines - 1).map {
        view.layout.getLineMax(it)
    }.sum()
    view.text = TextUtils.ellipsize(view.text, view.paint, maxWidth, where)
}

// The plugin's calls name the text view as the receiver.
@JvmName("setMultilineEllipsizeOfView")
private fun TextView.setMultilineEllipsize(maxLines: Int, end: TextUtils.TruncateAt) = setMultilineEllipsize(this, maxLines, end)
