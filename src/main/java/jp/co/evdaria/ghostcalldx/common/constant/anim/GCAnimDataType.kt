/*
 * Four constants whose ordinals run from MOTION at zero to BGM at three.
 */
package jp.co.evdaria.ghostcalldx.common.constant.anim

/**
 * アニメーションに必要なデータの種類
 */
enum class GCAnimDataType {
    MOTION, VOICE, RINGTONE ,BGM
}
