package jp.co.evdaria.ghostcalldx.record.editsituation.view.adapter

/**
 * アニメーション情報
 */
class GCEditSituationAnimationModel {

    /**
     * アニメーション名
     */
    var mAnimName = ""
    /**
     * アニメーションpath
     */
    var mAnimPath = ""
    /**
     * アニメーションの長さ
     */
    var mAnimDuration: Int = 0
}
