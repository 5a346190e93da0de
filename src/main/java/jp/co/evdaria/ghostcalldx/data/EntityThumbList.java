/*
 * Reads list and grid thumbnail image names, a display period, and the period of a nested
 * "NewMark" dictionary from one plist-style dictionary entry. Each value is copied with toString
 * only when its key is present, so absent keys keep the "" defaults declared at the end of the
 * class.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;

/**
 * 一覧画面遷移カテゴリー画像データモデル
 * 
 */
public class EntityThumbList {
	
	/** キー名 */
	final String KEY_LIST_FILE_NAME = "listimgNameURL";
	final String KEY_GRID_FILE_NAME = "gridimgNameURL";
	
	final String KEY_MARK_NEW = "NewMark";
	final String KEY_START_DATE = "StartDate";
	final String KEY_END_DATE = "EndDate";
	
	public static final int NEW = 0;
	public static final int DEFAULT = -1;
	
	/**
	 * DictDataObj型で初期化
	 * 
	 * @param dictDataObj
	 * @return 初期化の戻り値
	 */
	public EntityThumbList initData(Map<String, DIDataObj> dictDataObj) {
		// A null map returns this with every field still "". A key mapped to null, or any other
		// failure outside the NewMark block, makes the method return null.
		if(dictDataObj != null) {
			try {
				if(dictDataObj.containsKey(KEY_LIST_FILE_NAME)) {
					lstImgName = dictDataObj.get(KEY_LIST_FILE_NAME).toString();
				}
				
				if(dictDataObj.containsKey(KEY_GRID_FILE_NAME)) {
					gridImgName = dictDataObj.get(KEY_GRID_FILE_NAME).toString();
				}
				
				if(dictDataObj.containsKey(KEY_START_DATE)) {
					startDate = dictDataObj.get(KEY_START_DATE).toString();
				}
				
				if(dictDataObj.containsKey(KEY_END_DATE)) {
					endDate = dictDataObj.get(KEY_END_DATE).toString();
				}
				
				///////////////////////////////////////////////////////////////////////////////////////
				
				try {
					// Casting null yields null, so a missing NewMark key simply skips the block.
					DIDictionaryDataObj dictDataObjChild = (DIDictionaryDataObj)dictDataObj.get(KEY_MARK_NEW);
					if(dictDataObjChild != null) {
						Map<String, DIDataObj> dictDataChild = dictDataObjChild.getDictionaryValue();
						if(dictDataChild != null) {
							if(dictDataChild.containsKey(KEY_START_DATE)) {
								markStartDate = dictDataChild.get(KEY_START_DATE).toString();
							}
							
							if(dictDataChild.containsKey(KEY_END_DATE)) {
								markEndDate = dictDataChild.get(KEY_END_DATE).toString();
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				///////////////////////////////////////////////////////////////////////////////////////
				
			} catch(Exception e) {
				e.printStackTrace();
				
				return null;
			}
			
		}
		
		return this;
	}
	
	public String gridImgName = "";
	public String lstImgName = "";
	public String markStartDate = "";
	public String markEndDate = "";
	public String startDate = "";
	public String endDate = "";
	
}
