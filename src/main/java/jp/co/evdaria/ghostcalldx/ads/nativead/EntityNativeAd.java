/*
 * Turns one ad entry, a map of keyed data objects, into a populated ad record and classifies it.
 * initData copies the known keys into fields, derives the display interval through setSwitchTime,
 * and then picks adType from the link, image and adsFacebook values. The adType flags set earlier
 * in initData decide which branch the final classification takes, so initData must run before
 * adType, switchTime or the flags are read.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

public class EntityNativeAd {
    public final static int NATIVE_AD_P = 1;
    public final static int NATIVE_AD_GG = 2;
    public final static int NATIVE_AD_USER = 3;
    public final static int NATIVE_AD_FB = 4;
    public final static int DEFAULT_SWITCH_TIME = 5000;
    /**
     * Set only when LinkURL is exactly "ads:GoogleNativeAds"; it keeps an entry with an image from
     * being classed as NATIVE_AD_USER.
     */
    public boolean isContainAdGg = false;
    public boolean isContainAdFb = false;
    /**
     * Stays -1 when no rule in initData matches, for example an entry with neither a Google link,
     * an image nor an adsFacebook value.
     */
    public int adType = -1;
    public String id;
    private String version;
    private String displayTime;
    private String adsFacebook;
    public String linkUrl;
    public String startDate;
    public String endDate;
    /**
     * Milliseconds between switches, always at least 1000 once setSwitchTime has run.
     */
    public long switchTime;
    public String urlImage;
    public String imgSavedPath;
    public Bitmap bitmap = null;

    public EntityNativeAd(){

    }

    /**
     * Missing keys leave their fields untouched, and a null map returns this unchanged. Any
     * exception returns null instead of this, so callers must check the result. A non-numeric
     * adsFacebook reaches Integer.parseInt only when the user-ad branch is skipped, and then
     * yields null.
     */
    public EntityNativeAd initData(Map<String, DIDataObj> dictDataObj){
        try{
            if(dictDataObj != null){
                if(dictDataObj.containsKey("id")) id = dictDataObj.get("id").toString();
                if(dictDataObj.containsKey("Version")) version = dictDataObj.get("Version").toString();
                if(dictDataObj.containsKey("LinkURL")){
                    linkUrl = dictDataObj.get("LinkURL").toString();
                    if("ads:GoogleNativeAds".equals(linkUrl)){
                        isContainAdGg = true;
                        adType = NATIVE_AD_GG;
                    }
                }
                if(dictDataObj.containsKey("StartDate")) startDate = dictDataObj.get("StartDate").toString();
                if(dictDataObj.containsKey("EndDate")) endDate = dictDataObj.get("EndDate").toString();
                if(dictDataObj.containsKey("DisplayTime")) displayTime = dictDataObj.get("DisplayTime").toString();
                setSwitchTime();
                if(dictDataObj.containsKey("adsFacebook")){
                    adsFacebook = dictDataObj.get("adsFacebook").toString();
                    if(!TextUtils.isEmpty(adsFacebook)){
                        isContainAdFb = true;
                    }
                }
                if(dictDataObj.containsKey("ImageName")){
                    urlImage = dictDataObj.get("ImageName").toString();
                }
                // A user ad needs an image and neither other flag. Otherwise a numeric adsFacebook
                // above 50 gives NATIVE_AD_FB, replacing NATIVE_AD_GG if that was set. For
                // example, "60" gives FB and "30" leaves the earlier type.
                if(!TextUtils.isEmpty(urlImage) && !isContainAdGg && !isContainAdFb){
                    adType = NATIVE_AD_USER;
                }else if(isContainAdFb && Integer.parseInt(adsFacebook) > 50){
                    adType = NATIVE_AD_FB;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return this;
    }

    /**
     * A null or non-numeric displayTime falls back to 5000. For example, "3" gives 3000, while "0"
     * gives 0, which the check below also turns into 5000.
     */
    public void setSwitchTime() {
        try {
            switchTime = Integer.parseInt(displayTime) * 1000;
        } catch (NumberFormatException e) {
            switchTime = DEFAULT_SWITCH_TIME;
        }
        if (switchTime < 1000) {
            switchTime = DEFAULT_SWITCH_TIME;
        }
    }

    public String getLinkUrl(){
        // Returns "" for a null or empty link so callers never get null, and trims surrounding
        // whitespace otherwise.
        return !TextUtils.isEmpty(linkUrl) ? linkUrl.trim() : "";
    }

    @Override
    public String toString() {
        return "{ID : " + id +
                ", DisplayTime : " + switchTime +
                ", LinkUrl : " + linkUrl +
                ", StartDate : " + startDate +
                ", EndDate : " + endDate +
                ", UrlImage : " + urlImage + "}";
    }

}
