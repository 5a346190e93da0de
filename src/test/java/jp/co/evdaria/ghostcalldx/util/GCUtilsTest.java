package jp.co.evdaria.ghostcalldx.util;

import org.junit.Test;

import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType;

import static org.junit.Assert.assertEquals;

/** The character id mappings: remote identifier, character type (play data) and face id of the engine agree. */
public class GCUtilsTest {

    @Test
    public void characterIdMappingsAgree() {
        for (GCCharacterType type : GCCharacterType.values()) {
            // UNKNOWN is left out of the round trip below.
            if (type == GCCharacterType.UNKNOWN) {
                continue;
            }
            String id = type.getIdentifyForRemoteData();
            int charaType = type.getCharaNumberForPlayData();
            // The identifier is the assertion message, so a failure names the character.
            assertEquals(id, charaType, GCUtils.changeIdentifiedForCharaType(id));
            assertEquals(id, GCUtils.changeIdentifiedForJNI(id), GCUtils.changeCharaTypeForJNI(charaType));
            // Identifier to type to face id and back must give the identifier again.
            assertEquals(id, id, GCUtils.getIdentifiedFromJniType(GCUtils.changeCharaTypeForJNI(charaType)));
        }
        // the second takes of a character share its type but have face ids of their own, next to the first's
        assertEquals(13, GCUtils.changeIdentifiedForCharaType("gokuB"));
        assertEquals(GCUtils.changeIdentifiedForJNI("gokuA") + 1, GCUtils.changeIdentifiedForJNI("gokuB"));
        assertEquals(16, GCUtils.changeIdentifiedForCharaType("aooniB2"));
        assertEquals(GCUtils.changeIdentifiedForJNI("aooniA") + 2, GCUtils.changeIdentifiedForJNI("aooniB2"));
        // no two identifiers share a face id
        java.util.Set<Integer> faces = new java.util.HashSet<>();
        for (String id : new String[]{"orge", "witch", "dracula", "werewolf", "santaclaus", "fairy", "princess", "zombie",
                "alien", "cat", "baby", "ninja", "kyonshi", "gokuA", "gokuB", "chohakkai", "dandan", "aooniA", "aooniB1",
                "aooniB2", "raizin", "genie", "magician", "pinocchio", "grandfather", "princess_2", "unicorn", "frankenstein",
                "mummy", "elf", "rudolph", "mermaid", "kraken", "dandan2", "skeleton"}) {
            // Set.add gives false on a repeat, so a shared face id fails, naming the identifier.
            // Only identifiers listed here are checked.
            assertEquals(id, true, faces.add(GCUtils.changeIdentifiedForJNI(id)));
        }
        // unknown names and numbers
        assertEquals(-1, GCUtils.changeIdentifiedForCharaType("nobody"));
        // A null identifier gives -1 rather than throwing.
        assertEquals(-1, GCUtils.changeIdentifiedForJNI(null));
        // An unknown face id gives "orge", not null or an error.
        assertEquals("orge", GCUtils.getIdentifiedFromJniType(99));
    }
}
