/*
 * Pairs situation list data with the isPassCalling flag; both are fixed at construction.
 */
package jp.co.evdaria.ghostcalldx.eventbus

import jp.co.evdaria.ghostcalldx.data.GCSituationListData

class EventPlayCallingAnim(val listData: GCSituationListData, val isPassCalling: Boolean) {
}
