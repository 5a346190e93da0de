/*
 * Pairs a speech pattern name with its value; initData returns null unless both are non-empty, so
 * a non-null result always has both set.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.text.TextUtils;

public class EntitySpeechPattern extends BaseEntity {

    public String patternName = "";
    public String patternValue = "";

    public EntitySpeechPattern initData(String patternName, String patternValue) {
        if (TextUtils.isEmpty(patternName)
                || TextUtils.isEmpty(patternValue)) {
            return null;
        }

        this.patternName = patternName;
        this.patternValue = patternValue;

        return this;
    }

    @Override
    public String toString() {
        return "{"
                + "patternName : " + patternName
                + ", patternValue : " + patternValue
                + "}";
    }

}
