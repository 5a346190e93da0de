/*
 * Holds the container view ids that TransactionController uses to place fragments and look them
 * up. ID_PARENT_MAIN is the main transition container, and ID_PARENT_MAIN_ROOT is the activity's
 * root layout.
 */
package jp.co.evdaria.ghostcalldx.transaction

import jp.co.evdaria.ghostcalldx.R

/**
 * 共通Transaction系 Const Class<br></br>
 * FragmentManager用のId場所指定ID系クラス
 * 各項目はIdが特定Viewに対しての意味を持つので間違えないように!<br></br>
 * getId()で値を制御したりFragmentManagerの操作が絡む場合ID_PARENT_BANNAR系は要注意<br></br>
 * 削除時子のみ残るのでID_PARENT_MAIN系を利用する<br></br>
 * 来ないときは適切な親Viewを見つけること
 */
class TransactionConsts {
    /**
     * Each id is a const val, so callers read it without creating an instance.
     */
    companion object {
        /** Bannar広告表示タイプ* */
        const val ID_PARENT_BANNER = R.id.frameLayout_adBannerContainer

        /** MainActivity内でFragment遷移する場合は基本的に上位のID*/
        const val ID_PARENT_MAIN = R.id.frameLayout_mainContainer

        /** MainActivity内でのroot対象Layout id*/
        const val ID_PARENT_MAIN_ROOT = R.id.root_mainActivity
    }
}
