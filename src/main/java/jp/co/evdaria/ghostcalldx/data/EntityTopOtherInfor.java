/*
 * Holds the top screen's status-bar text color and its logo, gallery, call button and record
 * button image URLs, together with the inherited start and end dates. initData fills them from one
 * plist-style dictionary and chooses the tablet-specific key for each image when isTablet is set.
 * toString summarises the fields together with the GCUtils.isAvailable check on the date range.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

/**
 * TOP画面のその他関連情報モデル
 * 
 */
public class EntityTopOtherInfor extends BaseEntity {
	
	public String colorStatusBar = "";				// ステータスバーの文字色
	
	public String urlLogo = "";						// WebのURL
	public String urlGallery = "";
	public String urlButtonPreset = "";
	public String urlButtonRecord = "";
	
	/**
	 * After super() runs, the constructor repeats the "" defaults from the field declarations.
	 */
	public EntityTopOtherInfor() {
		super();
		
		colorStatusBar = "";
		
		urlLogo = "";
		urlGallery = "";
		urlButtonPreset = "";
		urlButtonRecord = "";
	}
	
	/**
	 * 辞書型で初期化
	 */
	public EntityTopOtherInfor initData(Map<String, DIDataObj> dictDataObj, boolean isTablet) {
		// A null map returns this with every field left at ""; any exception while reading returns
		// null, so callers must handle a null result.
		if(dictDataObj != null) {
			try {
				startDate = getStringValue(dictDataObj, "StartDate");
				endDate = getStringValue(dictDataObj, "EndDate");
				
				// The status-bar color uses one key for phones and tablets alike.
				colorStatusBar = getStringValue(dictDataObj, "StatusBarTextColor");
				
				// Each image field reads the tablet variant of its key on tablets, e.g.
				// "LogoImageNameTablet" instead of "LogoImageName".
				urlLogo = getStringValue(dictDataObj, isTablet ? "LogoImageNameTablet" : "LogoImageName");
				urlGallery = getStringValue(dictDataObj, isTablet ? "GalleryNameTablet" : "GalleryName");
				urlButtonPreset = getStringValue(dictDataObj, isTablet ? "CallButtonImageNameTablet" : "CallButtonImageName");
				urlButtonRecord = getStringValue(dictDataObj, isTablet ? "RecButtonImageNameTablet" : "RecButtonImageName");
				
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
		
		str += "ColorStatusBar : " + colorStatusBar + ", ";
		str += "urlLogo : " + urlLogo + ", ";
		str += "urlGallery : " + urlGallery + ", ";
		str += "urlButtonPreset : " + urlButtonPreset + ", ";
		str += "urlButtonRecord : " + urlButtonRecord + ", ";
		str += "isAvailable : " + GCUtils.isAvailable(startDate, endDate);
		
		str += "}";
		
		return str;
	}

}
