package jp.co.evdaria.ghostcalldx.plist.dataobj;

import java.util.ArrayList;

/**
 * Description	plistの配列（array）
 */
@SuppressWarnings("serial")
public class DIArrayDataObj extends DIDataObj {

    private final ArrayList<DIDataObj> mArray = new ArrayList<DIDataObj>();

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
