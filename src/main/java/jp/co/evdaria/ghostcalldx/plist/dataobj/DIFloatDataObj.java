/*
 * Holds one plist real as an immutable float, reporting data type 5.
 */
package jp.co.evdaria.ghostcalldx.plist.dataobj;

/**
 * Description	plistの実数（real）
 */
@SuppressWarnings("serial")
public class DIFloatDataObj extends DIDataObj {

    /**
     * Stored as a float, so a value with more digits than a float can hold is rounded.
     */
    private final float mFloat;

    public DIFloatDataObj(float inFloat) {
        this.mFloat = inFloat;
    }

    @Override
    public int getDataType() {
        return 5;
    }

    public float getFloatValue() {
        return mFloat;
    }

    @Override
    public String toString() {
        return String.valueOf(mFloat);
    }
}
