package jp.co.evdaria.ghostcalldx.ads.nativead.animation

/**
 * アニメーション情報
 *
 *
 * イメージ画像のアニメーションのパラメータ<br></br>
 * アニメーションしていく上で必要となる情報を保持するクラス
 */
data class AnimationInformation(
    /** アニメーションの種類  */
    val imageAnimType: ImageAnimation.EnumImageAnimType,
    /** アニメーション実行時間  */
    val totalTime: Int,

    /** Timer1フレームごとに増加するカウントアップ値  */
    var count: Int,
    /** スライド時に、タイムアウトの度に累積されていく移動量  */
    var cumulativeValue: Float,

    /** スケール値が変化する場合に、アニメーション開始時点のスケール値  */
    val startScale: Float,
    /** スケール値が変化する場合に、アニメーション完了時点のスケール値  */
    val endScale: Float,

    /** X軸上で、アニメーション開始時点のX座標  */
    val startPos: Float,
    /** X軸上で、アニメーション完了時点のX座標  */
    val endPos: Float) {
}
