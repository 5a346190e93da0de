/*
 * Pairs a character suffix with its disable_situationShare_ flag value.
 */
package jp.co.evdaria.ghostcalldx.setting.remote

data class SituationShareInfo constructor(val identifier: String, val state: Boolean)
