/*
 * Holds one plist text value, reporting data type 3. Unlike the other value types, its field is
 * public and can be changed.
 */
package jp.co.evdaria.ghostcalldx.plist.dataobj;

/**
 * Description	plistの文字列（string, data, date）
 */
@SuppressWarnings("serial")
public class DIStringDataObj extends DIDataObj {

    public String mString;

    public DIStringDataObj(String inString) {
        this.mString = inString;
    }

    @Override
    public int getDataType() {
        return 3;
    }

    @Override
    public String toString() {
        // Returns the stored string itself, even when it is null.
        return mString;
    }
}
