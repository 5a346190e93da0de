/*
 * Holds one plist integer or boolean as an immutable int, reporting data type 4.
 */
package jp.co.evdaria.ghostcalldx.plist.dataobj;

/**
 * Description	plistの整数（integer, true = 1, false = 0）
 */
@SuppressWarnings("serial")
public class DIIntDataObj extends DIDataObj {

    private final int mInt;

    public DIIntDataObj(int inInt) {
        this.mInt = inInt;
    }

    @Override
    public int getDataType() {
        return 4;
    }

    public int getIntValue() {
        return mInt;
    }

    @Override
    public String toString() {
        // Plain decimal text, for example -3 gives "-3".
        return String.valueOf(mInt);
    }
}
