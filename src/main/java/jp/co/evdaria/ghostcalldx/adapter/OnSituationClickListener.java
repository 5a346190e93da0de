/*
 * Receives the tapped entry; AdapterSituationToRecording may pass null here.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import jp.co.evdaria.ghostcalldx.data.GCSituationListData;

public interface OnSituationClickListener {
    void onClicked(GCSituationListData situationData);
}
