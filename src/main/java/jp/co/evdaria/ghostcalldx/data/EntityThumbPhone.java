/*
 * Reads a phone-screen thumbnail image name and its start and end dates from a plist-style
 * dictionary, copying each value's toString only when its key exists, so absent keys keep the ""
 * defaults.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

/**
 * 電話画面遷移カテゴリー画像データモデル
 * 
 */
public class EntityThumbPhone {
	
	/** キー名 */
	final String KEY_LIST_FILE_NAME = "imgNameURL";
	final String KEY_START_DATE = "StartDate";
	final String KEY_END_DATE = "EndDate";
	
	/**
	 * DictDataObj型で初期化
	 * 
	 * @param dictDataObj
	 * @return 初期化の戻り値
	 */
	public EntityThumbPhone initData(Map<String, DIDataObj> dictDataObj) {
		// A null map returns this unchanged; an exception, such as from a key mapped to null,
		// returns null.
		if(dictDataObj != null) {
			try {
				if(dictDataObj.containsKey(KEY_LIST_FILE_NAME)) {
					imgName = dictDataObj.get(KEY_LIST_FILE_NAME).toString();
				}
				
				if(dictDataObj.containsKey(KEY_START_DATE)) {
					startDate = dictDataObj.get(KEY_START_DATE).toString();
				}
				
				if(dictDataObj.containsKey(KEY_END_DATE)) {
					endDate = dictDataObj.get(KEY_END_DATE).toString();
				}
				
			} catch(Exception e) {
				e.printStackTrace();
				
				return null;
			}
			
		}
		
		return this;
	}
	
	public String imgName = "";
	public String startDate = "";
	public String endDate = "";
	
}
