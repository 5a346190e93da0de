/*
 * Holds one entry of a random situation list: a character id, its integer distribution weight and
 * a speech flag supplied by the caller.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.text.TextUtils;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

public class EntityRandomSituation {

    // Key name in info
    final String KEY_CHARA_ID = "character_id";
    final String KEY_DISTRIBUTE_RATIO = "distributeRatio";

    // Info data
    public String charaId = "";
    public int distributeRatio = 0;

    // is Speech ?
    public int isSpeech = 9;

    /**
     * isSpeech is stored only after both keys are read. A non-integer distributeRatio returns
     * null, and a null map returns this with the initial values, isSpeech staying 9.
     */
    public EntityRandomSituation initData(Map<String, DIDataObj> dictDataObj, int isSpeech) {
        if (dictDataObj != null) {
            try {
                // Get character id
                if (dictDataObj.containsKey(KEY_CHARA_ID)) {
                    charaId = dictDataObj.get(KEY_CHARA_ID).toString();
                }

                // Get distribute ratio
                if (dictDataObj.containsKey(KEY_DISTRIBUTE_RATIO)) {
                    distributeRatio
                            = Integer.parseInt(dictDataObj.get(KEY_DISTRIBUTE_RATIO).toString());
                }

                this.isSpeech = isSpeech;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return this;
    }

    /**
     * Cuts the id at the first _speech, found ignoring case, and keeps the original casing of the
     * prefix: chara01_Speech2 gives chara01. Ids without that text come back unchanged.
     */
    public String getBaseCharaId() {
        if (!TextUtils.isEmpty(charaId) && charaId.toLowerCase().contains("_speech")) {
            int indexSpeechString = charaId.toLowerCase().indexOf("_speech");
            String baseId = charaId.substring(0, indexSpeechString);

            return baseId;
        }

        return charaId;
    }

    @Override
    public String toString() {
        return "{character_id : " + charaId + ", distributeRatio : " + distributeRatio + "}";
    }

}
