/*
 * Pairs situation list data with an Int dummyTime; both are fixed at construction.
 */
package jp.co.evdaria.ghostcalldx.eventbus

import jp.co.evdaria.ghostcalldx.data.GCSituationListData

class EventPlayCallingAnimWithTimer(val listData: GCSituationListData, val dummyTime: Int)
