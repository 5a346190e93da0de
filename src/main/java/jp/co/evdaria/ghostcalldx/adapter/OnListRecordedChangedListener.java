/*
 * Single callback handing a listener an updated list of GCSituationListData entries.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import java.util.ArrayList;

import jp.co.evdaria.ghostcalldx.data.GCSituationListData;

public interface OnListRecordedChangedListener {
    void onListChanged(ArrayList<GCSituationListData> arrRecorded);
}
