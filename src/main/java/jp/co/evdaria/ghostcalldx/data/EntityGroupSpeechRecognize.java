/*
 * Builds one speech pattern group from a parsed plist dictionary and picks which of its speech
 * recognize entries applies. initData reads StartDate and EndDate into the inherited fields. It
 * turns the array under the remaining key into EntitySpeechRecognize objects.
 * isAllowSpeechRecognize then stores the first entry that passes its own validity check.
 * getAnimTableFileSpeechMatched or getTypePatternSpeechMatched hand out that stored match once and
 * clear it, so a check must come before each read.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIArrayDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

public class EntityGroupSpeechRecognize extends BaseEntity {

    /**
     * Name of the last non-date key seen by initData; an empty value makes isAllowSpeechRecognize
     * return false.
     */
    public String speechPatternName = "";
    /**
     * Stays null until initData finds an array value; a null or empty list makes
     * isAllowSpeechRecognize return false.
     */
    public ArrayList<EntitySpeechRecognize>
            arrListSpeechRecognize = null;
    // Speech Recognize (spot type) matched
    public EntitySpeechRecognize _entitySpeechRecognizedMatched = null;

    /**
     * Returns this, untouched, for a null map, and null when any step throws, for example when a
     * non-date key maps to null. Every key other than StartDate and EndDate (compared ignoring
     * case) overwrites speechPatternName and, if it holds an array, replaces the list, so with
     * several such keys the one iterated last wins.
     */
    public EntityGroupSpeechRecognize initData(Map<String, DIDataObj> dictDataObj) {
        if (dictDataObj != null) {
            try {
                startDate = getStringValue(dictDataObj, "StartDate");
                endDate = getStringValue(dictDataObj, "EndDate");

                Iterator<String> iterator = dictDataObj.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!"StartDate".equalsIgnoreCase(key) && !"EndDate".equalsIgnoreCase(key)) {
                        speechPatternName = key;
                        DIDataObj diDataObj = dictDataObj.get(key);

                        // Data type 2 : array
                        if (diDataObj.getDataType() == 2) {
                            List<DIDataObj> arrayValue
                                    = ((DIArrayDataObj) dictDataObj.get(key)).getArrayValue();

                            if (arrayValue != null && dictDataObj.size() > 0) {
                                arrListSpeechRecognize = new ArrayList<>();

                                // Array items that are not dictionaries are skipped, and so are
                                // entries whose own initData returns null.
                                for (DIDataObj _diDataObj : arrayValue) {
                                    // Data type 1 : dictionary
                                    if (_diDataObj.getDataType() == 1) {
                                         Map<String, DIDataObj> dictionaryValue
                                                = ((DIDictionaryDataObj) _diDataObj).getDictionaryValue();
                                        EntitySpeechRecognize entitySpeechRecognize
                                                = new EntitySpeechRecognize().initData(dictionaryValue);
                                        if (entitySpeechRecognize != null) {
                                            arrListSpeechRecognize.add(entitySpeechRecognize);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return this;
    }

    /**
     * Check allow speech recognize or not
     * @param isDebugMode debug mode flag passed to each speech recognize check
     * @param serverTime server time used for the check
     * @return true if allow
     */
    public boolean isAllowSpeechRecognize(boolean isDebugMode, String serverTime) {
        if (!TextUtils.isEmpty(speechPatternName)
                && GCUtils.isAvailable(startDate, endDate)
                && arrListSpeechRecognize != null
                && arrListSpeechRecognize.size() > 0) {

            // The first valid entry in list order wins, even when later entries are valid too.
            for (EntitySpeechRecognize entitySpeechRecognize : arrListSpeechRecognize) {
                if (entitySpeechRecognize.isValid(isDebugMode, serverTime)) {
                    _entitySpeechRecognizedMatched = entitySpeechRecognize;
                    return true;
                }
            }

            // Clearing on each failing path keeps a match from an earlier call from being handed
            // out by the getters.
            _entitySpeechRecognizedMatched = null;
            return false;

        } else {
            _entitySpeechRecognizedMatched = null;
            return false;
        }
    }

    /**
     * Get anim table file for speech recognize matched
     */
    public String getAnimTableFileSpeechMatched() {
        // Reading consumes the match: a second call, or a call to getTypePatternSpeechMatched,
        // returns null until isAllowSpeechRecognize matches again. A typeName of abc yields
        // animTable_abc.plist.
        if (_entitySpeechRecognizedMatched != null) {
            String fileName
                    = "animTable_" + _entitySpeechRecognizedMatched.typeName + ".plist";
            _entitySpeechRecognizedMatched = null;
            return fileName;
        }

        return null;
    }

    /**
     * Follows the same one-shot rule as getAnimTableFileSpeechMatched: returns the matched
     * typeName once, then null.
     */
    public String getTypePatternSpeechMatched() {
        if (_entitySpeechRecognizedMatched != null) {
            String typeName = _entitySpeechRecognizedMatched.typeName;
            _entitySpeechRecognizedMatched = null;
            return typeName;
        }

        return null;

    }

    /**
     * Returns an empty string for a null list. Otherwise it gives a count header and then each
     * entry followed by a comma, so two entries a and b give SpeechData (2) : a, b, with a
     * trailing separator.
     */
    private String getSpeechData() {
        String speechData = "";
        if (arrListSpeechRecognize != null) {
            speechData
                = "SpeechData ("
                + arrListSpeechRecognize.size() + ") : ";

            for (EntitySpeechRecognize entitySpeechRecognize : arrListSpeechRecognize) {
                speechData += entitySpeechRecognize.toString() + ", ";
            }
        }

        return speechData;
    }

    @Override
    public String toString() {
        return "{"
                + "speechPatternName : " + speechPatternName
                + ", StartDate : " + startDate
                + ", EndDate : " + endDate
                + ", Available : " + GCUtils.isAvailable(startDate, endDate)
                + ", speechData : " + getSpeechData()
                + "}";
    }

}
