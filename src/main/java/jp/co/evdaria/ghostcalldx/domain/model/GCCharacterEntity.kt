/*
 * Immutable model holding only a character type, set at construction.
 */
package jp.co.evdaria.ghostcalldx.domain.model

import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType

class GCCharacterEntity (
    val charaType: GCCharacterType
)
