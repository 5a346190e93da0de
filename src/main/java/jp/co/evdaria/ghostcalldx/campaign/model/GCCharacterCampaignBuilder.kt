/*
 * Looks up the campaign for one design by matching that design's remote identifier against the
 * campaign list from the application's remote config. append must run before build. build hands
 * out a data-class copy of the match, which shares the same Bundle, or null when nothing matched.
 */
package jp.co.evdaria.ghostcalldx.campaign.model

import android.content.Context

import jp.co.evdaria.ghostcalldx.GCApplication

/**
 * キャンペーンビルダークラス
 */
class GCCharacterCampaignBuilder {
    var mContext: Context
    var campaignInfo: GCCharacterCampaign? = null

    /**
     * @param context Context
     */
    constructor(context: Context) {
        mContext = context
    }

    /**
     * 指定した絵柄のキャンペーン情報をセットする
     *
     * @param charaType 絵柄の番号（1始まり）
     * @param allCharacters 全絵柄の識別子
     */
    fun append(charaType: Int, allCharacters: Array<String>): GCCharacterCampaignBuilder {
        // Turns the 1-based number into an index, e.g. 3 selects allCharacters[2]; 0 or a number
        // above the array size returns without touching any earlier result.
        val characterType = charaType - 1
        if (characterType < 0 || characterType >= allCharacters.size) {
            return this
        }
        val identifyForRemoteData = allCharacters[charaType - 1]
        val spaApplication = GCApplication.getInstance()
        val campaignInfoList = spaApplication.getRemoteConfig().campaignInfo(mContext)

        // Both an empty list and a list with no matching identifier leave campaignInfo null.
        if (campaignInfoList.isNotEmpty()) {
            this.campaignInfo = campaignInfoList.firstOrNull { it.identifier == identifyForRemoteData }
        } else {
            this.campaignInfo = null
        }

        return this
    }

    /**
     * キャンペーン情報をセットしたGCCharacterCampaignBuilderよりインスタンスを取得する
     *
     * @return GCCharacterCampaign or null
     */
    fun build(): GCCharacterCampaign? {
        return campaignInfo?.copy()
    }
}
