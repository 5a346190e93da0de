package jp.co.evdaria.ghostcalldx.motion

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** モーション記録用XMLのデータモデル */
@Root
data class MotionXmlModel(
    @field:ElementList(name = "motionList")
    @param:ElementList(name = "motionList")
    @JvmField
    var motionList : ArrayList<MotionDataXmlModel> = ArrayList()
)
