/*
 * Builds two lists of ad-network settings, one for interstitials and one for banners, from raw
 * entries that MainMenuProvider supplies, and hands out the first entry whose date window is open
 * right now. initAd must run before either getter; until then both lists are null and both getters
 * return null. The two init methods differ only in their source list and target field. Each keeps
 * only dictionary entries that parse and are available at load time.
 */
package jp.co.evdaria.ghostcalldx.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;

public class AdHelper {

    /**
     * SINGLETON PATTERN
     */
    private static AdHelper _instance = null;
    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static AdHelper getInstance() {
        if (_instance == null) {
            _instance = new AdHelper();
        }
        return _instance;
    }

    /**
     * Variables
     */
    private ArrayList<EntityAdNormalPlist> arrAdInterstitial = null;
    private ArrayList<EntityAdNormalPlist> arrAdBanner = null;

    //----------------------------------------------------------------------------------------------

    private AdHelper() { }

    /**
     * Each init method starts a new list, so calling this again replaces earlier results instead
     * of adding to them.
     */
    public void initAd() {
        initAdBanner();
        initAdInterstitial();
    }

    /**
     * Private Functions
     */
    private void initAdInterstitial() {
        try {
            // The list is assigned before parsing starts, so a Throwable partway through leaves
            // the entries gathered so far in place rather than a null list.
            arrAdInterstitial = new ArrayList<>();

            List<DIDataObj> arrAdInterstitialRawDataObj = MainMenuProvider.getInstance().getRawDataAdInterstitial();
            if (arrAdInterstitialRawDataObj != null) {
                for (DIDataObj obj : arrAdInterstitialRawDataObj) {
                    // 1 : dictionary entry
                    if (obj.getDataType() == 1) {
                        // The cast relies on the type check above; entries of any other type are
                        // skipped.
                        Map<String, DIDataObj> distributeDict = ((DIDictionaryDataObj)obj).getDictionaryValue();
                        EntityAdNormalPlist ad = (new EntityAdNormalPlist()).initData(distributeDict);
                        // An entry outside its date window at load time is dropped for good, so it
                        // stays missing even once its window opens, until initAd runs again.
                        if (ad != null && ad.isAvailable()) {
                            arrAdInterstitial.add(ad);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initAdBanner() {
        try {
            arrAdBanner = new ArrayList<>();

            List<DIDataObj> arrAdBannerRawDataObj = MainMenuProvider.getInstance().getRawDataAdBanner();
            if (arrAdBannerRawDataObj != null) {
                for (DIDataObj obj : arrAdBannerRawDataObj) {
                    // 1 : dictionary entry
                    if (obj.getDataType() == 1) {
                        Map<String, DIDataObj> distributeDict = ((DIDictionaryDataObj)obj).getDictionaryValue();
                        EntityAdNormalPlist ad = (new EntityAdNormalPlist()).initData(distributeDict);
                        if (ad != null && ad.isAvailable()) {
                            arrAdBanner.add(ad);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Public Functions
     */
    public EntityAdNormalPlist getAdInterstitialWillShow() {
        if (arrAdInterstitial != null) {
            // Availability is checked again here because time may have passed since loading; list
            // order sets priority, so the first open entry wins.
            for (EntityAdNormalPlist ad : arrAdInterstitial) {
                if (ad.isAvailable()) {
                    return ad;
                }
            }
        }
        return null;
    }

    public EntityAdNormalPlist getAdBannerWillShow() {
        // Same first-open-entry rule as the interstitial getter, applied to the banner list.
        if (arrAdBanner != null) {
            for (EntityAdNormalPlist ad : arrAdBanner) {
                if (ad.isAvailable()) {
                    return ad;
                }
            }
        }
        return null;
    }

}
