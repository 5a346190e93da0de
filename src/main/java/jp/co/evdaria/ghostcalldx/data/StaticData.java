/*
 * Holds process-wide static state shared by the loaders: weak bitmap caches keyed by
 * identification, plus loading flags such as _isLoadingBackground, which GCPresetImageLoader
 * raises and clears around a background fetch. The card cache is created lazily on the first add.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class StaticData {
    public static HashMap<String, WeakReference<Bitmap>> _hmReferenceThumbList = null;
    public static HashMap<String, WeakReference<Bitmap>> _hmReferenceThumbCard = null;

    public static boolean _isLoadingPlist                  = false;
    public static boolean _isFetchedPlist                  = false;
    public static boolean _isLoadingBackground             = false;
    public static boolean _isLoadingPlistSituationInfo     = false;

    /**
     * A null bitmap is ignored, leaving any earlier entry for the key in place, while a non-null
     * one replaces it; weak references let the bitmaps be collected under memory pressure.
     */
    public static void addReferenceThumbCard(String theIdentification, Bitmap theBitmap){
        if (_hmReferenceThumbCard == null) {
            _hmReferenceThumbCard = new LinkedHashMap<String, WeakReference<Bitmap>>();
        }
        if (theBitmap != null) {
            _hmReferenceThumbCard.put(theIdentification, new WeakReference<Bitmap>(theBitmap));
        }
    }

    /**
     * Returns null when the cache was never created, the key is absent, or the bitmap has been
     * collected, so callers must be ready to reload it.
     */
    public static Bitmap getReferenceThumbCard(String theIdentification){
        Bitmap aResult = null;
        WeakReference<Bitmap> aWeakReferenceThumbCard;
        if (_hmReferenceThumbCard != null && _hmReferenceThumbCard.containsKey(theIdentification)) {
            aWeakReferenceThumbCard = _hmReferenceThumbCard.get(theIdentification);
                if (aWeakReferenceThumbCard != null) {
                    aResult = aWeakReferenceThumbCard.get();
                }
        }
        return aResult;
    }

}
