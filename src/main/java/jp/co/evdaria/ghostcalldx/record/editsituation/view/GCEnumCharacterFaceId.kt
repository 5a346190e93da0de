/*
 * Maps each character face name to an integer faceId. The ids do not follow declaration order:
 * FACE_IDX_WITCH has ordinal 16 but faceId 1, so ordinal and faceId must not be swapped for each
 * other. The ids 14, 18, 19 and 31 to 33 are not used by any entry.
 */
package jp.co.evdaria.ghostcalldx.record.editsituation.view

enum class GCEnumCharacterFaceId(var faceId: Int) {
    FACE_IDX_ONI(0),
    FACE_IDX_RAIZIN(20),
    FACE_IDX_GENIE(21),
    FACE_IDX_MAGICIAN(22),
    FACE_IDX_AOONI(17),
    FACE_IDX_CAT(9),
    FACE_IDX_KYONSHI(12),
    FACE_IDX_SONGOKU(13),
    FACE_IDX_DANDAN(16),
    FACE_IDX_CHOHAKKAI(15),
    FACE_IDX_ALIEN(8),
    FACE_IDX_NINJA(11),
    FACE_IDX_BABY(10),
    FACE_IDX_ZOMBIE(7),
    FACE_IDX_PRINCESS(6),
    FACE_IDX_WEREWOLF(3),
    FACE_IDX_WITCH(1),
    FACE_IDX_VAMPIRE(2),
    FACE_IDX_SANTACLAUS(4),
    FACE_IDX_FAIRY(5),
    FACE_IDX_PINOCCHIO(23),
    FACE_IDX_GRANDFATHER(24),
    FACE_IDX_PRINCESS_2(25),
    FACE_IDX_UNICORN(26),
    FACE_IDX_FRANKENSTEIN(27),
    FACE_IDX_MUMMY(28),
    FACE_IDX_ELF(29),
    FACE_IDX_RUDOLPH(30),
    FACE_IDX_MERMAID(34),
    FACE_IDX_KRAKEN(35),
    FACE_IDX_DANDAN2(36),
    FACE_IDX_SKELETON(37),
    /**
     * The value 38 is one above the highest faceId of the other entries, 37. FACE_IDX_MAX is
     * itself an entry, so values() and iteration include it.
     */
    FACE_IDX_MAX(38);
}
