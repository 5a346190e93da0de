/*
 * Supplies the main-menu plist: it downloads the locale's copy in the background, and every read
 * parses the plist again, preferring the downloaded file over the copy bundled in the app
 * resources. A download sets the shared loading and fetched flags in StaticData and posts
 * EventFetchPlist when it ends. On success it also re-initialises the ad managers, then posts
 * EventRefreshPlist if the plist's version differs from the one stored for the current locale.
 * Readers either take a named top-level array as raw objects or, for the genre order, flatten
 * dictionary entries into string maps filtered by GCUtils.isAvailable on their StartDate and
 * EndDate values.
 */
package jp.co.evdaria.ghostcalldx.mainmenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.ads.AdHelper;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdManager;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdPickupManager;
import jp.co.evdaria.ghostcalldx.data.StaticData;
import jp.co.evdaria.ghostcalldx.eventbus.EventFetchPlist;
import jp.co.evdaria.ghostcalldx.eventbus.EventRefreshPlist;
import jp.co.evdaria.ghostcalldx.loader.MyLoader;
import jp.co.evdaria.ghostcalldx.mainmenu.provider.io.TopSituationIOUtil;
import jp.co.evdaria.ghostcalldx.network.FetchDataNetworkHelper;
import jp.co.evdaria.ghostcalldx.network.OnFetchedDataNetworkListener;
import jp.co.evdaria.ghostcalldx.plist.DIPlistParser;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIArrayDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

import org.greenrobot.eventbus.EventBus;

public class MainMenuProvider {
    private final String TAG = MainMenuProvider.class.getSimpleName();
    private static MainMenuProvider mainMenuProvider;
    private final MyLoader myLoader = new MyLoader();

    private MainMenuProvider(){}

    public static MainMenuProvider getInstance() {
        if (mainMenuProvider == null) {
            mainMenuProvider = new MainMenuProvider();
        }
        return mainMenuProvider;
    }

    /**
     * Drops the shared instance so the next getInstance builds a fresh one with a new loader;
     * references already handed out keep the old object.
     */
    public void setNullInstance(){
        mainMenuProvider = null;
    }

    /**
     * Only "ko" is kept; any other value, null included, maps to "jp", so both the download URL
     * and the bundled resource fall back to the Japanese data.
     */
    private static String getConvertedLocaleString(String currentLocale) {
        String convertedLocale = "jp";
        if ("ko".equals(currentLocale)) {
            convertedLocale = "ko";
        }
        return convertedLocale;
    }

    /**
     * Takes the locale from the application's current setting, converted the same way as the
     * one-argument form.
     */
    private static String getMainMenuUrlString() {
        return "https://contents.example/v4_6/situations_info/" + getConvertedLocaleString(GCApplication.getInstance().getCurrentLocaleSymbol()) + "_android_mainMenu.plist";
    }

    private static String getMainMenuUrlString(String resLocaleString) {
        return "https://contents.example/v4_6/situations_info/" + resLocaleString + "_android_mainMenu.plist";
    }

    @SuppressWarnings("unused")
    public void fetchMainMenuPlist(String resLocaleString){
        String mUrl = getMainMenuUrlString(getConvertedLocaleString(resLocaleString));
        downloadMainMenuPlist(mUrl);
        SituationInfoProvider.getInstance().fetchSituationInfo(false);
    }

    @SuppressWarnings("unused")
    public void fetchMainMenuPlist() {
        String mUrl = getMainMenuUrlString();
        downloadMainMenuPlist(mUrl);
        SituationInfoProvider.getInstance().fetchSituationInfo(false);
    }

    /**
     * Differs from fetchMainMenuPlist only in passing true to fetchSituationInfo. Both requests
     * start independently, with no ordering between them.
     */
    public void fetchMainMenuPlistWhenDeleteOldData() {
        String mUrl = getMainMenuUrlString();
        downloadMainMenuPlist(mUrl);
        SituationInfoProvider.getInstance().fetchSituationInfo(true);
    }

    private void downloadMainMenuPlist(String url) {

        final Context context = GCApplication.getInstance().getApplicationContext();

        Log.d(TAG, "downloadMainMenuPlist >>> url : " + url);

        // Raised before the request starts and lowered in both callbacks, so observers see a
        // pending download until one of them runs.
        StaticData._isLoadingPlist = true;
        new FetchDataNetworkHelper(myLoader, url, TopSituationIOUtil.createSituationListPlistName(), context.getFilesDir().getAbsolutePath(), new OnFetchedDataNetworkListener() {
            @Override
            public void onSuccess(String imageFilePath) {
                StaticData._isLoadingPlist = false;
                StaticData._isFetchedPlist = true;
                // The fetch event goes out before the ad managers are initialised and before the
                // version check runs.
                EventBus.getDefault().post(new EventFetchPlist(2));
                // NativeAD & 広告初期化
                NativeAdManager.getInstance().initNativeAdData();
                NativeAdPickupManager.getInstance().initNativeAdData();
                AdHelper.getInstance().initAd();
                // The version check parses the plist again through getRawPlist, so it sees
                // whatever saved file exists at that moment.
                notifyRefreshSceneIfNeeded();
            }

            @Override
            public void onFailed() {
                // The chained assignment sets both flags false. The same event is posted as on
                // success, so listeners must read the flags to tell the two outcomes apart.
                StaticData._isLoadingPlist =
                StaticData._isFetchedPlist = false;
                EventBus.getDefault().post(new EventFetchPlist(2));
            }
        }).execute();
    }

    private void notifyRefreshSceneIfNeeded() {
        try {
            // 現在のplistデータのバージョンを取得
            Map<String,DIDataObj> mapMainMenuPlist = ((DIDictionaryDataObj)getRawPlist()).getDictionaryValue();
            // A missing "version" key makes toString throw; the catch then skips the comparison,
            // and no refresh is posted.
            final String fetchedVersionMainMenuPlist = mapMainMenuPlist.get("version").toString();
            Log.d(TAG,"notifyRefreshSceneIfNeeded >>> fetchedVersionMainMenuPlist : " + fetchedVersionMainMenuPlist);
            // 現在記録されているバージョンデータ
            String currentLocale = GCApplication.getInstance().getCurrentLocaleSymbol();
            // The stored version is kept per locale and defaults to "-1" when none has been
            // written, so the first successful download for a locale counts as a change unless the
            // plist's version is -1.
            String latestVersionMainMenuPlist = GCApplication.getInstance().getDataPreferenceManager().getDataStringFromHolder("prefHolder_mainMenuVersion_" + currentLocale, "-1");
            Log.d(TAG,"notifyRefreshSceneIfNeeded >>> latestVersionMainMenuPlist : " + latestVersionMainMenuPlist);
            // バージョンが異なる場合
            if (!latestVersionMainMenuPlist.equalsIgnoreCase(fetchedVersionMainMenuPlist)) {
                GCApplication.getInstance().getDataPreferenceManager().writeStringData("prefHolder_mainMenuVersion_" + currentLocale, fetchedVersionMainMenuPlist);
                // 画面リフレッシュ
                EventBus.getDefault().post(new EventRefreshPlist(true, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the locale's bundled resource first, then, if a saved file exists, parses that and
     * replaces the result. If reading the saved file fails, the bundled result stays, because the
     * assignment happens only after parse returns; if both fail, the result is null. Every call
     * reads and parses again, with no caching.
     */
    private DIDataObj getRawPlist() {
        DIDataObj rawDataObj = null;
        Context context = GCApplication.getInstance().getApplicationContext();
        String savedPath = TopSituationIOUtil.getSavedPlistPath(context);
        DIPlistParser parser = new DIPlistParser(context);
        try {
            InputStream is;
            if ("ko".equals(GCApplication.getInstance().getCurrentLocaleSymbol())) {
                is = context.getResources().openRawResource(R.raw.ko_android_main_menu);
            } else {
                is = context.getResources().openRawResource(R.raw.jp_android_main_menu);
            }
            rawDataObj = parser.parse(is);
            is.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // 最新の plistデータが存在する場合、それを使用する
            File _file = new File(savedPath);
            if (_file.exists()) {
                FileInputStream is = new FileInputStream(savedPath);
                rawDataObj = parser.parse(is);
                is.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rawDataObj;
    }

    public List<Map<String,String>> getOrderCharacterConfigs(){
        List<Map<String,String>> result = null;
        try {
            result = convertGeneralList(getRawPlist(), "genreNames");

            if(null != result){
                // Iterating backwards lets entries be removed by index without shifting the ones
                // not yet visited.
                for (int i = result.size() - 1; i >= 0; i--) {
                    Map<String, String> map = result.get(i);
                    if(!GCUtils.isAvailable(map.get("StartDate"), map.get("EndDate"))) {
                        result.remove(i);
                    }
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Merges the order lists of all genres that pass the date filter into one comma-terminated
     * string; it returns "" when there are none or on error.
     */
    public String getOrderCharacters() {
        String result = "";
        try {

            List<Map<String,String>> listContent = getOrderCharacterConfigs();

            if (null != listContent) {
                if(listContent.size() > 0){
                    Map<String,String> orderObj;
                    String orders;
                    for (int k = 0; k<listContent.size(); k++){
                        orderObj = listContent.get(k);
                        if (null != orderObj) {
                            orders = orderObj.get("order");

                            if (!TextUtils.isEmpty(orders)) {
                                for (String orderCharacter : orders.split(",")) {
                                    // Each comma-separated name is appended once with a trailing
                                    // comma, skipping empty names and any containing "nativeAd(".
                                    // Duplicates are found by searching the accumulated string for
                                    // the name plus a comma. Example: orders "a,b" and
                                    // "b,nativeAd(x),c" give "a,b,c,".
                                    if(!TextUtils.isEmpty(orderCharacter) &&!",".equals(orderCharacter) && !result.contains(orderCharacter + ",") && !orderCharacter.contains("nativeAd(")){
                                        result += orderCharacter +",";
                                    }
                                }
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the raw order string of the genre at that position in the date-filtered list.
     * Positions past the end, and negative ones (whose exception is caught), give "". A genre
     * without an "order" key gives null.
     */
    public String getOrderCharacters(int order) {
        String result = "";
        try {

            List<Map<String,String>> listContent = getOrderCharacterConfigs();

            if (null != listContent) {
                if(listContent.size() > order){
                    Map<String,String> orderObj = listContent.get(order);

                    if (null != orderObj) {
                        result = orderObj.get("order");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the array stored under key, or null if the plist is missing, the key is absent or
     * the value is not an array, since the cast failure is caught.
     */
    private List<DIDataObj> getListRawData(String key) {
        DIDataObj rawDataObj = getRawPlist();

        try {
            DIArrayDataObj listRawData =  (DIArrayDataObj)(((DIDictionaryDataObj) rawDataObj).getDictionaryValue().get(key));

            if (null != listRawData) {
                return listRawData.getArrayValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * NativeAD取得
     * @return リストオブジェクト
     */
    public List<DIDataObj> getRawDataNativeAd() {
        return getListRawData("nativeAds");
    }

    /**
     * おすすめコンテンツ取得
     * @return リストオブジェクト
     */
    public List<DIDataObj> getRawDataPickup() {
        return getListRawData("pickupList");
    }

    /**
     * 広告バナー取得
     * @return リストオブジェクト
     */
    public List<DIDataObj> getRawDataAdBanner() {
        return getListRawData("bannerAds");
    }

    /**
     * 広告インターステシャル取得
     * @return リストオブジェクト
     */
    public List<DIDataObj> getRawDataAdInterstitial() {
        return getListRawData("InterstitialAds");
    }

    /**
     * 背景画像取得
     * @return リストオブジェクト
     */
    public List<DIDataObj> getRawDataBackImages() {
        return getListRawData("backImages");
    }

    /**
     * ギャラリー画像取得
     * @return リストオブジェクト
     */
    public List<DIDataObj> getRawDataGallery() {
        return getListRawData("galleries");
    }

    /**
     * ギャラリー特殊画像取得
     * @return リストオブジェクト
     */
    public List<DIDataObj> getRawDataSpecialGallery() {
        return getListRawData("specialGalleries");
    }

    /**
     * ショートカット取得
     * @return リストオブジェクト
     */
    public List<DIDataObj> getRawDataShortcut() {
        // Unlike the other getters, "shortcut" may hold either an array (type 2) or a single
        // dictionary (type 1). A lone dictionary is wrapped in a one-element fixed-size list, so
        // HelperShortcut sees the same shape either way.
        DIDataObj rawDataObj = getRawPlist();

        try {
            DIDataObj listRawData =  (DIDataObj)(((DIDictionaryDataObj) rawDataObj).getDictionaryValue().get("shortcut"));

            if (null != listRawData) {
                if (2 == listRawData.getDataType()) {
                    DIArrayDataObj arrObj = (DIArrayDataObj)listRawData;
                    if (null != arrObj) {
                        return arrObj.getArrayValue();
                    }
                } else if (1 == listRawData.getDataType()) {
                    return Arrays.asList(new DIDataObj[]{listRawData});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Flattens each dictionary in the array under key into a map of its values' toString forms and
     * skips non-dictionary entries. Errors are caught, so a missing key yields an empty list, and
     * a failure part-way returns the maps built so far.
     */
    private List<Map<String, String>> convertGeneralList(DIDataObj rawDiv, String key) {
        List<Map<String, String>> result = new ArrayList<>();
        try {
            DIArrayDataObj listContent = ((DIArrayDataObj) ((DIDictionaryDataObj) rawDiv).getDictionaryValue().get(key));

            for (DIDataObj entity : listContent.getArrayValue()) {

                if(!(entity instanceof DIDictionaryDataObj)){
                    continue;
                }

                Map<String, DIDataObj> mapDataObj = ((DIDictionaryDataObj) entity).getDictionaryValue();
                Iterator<String> itr = mapDataObj.keySet().iterator();
                Map<String, String> data = new HashMap<>();

                while (itr.hasNext()) {
                    String dataKey = itr.next();
                    data.put(dataKey, mapDataObj.get(dataKey).toString());
                }
                result.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
