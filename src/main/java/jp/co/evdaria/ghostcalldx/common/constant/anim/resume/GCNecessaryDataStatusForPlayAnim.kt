/*
 * Three states, from all data present down to essential data missing.
 */
package jp.co.evdaria.ghostcalldx.common.constant.anim.resume

/**
 * アニメーションの再生を開始する前に必要なデータの状態
 */
enum class GCNecessaryDataStatusForPlayAnim {
    EXIST_ALL,
    EXIST_ABSOLUTELY_NECESSARY_DATA,
    NOT_EXIST_ABSOLUTELY_NECESSARY_DATA
}
