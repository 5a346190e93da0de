/*
 * Maps an integer face id (jniType) to a GCEnumCharacterFaceId constant, and then maps that
 * character to the GCEnumSituationAnim entries it can play. Callers resolve the id with
 * getCharaFaceId first and pass the result, possibly null, to getAnimOfCharacter, which returns
 * null for a null character. The class keeps no per-instance state, and the companion's instance
 * property lazily creates one shared object.
 */
package jp.co.evdaria.ghostcalldx.record.editsituation.view

/**
 * Holds no fields, so results depend only on the arguments, and a new instance answers the same as
 * the shared one.
 */
class GCSituationAnimManager {

    /**
     * Scans the enum constants in declaration order and returns the first whose faceId equals
     * jniType, or null when none matches. For example, an id that no constant carries yields null,
     * which getAnimOfCharacter passes on as a null list. Each call builds a fresh values() array,
     * so the lookup is linear in the number of constants.
     */
    fun getCharaFaceId(jniType: Int): GCEnumCharacterFaceId? =
            GCEnumCharacterFaceId.values().find { it.faceId == jniType }

    /**
     * キャラクターボイスから、使用可能なアニメを取得
     */
    fun getAnimOfCharacter(characterFaceId: GCEnumCharacterFaceId?): ArrayList<GCEnumSituationAnim>? {
        // Returning null here instead of an empty list lets callers tell an unresolved character
        // apart from a resolved one that has no animation branch below.
        if (characterFaceId == null) {
            return null
        }

        // A new list is built on each call, so a caller can modify the returned list without
        // changing later results.
        val arrayAnim: ArrayList<GCEnumSituationAnim> = arrayListOf()
        // Each listed character appends its animations in ascending order with ANIM_1 first, so
        // index 0 holds that character's first animation; for example, FACE_IDX_MAGICIAN gives
        // [MAGICIAN_ANIM_1, MAGICIAN_ANIM_2].
        when (characterFaceId) {
            GCEnumCharacterFaceId.FACE_IDX_ONI -> {
                arrayAnim.add(GCEnumSituationAnim.ONI_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.ONI_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.ONI_ANIM_3)
            }
            // This character and FACE_IDX_VAMPIRE offer a single animation, so the result can have
            // size one.
            GCEnumCharacterFaceId.FACE_IDX_RAIZIN -> {
                arrayAnim.add(GCEnumSituationAnim.RAIZIN_ANIM_1)
            }
            GCEnumCharacterFaceId.FACE_IDX_GENIE -> {
                arrayAnim.add(GCEnumSituationAnim.GENIE_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.GENIE_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.GENIE_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_MAGICIAN -> {
                arrayAnim.add(GCEnumSituationAnim.MAGICIAN_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.MAGICIAN_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_AOONI -> {
                arrayAnim.add(GCEnumSituationAnim.AOONI_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.AOONI_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.AOONI_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_CAT -> {
                arrayAnim.add(GCEnumSituationAnim.CAT_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.CAT_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.CAT_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_KYONSHI -> {
                arrayAnim.add(GCEnumSituationAnim.KYONSHI_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.KYONSHI_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_SONGOKU -> {
                arrayAnim.add(GCEnumSituationAnim.SONGOKU_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.SONGOKU_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.SONGOKU_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_DANDAN -> {
                arrayAnim.add(GCEnumSituationAnim.DANDAN_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.DANDAN_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_CHOHAKKAI -> {
                arrayAnim.add(GCEnumSituationAnim.CHOHAKKAI_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.CHOHAKKAI_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.CHOHAKKAI_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_ALIEN -> {
                arrayAnim.add(GCEnumSituationAnim.ALIEN_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.ALIEN_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_NINJA -> {
                arrayAnim.add(GCEnumSituationAnim.NINJA_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.NINJA_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.NINJA_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_BABY -> {
                arrayAnim.add(GCEnumSituationAnim.BABY_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.BABY_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.BABY_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_ZOMBIE -> {
                arrayAnim.add(GCEnumSituationAnim.ZOMBIE_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.ZOMBIE_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.ZOMBIE_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_PRINCESS -> {
                arrayAnim.add(GCEnumSituationAnim.PRINCESS_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.PRINCESS_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.PRINCESS_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_WEREWOLF -> {
                arrayAnim.add(GCEnumSituationAnim.WEREWOLF_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.WEREWOLF_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_WITCH -> {
                arrayAnim.add(GCEnumSituationAnim.WITCH_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.WITCH_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_VAMPIRE -> {
                arrayAnim.add(GCEnumSituationAnim.VAMPIRE_ANIM_1)
            }
            GCEnumCharacterFaceId.FACE_IDX_SANTACLAUS -> {
                arrayAnim.add(GCEnumSituationAnim.SANTACLAUS_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.SANTACLAUS_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.SANTACLAUS_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_FAIRY -> {
                arrayAnim.add(GCEnumSituationAnim.FAIRY_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.FAIRY_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.FAIRY_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_PINOCCHIO -> {
                arrayAnim.add(GCEnumSituationAnim.PINOCCHIO_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.PINOCCHIO_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_GRANDFATHER -> {
                arrayAnim.add(GCEnumSituationAnim.GRANDFATHER_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.GRANDFATHER_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.GRANDFATHER_ANIM_3)
            }
            GCEnumCharacterFaceId.FACE_IDX_PRINCESS_2 -> {
                arrayAnim.add(GCEnumSituationAnim.PRINCESS_2_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.PRINCESS_2_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_UNICORN -> {
                arrayAnim.add(GCEnumSituationAnim.UNICORN_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.UNICORN_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_FRANKENSTEIN -> {
                arrayAnim.add(GCEnumSituationAnim.FRANKENSTEIN_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.FRANKENSTEIN_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_MUMMY -> {
                arrayAnim.add(GCEnumSituationAnim.MUMMY_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.MUMMY_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_ELF -> {
                arrayAnim.add(GCEnumSituationAnim.ELF_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.ELF_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_RUDOLPH -> {
                arrayAnim.add(GCEnumSituationAnim.RUDOLPH_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.RUDOLPH_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_MERMAID -> {
                arrayAnim.add(GCEnumSituationAnim.MERMAID_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.MERMAID_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_KRAKEN -> {
                arrayAnim.add(GCEnumSituationAnim.KRAKEN_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.KRAKEN_ANIM_2)
            }
            // FACE_IDX_DANDAN2 is matched apart from FACE_IDX_DANDAN and gets its own DANDAN2_*
            // entries.
            GCEnumCharacterFaceId.FACE_IDX_DANDAN2 -> {
                arrayAnim.add(GCEnumSituationAnim.DANDAN2_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.DANDAN2_ANIM_2)
            }
            GCEnumCharacterFaceId.FACE_IDX_SKELETON -> {
                arrayAnim.add(GCEnumSituationAnim.SKELETON_ANIM_1)
                arrayAnim.add(GCEnumSituationAnim.SKELETON_ANIM_2)
                arrayAnim.add(GCEnumSituationAnim.SKELETON_ANIM_3)
            }
            else -> {
            }
        }

        // Face ids without a branch above fall into the empty else and get a non-null empty list,
        // so a new character needs its own branch to get any animations.
        return arrayAnim
    }

    companion object {

        /**
         * Stays null until instance is first read, and is then reused for every later read.
         */
        private var sharedInstance: GCSituationAnimManager? = null

        /**
         * JvmStatic also generates a static getter on the class, so Java code can call
         * GCSituationAnimManager.getInstance() without going through Companion.
         */
        @JvmStatic
        val instance: GCSituationAnimManager
            get() {
                // Creates the manager only on the first access.
                if (sharedInstance == null) {
                    sharedInstance = GCSituationAnimManager()
                }
                // The not-null assertion cannot fail here, because the field was assigned just
                // above if it was null, and nothing resets it.
                return sharedInstance!!
            }
    }
}
