/*
 * Builds a lookup of native ad entries by id from the main menu's raw native-ad data. It keeps
 * only dictionary entries whose parsed start and end dates pass GCUtils.isAvailable.
 * initNativeAdData must run first; until then lookups return null and the list reports nothing
 * available.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

public class NativeAdManager {
	private static NativeAdManager _instance;
	private HashMap<String, EntityNativeAd> hmNativeAds = null;

	private NativeAdManager() {
	}

	public static NativeAdManager getInstance() {
		if (_instance == null) {
			_instance = new NativeAdManager();
		}
		return _instance;
	}

	public void initNativeAdData() {
		try {
			// Each call makes a new LinkedHashMap, dropping earlier entries and keeping source
			// order. A repeated id overwrites the value but keeps its first position.
			hmNativeAds = new LinkedHashMap<>();
			List<DIDataObj> listAdsNative = MainMenuProvider.getInstance().getRawDataNativeAd();
			if (listAdsNative != null) {
				for (DIDataObj itemObj : listAdsNative) {
					// 1 = dictionary entry
					if (itemObj.getDataType() == 1) {
						DIDictionaryDataObj itemEntity = (DIDictionaryDataObj) itemObj;
						Map<String, DIDataObj> itemValue = itemEntity.getDictionaryValue();

						EntityNativeAd nativeAdsItem = new EntityNativeAd().initData(itemValue);
						// initData may return null, and such entries are skipped.
						if (nativeAdsItem != null) {
							if (GCUtils.isAvailable(nativeAdsItem.startDate, nativeAdsItem.endDate)) {
								hmNativeAds.put(nativeAdsItem.id, nativeAdsItem);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public EntityNativeAd getNativeAdById(String id) {
		if (hmNativeAds != null) {
			return hmNativeAds.get(id);
		}
		return null;
	}

	public boolean isListNativeAdAvailable() {
		if (hmNativeAds != null && hmNativeAds.size() > 0) {
			return true;
		}
		return false;
	}
}
