/*
 * Holds one plist dictionary that maps keys to child values, reporting data type 1.
 */
package jp.co.evdaria.ghostcalldx.plist.dataobj;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Description	plistの辞書（dict）。キーはplistに書かれた順に並ぶ
 */
@SuppressWarnings("serial")
public class DIDictionaryDataObj extends DIDataObj {

    /**
     * A LinkedHashMap keeps insertion order, so iterating or printing follows the plist's key
     * order. Putting a key again replaces its value but keeps its first position.
     */
    private final HashMap<String, DIDataObj> mDictionary = new LinkedHashMap<String, DIDataObj>();

    @Override
    public int getDataType() {
        return 1;
    }

    public HashMap<String, DIDataObj> getDictionaryValue() {
        return mDictionary;
    }

    @Override
    public String toString() {
        return mDictionary.toString();
    }
}
