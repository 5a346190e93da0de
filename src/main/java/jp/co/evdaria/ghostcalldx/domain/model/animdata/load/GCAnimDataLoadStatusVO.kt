/*
 * Data class that records which animation data type has which load status; the data modifier
 * supplies value equality and copy.
 */
package jp.co.evdaria.ghostcalldx.domain.model.animdata.load

import jp.co.evdaria.ghostcalldx.common.constant.anim.GCAnimDataType
import jp.co.evdaria.ghostcalldx.common.constant.anim.load.GCAnimDataLoadStatusType

data class GCAnimDataLoadStatusVO(
        val animDataType: GCAnimDataType,
        val loadStatusType: GCAnimDataLoadStatusType)
