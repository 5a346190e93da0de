/*
 * Holds one design's campaign as identifier, state and a Bundle of extras, plus the key for its
 * URL.
 */
package jp.co.evdaria.ghostcalldx.campaign.model

import android.os.Bundle

/**
 * 絵柄のキャンペーンを表すクラス
 */
data class GCCharacterCampaign(
        val identifier: String,
        val state: String,
        val extras: Bundle
) {
    companion object {
        val CAMPAIGN_URL_KEY: String = "campaignUrl"
    }
}
