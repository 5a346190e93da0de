/*
 * Holds required situation list data plus a message and a dummyTime, both of which may be null.
 */
package jp.co.evdaria.ghostcalldx.eventbus

import jp.co.evdaria.ghostcalldx.data.GCSituationListData

class EventShowNotPrefectCallingAnimDataDialog(val listData: GCSituationListData, val message: String?, val dummyTime: Int?) {
}
