/*
 * Describes a timed shortcut button read from a plist dictionary: its action URL, image URL, size,
 * position and how long it stays shown. initData fills the fields and then derives switchTime from
 * DisplayTime, so switchTime reflects the data only after initData. bitmap and imgSavedPath are
 * public slots that nothing here fills.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

public class EntityShortcut extends BaseEntity {

    // default
    private final int DEFAULT_SWITCH_TIME = 5000;

    // Info data
    public String action = "";
    public String urlImg = "";
    public float width = 0;
    public float height = 0;
    public float posX = 0;
    public float posY = 0;
    /**
     * Raw DisplayTime text in seconds; it stays null when the key is absent, and setSwitchTime
     * treats that as invalid.
     */
    private String displayTime;

    // Switch time
    private long switchTime = DEFAULT_SWITCH_TIME;

    // bitmap for slide
    public Bitmap bitmap = null;

    // Path file saved
    public String imgSavedPath;

    public EntityShortcut initData(Map<String, DIDataObj> dictDataObj) {
        if (dictDataObj != null) {
            try {
                startDate = getStringValue(dictDataObj, "StartDate");
                endDate = getStringValue(dictDataObj, "EndDate");
                action = getStringValue(dictDataObj, "url");
                urlImg = getStringValue(dictDataObj, "imageUrl");
                width = getFloatValue(dictDataObj, "buttonWidth");
                height = getFloatValue(dictDataObj, "buttonHeight");
                posX = getFloatValue(dictDataObj, "buttonX");
                posY = getFloatValue(dictDataObj, "buttonY");

                if (dictDataObj.containsKey("DisplayTime")) {
                    displayTime = dictDataObj.get("DisplayTime").toString();
                }

                setSwitchTime();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return this;
    }

    /**
     * A shortcut counts as present only with a non-empty image URL and a positive width and
     * height; position is not checked.
     */
    public boolean isExistShortcutView() {
        if (!TextUtils.isEmpty(urlImg)
                && width > 0
                && height > 0) {
            return true;
        }

        return false;
    }

    /**
     * Converts seconds to milliseconds, so 3 gives 3000. Null or non-numeric text, and results
     * under 1000 such as 0 or negative values, fall back to 5000. The product is computed in int,
     * so inputs above 2147483 seconds wrap before widening to long.
     */
    private void setSwitchTime() {
        try {
            switchTime = Integer.parseInt(displayTime) * 1000;
            if (switchTime < 1000) {
                switchTime = DEFAULT_SWITCH_TIME;
            }
        } catch (NumberFormatException e) {
            switchTime = DEFAULT_SWITCH_TIME;
        }
    }

    public long getSwitchTime() {
        return switchTime;
    }

    @Override
    public String toString() {
        return "{"
                + "Action : " + action
                + ", urlImg : " + urlImg
                + ", width : " + width
                + ", height : " + height
                + ", posX : " + posX
                + ", posY : " + posY
                + ", isAvailable : " + GCUtils.isAvailable(startDate, endDate)
                + "}";
    }

}
