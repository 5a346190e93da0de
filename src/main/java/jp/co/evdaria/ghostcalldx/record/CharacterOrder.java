/*
 * Reads plist resources that hold an array of dictionaries and pulls out integer type numbers as
 * (key, number) pairs, keeping document order. getGeneralOrder does the parsing for one key.
 * getRecordBackgroundOrder calls it once per key and zips the two lists by index into small maps,
 * first for the character resource and then for the background one. getCharacterRecordOrder is a
 * thin wrapper that reads the character_type key.
 */
package jp.co.evdaria.ghostcalldx.record;

import android.content.Context;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.DIPlistParser;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIArrayDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;

public class CharacterOrder {
    // //////////////////////////Characterのデフォルト順番 /////////////////////////////////////////

    private CharacterOrder() {
    }

    /**
     * type 番号を取得する
     *
     * @param key キーを渡す
     * @return 対応した番号を取得
     */
    public static List<SimpleEntry<String, Integer>> getGeneralOrder(
            Context context, int resId, String key) {
        // The result stays empty when the parsed root is not an array. Items that are not
        // dictionaries, lack the key, or whose value text will not parse as an int are skipped
        // silently, so the list can be shorter than the array.
        List<SimpleEntry<String, Integer>> ret = new ArrayList<SimpleEntry<String, Integer>>();

        DIPlistParser parser = new DIPlistParser(context);
        DIDataObj data = parser.parse(resId);
        if (!(data instanceof DIArrayDataObj)) {
            return ret;
        }

        DIArrayDataObj dicArray = (DIArrayDataObj) data;
        for (DIDataObj item : dicArray.getArrayValue()) {
            if (!(item instanceof DIDictionaryDataObj)) {
                continue;
            }

            DIDictionaryDataObj obj = (DIDictionaryDataObj) item;
            Map<String, DIDataObj> aValues = obj.getDictionaryValue();
            if (!aValues.containsKey(key)) {
                continue;
            }

            DIDataObj value = aValues.get(key);
            // Parsing relies on the value's toString text, and any parse exception only drops that
            // item.
            String number = value.toString();
            try {
                Integer num = Integer.parseInt(number);
                // Every entry carries the same key, so the entries differ only in their position
                // and number.
                SimpleEntry<String, Integer> order = new SimpleEntry<String, Integer>(key, num);
                ret.add(order);
            } catch (Exception e) {
            }
        }

        return ret;
    }

    public static List<Map<String, Integer>> getRecordBackgroundOrder(
            Context context, int resCharacter, int resBackground) {
        List<SimpleEntry<String, Integer>> cOrder_ = getGeneralOrder(context,
                resCharacter, "background_type");
        List<SimpleEntry<String, Integer>> bOrder_ = getGeneralOrder(context,
                resCharacter, "character_type");
        List<Map<String, Integer>> ret = new ArrayList<Map<String, Integer>>();
        // Pairs the i-th background_type entry with the i-th character_type entry, so the two
        // lists must line up. For example, (background_type,2) and (character_type,5) give the map
        // {background_type=2, character_type=5}.
        for (int i = 0; i < cOrder_.size(); i++) {
            SimpleEntry<String, Integer> c = cOrder_.get(i);
            SimpleEntry<String, Integer> b = bOrder_.get(i);

            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put(c.getKey(), c.getValue());
            map.put(b.getKey(), b.getValue());
            ret.add(map);
        }

        // Rows from the resBackground resource are appended after the first loop's rows, so those
        // rows always come first in the result.
        cOrder_ = getGeneralOrder(context, resBackground, "background_type");
        bOrder_ = getGeneralOrder(context, resBackground, "character_type");
        for (int i = 0; i < cOrder_.size(); i++) {
            SimpleEntry<String, Integer> c = cOrder_.get(i);
            SimpleEntry<String, Integer> b = bOrder_.get(i);

            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put(c.getKey(), c.getValue());
            map.put(b.getKey(), b.getValue());
            ret.add(map);
        }

        return ret;
    }

    public static List<SimpleEntry<String, Integer>> getCharacterRecordOrder(
            Context context, int resId) {
        return getGeneralOrder(context, resId, "character_type");
    }
}
