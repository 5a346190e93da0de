package jp.co.evdaria.ghostcalldx.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.WeakHashMap;

/**
 * Caches images by string key in weak-keyed maps, so an entry can disappear once its key is no
 * longer strongly referenced elsewhere; callers must handle a null result.
 */
public class EntityTopManager {
    public WeakHashMap<String, Drawable> whmTopContent = new WeakHashMap<String, Drawable>();
    private WeakHashMap<String, Bitmap> whmImageContent = new WeakHashMap<String, Bitmap>();

    /**
     * add data image to list
     * @param strImage
     * @param img
     */
    public void addItem(String strImage, Drawable img) {
        try {
            // A null Drawable is stored as given, unlike the Bitmap overload, which skips null.
            whmTopContent.put(strImage, img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get data image from list
     * @param strIndex
     * @return
     */
    public Drawable getDrawableItemTop(String strIndex) {
        Drawable itemTop = null;

        try {
            // Returns null both when the key is absent and when the entry has been collected.
            itemTop = whmTopContent.get(strIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemTop;
    }

    /**
     * add data image to list
     * @param strImage
     * @param img
     */
    public void addItem(String strImage, Bitmap img) {
        try {
            // A null Bitmap is ignored, so any earlier image for the key stays in place.
            if (null != img) {
                whmImageContent.put(strImage, img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get data image from list
     * @param strIndex
     * @return
     */
    public Bitmap getImageItem(String strIndex) {
        Bitmap itemTop = null;

        try {
            itemTop = whmImageContent.get(strIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemTop;
    }
}
