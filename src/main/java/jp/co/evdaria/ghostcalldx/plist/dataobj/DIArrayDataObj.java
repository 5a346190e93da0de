/*
 * Holds one plist array as a list of child values, reporting data type 2. The list passed in is
 * stored as is, not copied, so changes made through getArrayValue() change this object.
 */
package jp.co.evdaria.ghostcalldx.plist.dataobj;

import java.util.ArrayList;

/**
 * Description	plistの配列（array）
 */
@SuppressWarnings("serial")
public class DIArrayDataObj extends DIDataObj {

    private final ArrayList<DIDataObj> mArray;

    public DIArrayDataObj() {
        // Starts with an empty list that can be filled through getArrayValue().
        this(new ArrayList<DIDataObj>());
    }

    public DIArrayDataObj(ArrayList<DIDataObj> inArray) {
        this.mArray = inArray;
    }

    @Override
    public int getDataType() {
        return 2;
    }

    public ArrayList<DIDataObj> getArrayValue() {
        return mArray;
    }

    @Override
    public String toString() {
        return mArray.toString();
    }
}
