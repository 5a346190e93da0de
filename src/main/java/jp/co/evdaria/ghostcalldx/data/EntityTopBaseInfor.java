/*
 * Holds the top screen's base image URL together with the inherited start and end dates, all
 * filled by initData from one plist-style dictionary.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

/**
 * TOP画面の基本情報モデル
 * 
 */
public class EntityTopBaseInfor extends BaseEntity {
	
	public String urlImg;							// WebのURL
	
	
	/**
	 * 辞書型で初期化
	 */
	public EntityTopBaseInfor initData(Map<String, DIDataObj> dictDataObj, boolean isTablet) {
		if(dictDataObj != null) {
			try {
				startDate = getStringValue(dictDataObj, "StartDate");
				endDate = getStringValue(dictDataObj, "EndDate");
				// Tablets read "ImageNameTablet" and other devices read "ImageName"; the other key
				// is ignored.
				urlImg = getStringValue(dictDataObj, isTablet ? "ImageNameTablet" : "ImageName");

			} catch (Exception e) {
				e.printStackTrace();
				
				return null;
			}
		}
		
		return this;
	}

	/**
	 * to string
	 */
	@Override
	public String toString() {
		String str = "";
		
		str += "{";
		str += "UrlImg : " + urlImg + ", ";
		// Reports the GCUtils.isAvailable result for the stored dates rather than the dates
		// themselves.
		str += "isAvailable : " + GCUtils.isAvailable(startDate, endDate);
		str += "}";
		
		return str;
	}
	
}
