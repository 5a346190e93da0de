/*
 * Builds an ordered list of pickup ad entries from the main menu's raw pickup data. It keeps
 * dictionary entries whose start and end dates pass GCUtils.isAvailable, and initNativeAdData must
 * run before the list exists.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

public class NativeAdPickupManager {
	private static NativeAdPickupManager _instance;
	private ArrayList<EntityNativeAd> arrListNativeAds = null;

	private NativeAdPickupManager() {

	}

	public static NativeAdPickupManager getInstance() {
		if (_instance == null) {
			_instance = new NativeAdPickupManager();
		}
		return _instance;
	}

	public void initNativeAdData() {
		try {
			// The list is replaced on each call. Entries sharing an id are all kept, in source
			// order.
			arrListNativeAds = new ArrayList<>();
			List<DIDataObj> listAdsNative = MainMenuProvider.getInstance().getRawDataPickup();
			if (listAdsNative != null) {
				for (DIDataObj itemObj : listAdsNative) {
					// 1 = dictionary entry
					if (itemObj.getDataType() == 1) {
						DIDictionaryDataObj itemEntity = (DIDictionaryDataObj) itemObj;
						Map<String, DIDataObj> itemValue = itemEntity.getDictionaryValue();

						EntityNativeAd nativeAdsItem = new EntityNativeAd().initData(itemValue);
						// Entries for which initData returns null are skipped.
						if (nativeAdsItem != null) {
							if (GCUtils.isAvailable(nativeAdsItem.startDate, nativeAdsItem.endDate)) {
								arrListNativeAds.add(nativeAdsItem);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the field itself, not a copy, so a caller's changes alter the stored list; it is
	 * null before initNativeAdData runs.
	 */
	public ArrayList<EntityNativeAd> getListNativeAds() {
		return arrListNativeAds;
	}
}
