/*
 * Defines each character design's fixed numbers, default sound settings, remote identifier and
 * free flag. The companion lookups scan all entries in declaration order by one field and return
 * the first match, falling back to ONI on a miss. purchaseCharaList selects the paid designs.
 */
package jp.co.evdaria.ghostcalldx.common.constant

import jp.co.evdaria.ghostcalldx.R

/**
 * In every entry except UNKNOWN, charaNumberForPlayData and defaultRingtoneNumber are charaNumber
 * minus 1 and defaultBackgroundNumber equals charaNumber; defaultBgmVolume is 1f throughout.
 */
enum class GCCharacterType(val charaNumber: Int,
                           val charaNumberForPlayData: Int,
                           val defaultBackgroundNumber: Int,
                           val defaultRingtoneNumber: Int,
                           val defaultBgmNumber: Int,
                           val defaultBgmRawResourceId: Int?,
                           val defaultBgmVolume: Float,
                           val identifyForRemoteData: String,
                           val isFree: Boolean?) {
    /**
     * This is the only entry with a null isFree and a play-data number of -10, so
     * valueOfCharaNumberForPlayData(-10) returns it. It is also first with BGM number -10, so
     * valueOfDefaultBgmNumber(-10) returns UNKNOWN.
     */
    UNKNOWN(0, -10, 0, -10, -10, null, 1f, "unknown", null),
    ONI(1, 0, 1, 0, -10, null, 1f, "orge", true),
    CAT(2, 1, 2, 1, -10, null, 1f, "cat", true),
    ALIEN(3, 2, 3, 2, -10, null, 1f, "alien", true),
    NINJA(4, 3, 4, 3, -10, null, 1f, "ninja", true),
    BABY(5, 4, 5, 4, -10, null, 1f, "baby", true),
    /**
     * This is the only entry whose defaultBgmNumber is 0, so valueOfDefaultBgmNumber(0) returns
     * PRINCESS.
     */
    PRINCESS(6, 5, 6, 5, 0, R.raw.princess_bgm, 1f, "princess", false),
    ZONBIE(7, 6, 7, 6, -10, null, 1f, "zombie", true),
    WEREWOLF(8, 7, 8, 7, -10, null, 1f, "werewolf", false),
    WITCH(9, 8, 9, 8, -10, null, 1f, "witch", false),
    DRACULA(10, 9, 10, 9, -10, null, 1f, "dracula", false),
    SANTACLAUS(11, 10, 11, 10, -10, R.raw.bgm_santaclaus, 1f, "santaclaus", false),
    FAIRY(12, 11, 12, 11, -10, null, 1f, "fairy", false),
    KYONSHI(13, 12, 13, 12, -10, null, 1f, "kyonshi", true),
    SONGOKU(14, 13, 14, 13, -10, null, 1f, "gokuA", true),
    CHOHAKKAI(15, 14, 15, 14, -10, null, 1f, "chohakkai", true),
    DANDAN(16, 15, 16, 15, -10, null, 1f, "dandan", true),
    AOONI(17, 16, 17, 16, -10, R.raw.bgm_aooni, 1f, "aooniA", false),
    RAIZIN(18, 17, 18, 17, -10, R.raw.bgm_raizin, 1f, "raizin", false),
    GENIE(19, 18, 19, 18, -10, null, 1f, "genie", true),
    MAGICIAN(20, 19, 20, 19, -10, null, 1f, "magician", true),
    PINOCCHIO(21, 20, 21, 20, -10, null, 1f, "pinocchio", true),
    GRANDFATHER(22, 21, 22, 21, -10, null, 1f, "grandfather", true),
    PRINCESS_2(23, 22, 23, 22, -10, null, 1f, "princess_2", true),
    UNICORN(24,23, 24, 23,-10, R.raw.bgm_unicorn,1f,"unicorn",true),
    FRANKENSTEIN(25,24, 25, 24,-10, R.raw.bgm_frankenstein,1f,"frankenstein",true),
    MUMMY(26,25, 26, 25,-10, null,1f,"mummy",true),
    ELF(27,26, 27, 26,-10, R.raw.bgm_elf,1f,"elf",true),
    RUDOLPH(28,27, 28, 27,-10,R.raw.bgm_rudolph,1f,"rudolph",true),
    /**
     * charaNumber jumps from 28 to 32, so valueOfCharaNumber(30) falls back to ONI.
     */
    MERMAID(32,31, 32, 31,-10, null,1f,"mermaid",true),
    KRAKEN(33,32, 33, 32,-10, null,1f,"kraken",true),
    DANDAN2(34,33, 34, 33,-10, null,1f,"dandan2",true),
    SKELETON(35,34, 35, 34,-10, null,1f,"skeleton",true);

    companion object {
        fun valueOfCharaNumber(charaType: Int): GCCharacterType {
            return values().find { it.charaNumber == charaType } ?: ONI
        }

        /**
         * This matches on charaNumber exactly as valueOfCharaNumber does, so both return the same
         * entry for any input.
         */
        fun valueOfCharaNumberForSituationList(charaType: Int): GCCharacterType {
            return values().find { it.charaNumber == charaType } ?: ONI
        }

        fun valueOfCharaNumberForPlayData(charaType: Int): GCCharacterType {
            return values().find { it.charaNumberForPlayData == charaType } ?: ONI
        }

        fun valueOfDefaultRingtoneNumber(serverValue: Int): GCCharacterType {
            return values().find { it.defaultRingtoneNumber == serverValue } ?: ONI
        }

        fun valueOfDefaultBgmNumber(serverValue: Int): GCCharacterType {
            return values().find { it.defaultBgmNumber == serverValue } ?: ONI
        }

        /**
         * The match is exact, case-sensitive string equality, e.g. "gokuA" gives SONGOKU while
         * "goku" gives ONI.
         */
        fun valueOfIdentifyForRemoteData(identifyForRemoteData: String): GCCharacterType {
            return values().find { it.identifyForRemoteData == identifyForRemoteData } ?: ONI
        }

        fun purchaseCharaList(): List<GCCharacterType> {
            // Comparing with false drops both true and null, so UNKNOWN is excluded and the result
            // keeps declaration order.
            return values().filter { it.isFree == false}
        }
    }
}
