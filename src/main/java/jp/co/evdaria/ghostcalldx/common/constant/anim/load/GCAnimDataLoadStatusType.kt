package jp.co.evdaria.ghostcalldx.common.constant.anim.load

/**
 * アニメーションの読み込み状態
 */
enum class GCAnimDataLoadStatusType {
    SUCCEED, // 読み込み成功
    ERROR_WRITE_FILE, // ファイル書き込み失敗
    ERROR_NETWORK, // ネットワークエラー
    FILE_NOT_FOUND, // ファイル不存在
    /**
     * A catch-all for load failures not covered by the specific cases above.
     */
    ERROR // 読み込みエラー
}
