/*
 * Builds the list of call characters the app offers and puts it in the order read from the
 * R.xml.chara_order resource. actorsOrder is the entry point: genDefaultOrderList creates one
 * GCUserData per character from the GCCharacterType defaults and the preset name, situation and
 * time arrays, then editOrder hands that list and the resource order to jaOrder. jaOrder moves
 * each character the order names to the tail of the list in that order, and deleteNotChara then
 * drops every entry the order does not name, so the result holds only ordered characters. All
 * methods are static, keep no state between calls and change the list in place.
 */
package jp.co.evdaria.ghostcalldx.data.actors_order;

import android.content.Context;
import androidx.annotation.NonNull;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCPresetData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.data.bgm.GCBGMData;
import jp.co.evdaria.ghostcalldx.record.CharacterOrder;

/**
 * Every method works only on the list passed in or created during the call, so separate calls
 * share no data.
 */
public class GCActorsOrder {
    /**
     * Creates the unordered default list. Each block reads the character's number, background,
     * ringtone, BGM number and BGM volume from its GCCharacterType, and reads the name, situation
     * text and time from the preset arrays at one fixed index. That index does not follow the list
     * position: RAIZIN, added second, reads index 17, while CAT, added eighth, reads index 1.
     * Indices 0 to 27 are read in every locale, so each preset array needs at least 28 entries or
     * an ArrayIndexOutOfBoundsException is thrown.
     */
    @NonNull
    private static ArrayList<GCUserData> genDefaultOrderList(@NonNull Context context) {
        // The three arrays are used in parallel: one index gives one character's time, name and
        // situation, so all three must stay in step when a preset is added or moved.
        final int[] presets_time = GCPresetData.getAllPresetTime(context);
        final String[] preset_name = GCPresetData.getAllPresetCharaName(context);
        final String[] preset_feature = GCPresetData.getAllPresetSituationName(context);

        // データ生成
        final String display_language = GCApplication.getInstance().getCurrentLocaleSymbol();
        // The order of the add calls below is only a starting point, because jaOrder in
        // actorsOrder rebuilds the order from the resource.
        ArrayList<GCUserData> list = new ArrayList<>();

        // * OniCall ---------------------------------------------------------------------------- *//

        GCCharacterType type_oni = GCCharacterType.ONI;

        // The ninth argument is the literal false for the first eighteen characters, ONI through
        // FAIRY; later characters ask GCDataDef.isNewCharacter instead. The tenth argument always
        // comes from GCDataDef.isAvailableWhenOffline, called with the locale symbol and the
        // character number.
        list.add(new GCUserData(
                type_oni.getCharaNumber(),
                type_oni.getDefaultBackgroundNumber(),
                type_oni.getDefaultRingtoneNumber(),
                preset_feature[0],
                "oni.mp3",
                new GCBGMData(type_oni.getDefaultBgmNumber(), type_oni.getDefaultBgmVolume()),
                preset_name[0],
                presets_time[0],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_oni.getCharaNumber())
        ));

        // * RaizinCall ------------------------------------------------------------------------- *//
        GCCharacterType type_raizin = GCCharacterType.RAIZIN;
        // From RAIZIN through DANDAN the fifth argument is an empty string rather than a file
        // name.
        list.add(new GCUserData(
                type_raizin.getCharaNumber(),
                type_raizin.getDefaultBackgroundNumber(),
                type_raizin.getDefaultRingtoneNumber(),
                preset_feature[17],
                "",
                new GCBGMData(type_raizin.getDefaultBgmNumber(), type_raizin.getDefaultBgmVolume()),
                preset_name[17],
                presets_time[17],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_raizin.getCharaNumber())
        ));

        // * AooniCall -------------------------------------------------------------------------- *//
        GCCharacterType type_aooni = GCCharacterType.AOONI;
        list.add(new GCUserData(
                type_aooni.getCharaNumber(),
                type_aooni.getDefaultBackgroundNumber(),
                type_aooni.getDefaultRingtoneNumber(),
                preset_feature[16],
                "",
                new GCBGMData(type_aooni.getDefaultBgmNumber(), type_aooni.getDefaultBgmVolume()),
                preset_name[16],
                presets_time[16],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_aooni.getCharaNumber())
        ));
        
        // * KyonshiCall ------------------------------------------------------------------------ *//

        GCCharacterType type_kyonshi = GCCharacterType.KYONSHI;

        list.add(new GCUserData(
                type_kyonshi.getCharaNumber(),
                type_kyonshi.getDefaultBackgroundNumber(),
                type_kyonshi.getDefaultRingtoneNumber(),
                preset_feature[12],
                "",
                new GCBGMData(type_kyonshi.getDefaultBgmNumber(), type_kyonshi.getDefaultBgmVolume()),
                preset_name[12],
                presets_time[12],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_kyonshi.getCharaNumber())
        ));

        // * SongokuCall ------------------------------------------------------------------------ *//

        GCCharacterType type_songoku = GCCharacterType.SONGOKU;

        list.add(new GCUserData(
                type_songoku.getCharaNumber(),
                type_songoku.getDefaultBackgroundNumber(),
                type_songoku.getDefaultRingtoneNumber(),
                preset_feature[13],
                "",
                new GCBGMData(type_songoku.getDefaultBgmNumber(), type_songoku.getDefaultBgmVolume()),
                preset_name[13],
                presets_time[13],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_songoku.getCharaNumber())
        ));

        // * ChohakkaiCall ---------------------------------------------------------------------- *//

        GCCharacterType type_chohakkai = GCCharacterType.CHOHAKKAI;

        list.add(new GCUserData(
                type_chohakkai.getCharaNumber(),
                type_chohakkai.getDefaultBackgroundNumber(),
                type_chohakkai.getDefaultRingtoneNumber(),
                preset_feature[14],
                "",
                new GCBGMData(type_chohakkai.getDefaultBgmNumber(), type_chohakkai.getDefaultBgmVolume()),
                preset_name[14],
                presets_time[14],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_chohakkai.getCharaNumber())
        ));

        // * DandanCall ------------------------------------------------------------------------- *//

        GCCharacterType type_dandan = GCCharacterType.DANDAN;

        list.add(new GCUserData(
                type_dandan.getCharaNumber(),
                type_dandan.getDefaultBackgroundNumber(),
                type_dandan.getDefaultRingtoneNumber(),
                preset_feature[15],
                "",
                new GCBGMData(type_dandan.getDefaultBgmNumber(), type_dandan.getDefaultBgmVolume()),
                preset_name[15],
                presets_time[15],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_dandan.getCharaNumber())
        ));

        // * CatCall ---------------------------------------------------------------------------- *//

        GCCharacterType type_cat = GCCharacterType.CAT;

        list.add(new GCUserData(
                type_cat.getCharaNumber(),
                type_cat.getDefaultBackgroundNumber(),
                type_cat.getDefaultRingtoneNumber(),
                preset_feature[1],
                "cat.mp3",
                new GCBGMData(type_cat.getDefaultBgmNumber(), type_cat.getDefaultBgmVolume()),
                preset_name[1],
                presets_time[1],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_cat.getCharaNumber())

        ));

        // * AlienCall -------------------------------------------------------------------------- *//
        GCCharacterType type_alien = GCCharacterType.ALIEN;

        list.add(new GCUserData(
                type_alien.getCharaNumber(),
                type_alien.getDefaultBackgroundNumber(),
                type_alien.getDefaultRingtoneNumber(),
                preset_feature[2],
                "oni.mp3",
                new GCBGMData(type_alien.getDefaultBgmNumber(), type_alien.getDefaultBgmVolume()),
                preset_name[2],
                presets_time[2],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_alien.getCharaNumber())
        ));

        // * NinjaCall -------------------------------------------------------------------------- *//

        GCCharacterType type_ninja = GCCharacterType.NINJA;

        list.add(new GCUserData(
                type_ninja.getCharaNumber(),
                type_ninja.getDefaultBackgroundNumber(),
                type_ninja.getDefaultRingtoneNumber(),
                preset_feature[3],
                "oni.mp3",
                new GCBGMData(type_ninja.getDefaultBgmNumber(), type_ninja.getDefaultBgmVolume()),
                preset_name[3],
                presets_time[3],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_ninja.getCharaNumber())
        ));

        // * BabyCall --------------------------------------------------------------------------- *//

        GCCharacterType type_baby = GCCharacterType.BABY;

        list.add(new GCUserData(
                type_baby.getCharaNumber(),
                type_baby.getDefaultBackgroundNumber(),
                type_baby.getDefaultRingtoneNumber(),
                preset_feature[4],
                "oni.mp3",
                new GCBGMData(type_baby.getDefaultBgmNumber(), type_baby.getDefaultBgmVolume()),
                preset_name[4],
                presets_time[4],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_baby.getCharaNumber())
        ));
        
        // * ZonbieCall ------------------------------------------------------------------------- *//

        GCCharacterType type_zonbie = GCCharacterType.ZONBIE;

        list.add(new GCUserData(
                type_zonbie.getCharaNumber(),
                type_zonbie.getDefaultBackgroundNumber(),
                type_zonbie.getDefaultRingtoneNumber(),
                preset_feature[6],
                "oni.mp3",
                new GCBGMData(type_zonbie.getDefaultBgmNumber(), type_zonbie.getDefaultBgmVolume()),
                preset_name[6],
                presets_time[6],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_zonbie.getCharaNumber())
        ));

        // * PeachCall -------------------------------------------------------------------------- *//

        GCCharacterType type_peach = GCCharacterType.PRINCESS;

        list.add(new GCUserData(
                type_peach.getCharaNumber(),
                type_peach.getDefaultBackgroundNumber(),
                type_peach.getDefaultRingtoneNumber(),
                preset_feature[5],
                "oni.mp3",
                new GCBGMData(type_peach.getDefaultBgmNumber(), type_peach.getDefaultBgmVolume()),
                preset_name[5],
                presets_time[5],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_peach.getCharaNumber())
        ));

        // * WarewolfCall ----------------------------------------------------------------------- *//

        GCCharacterType type_warewolf = GCCharacterType.WEREWOLF;

        list.add(new GCUserData(
                type_warewolf.getCharaNumber(),
                type_warewolf.getDefaultBackgroundNumber(),
                type_warewolf.getDefaultRingtoneNumber(),
                preset_feature[7],
                "oni.mp3",
                new GCBGMData(type_warewolf.getDefaultBgmNumber(), type_warewolf.getDefaultBgmVolume()),
                preset_name[7],
                presets_time[7],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_warewolf.getCharaNumber())
        ));

        // * WitchCall -------------------------------------------------------------------------- *//

        GCCharacterType type_witch = GCCharacterType.WITCH;

        list.add(new GCUserData(
                type_witch.getCharaNumber(),
                type_witch.getDefaultBackgroundNumber(),
                type_witch.getDefaultRingtoneNumber(),
                preset_feature[8],
                "oni.mp3",
                new GCBGMData(type_witch.getDefaultBgmNumber(), type_witch.getDefaultBgmVolume()),
                preset_name[8],
                presets_time[8],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_witch.getCharaNumber())
        ));

        // * DraculaCall ------------------------------------------------------------------------ *//

        GCCharacterType type_dracula = GCCharacterType.DRACULA;

        list.add(new GCUserData(
                type_dracula.getCharaNumber(),
                type_dracula.getDefaultBackgroundNumber(),
                type_dracula.getDefaultRingtoneNumber(),
                preset_feature[9],
                "oni.mp3",
                new GCBGMData(type_dracula.getDefaultBgmNumber(), type_dracula.getDefaultBgmVolume()),
                preset_name[9],
                presets_time[9],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_dracula.getCharaNumber())
        ));

        // * SantaCall -------------------------------------------------------------------------- *//

        GCCharacterType type_santa = GCCharacterType.SANTACLAUS;

        list.add(new GCUserData(
                type_santa.getCharaNumber(),
                type_santa.getDefaultBackgroundNumber(),
                type_santa.getDefaultRingtoneNumber(),
                preset_feature[10],
                "oni.mp3",
                new GCBGMData(type_santa.getDefaultBgmNumber(), type_santa.getDefaultBgmVolume()),
                preset_name[10],
                presets_time[10],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_santa.getCharaNumber())
        ));
        
        // * FairyCall -------------------------------------------------------------------------- *//

        GCCharacterType type_fairy = GCCharacterType.FAIRY;

        list.add(new GCUserData(
                type_fairy.getCharaNumber(),
                type_fairy.getDefaultBackgroundNumber(),
                type_fairy.getDefaultRingtoneNumber(),
                preset_feature[11],
                "oni.mp3",
                new GCBGMData(type_fairy.getDefaultBgmNumber(), type_fairy.getDefaultBgmVolume()),
                preset_name[11],
                presets_time[11],
                false,
                GCDataDef.isAvailableWhenOffline(display_language, type_fairy.getCharaNumber())
        ));

        // * GenieCall -------------------------------------------------------------------------- *//

        GCCharacterType type_ghenie = GCCharacterType.GENIE;

        // From GENIE on, the ninth argument comes from GCDataDef.isNewCharacter with the current
        // locale symbol, so this flag can differ by display language instead of being fixed at
        // false.
        list.add(new GCUserData(
                type_ghenie.getCharaNumber(),
                type_ghenie.getDefaultBackgroundNumber(),
                type_ghenie.getDefaultRingtoneNumber(),
                preset_feature[18],
                "oni.mp3",
                new GCBGMData(type_ghenie.getDefaultBgmNumber(), type_ghenie.getDefaultBgmVolume()),
                preset_name[18],
                presets_time[18],
                GCDataDef.isNewCharacter(display_language, type_ghenie.getCharaNumber()),
                GCDataDef.isAvailableWhenOffline(display_language, type_ghenie.getCharaNumber())
        ));

        // * MagicianCall ----------------------------------------------------------------------- *//

        GCCharacterType type_magician = GCCharacterType.MAGICIAN;

        list.add(new GCUserData(
                type_magician.getCharaNumber(),
                type_magician.getDefaultBackgroundNumber(),
                type_magician.getDefaultRingtoneNumber(),
                preset_feature[19],
                "oni.mp3",
                new GCBGMData(type_magician.getDefaultBgmNumber(), type_magician.getDefaultBgmVolume()),
                preset_name[19],
                presets_time[19],
                GCDataDef.isNewCharacter(display_language, type_magician.getCharaNumber()),
                GCDataDef.isAvailableWhenOffline(display_language, type_magician.getCharaNumber())
        ));

        // * PinocchioCall ---------------------------------------------------------------------- *//

        GCCharacterType type_pinocchio = GCCharacterType.PINOCCHIO;

        // PINOCCHIO and GRANDFATHER both pass "calling_pinocchio.mp3" as the fifth argument, and
        // PRINCESS_2 and UNICORN both pass "ringer_unicorn.m4a".
        list.add(new GCUserData(
                type_pinocchio.getCharaNumber(),
                type_pinocchio.getDefaultBackgroundNumber(),
                type_pinocchio.getDefaultRingtoneNumber(),
                preset_feature[20],
                "calling_pinocchio.mp3",
                new GCBGMData(type_pinocchio.getDefaultBgmNumber(), type_pinocchio.getDefaultBgmVolume()),
                preset_name[20],
                presets_time[20],
                GCDataDef.isNewCharacter(display_language, type_pinocchio.getCharaNumber()),
                GCDataDef.isAvailableWhenOffline(display_language, type_pinocchio.getCharaNumber())
        ));

        // * GrandfatherCall -------------------------------------------------------------------- *//

        GCCharacterType type_grandfather = GCCharacterType.GRANDFATHER;

        list.add(new GCUserData(
                type_grandfather.getCharaNumber(),
                type_grandfather.getDefaultBackgroundNumber(),
                type_grandfather.getDefaultRingtoneNumber(),
                preset_feature[21],
                "calling_pinocchio.mp3",
                new GCBGMData(type_grandfather.getDefaultBgmNumber(), type_grandfather.getDefaultBgmVolume()),
                preset_name[21],
                presets_time[21],
                GCDataDef.isNewCharacter(display_language, type_grandfather.getCharaNumber()),
                GCDataDef.isAvailableWhenOffline(display_language, type_grandfather.getCharaNumber())
        ));

        // * Princess2Call ---------------------------------------------------------------------- *//

        GCCharacterType type_princess2 = GCCharacterType.PRINCESS_2;

        list.add(new GCUserData(
                type_princess2.getCharaNumber(),
                type_princess2.getDefaultBackgroundNumber(),
                type_princess2.getDefaultRingtoneNumber(),
                preset_feature[22],
                "ringer_unicorn.m4a",
                new GCBGMData(type_princess2.getDefaultBgmNumber(), type_princess2.getDefaultBgmVolume()),
                preset_name[22],
                presets_time[22],
                GCDataDef.isNewCharacter(display_language, type_princess2.getCharaNumber()),
                GCDataDef.isAvailableWhenOffline(display_language, type_princess2.getCharaNumber())
        ));

        // * UnicornCall ------------------------------------------------------------------------- *//

        GCCharacterType type_unicorn = GCCharacterType.UNICORN;

        list.add(new GCUserData(
                type_unicorn.getCharaNumber(),
                type_unicorn.getDefaultBackgroundNumber(),
                type_unicorn.getDefaultRingtoneNumber(),
                preset_feature[23],
                "ringer_unicorn.m4a",
                new GCBGMData(type_unicorn.getDefaultBgmNumber(), type_unicorn.getDefaultBgmVolume()),
                preset_name[23],
                presets_time[23],
                GCDataDef.isNewCharacter(display_language, type_unicorn.getCharaNumber()),
                GCDataDef.isAvailableWhenOffline(display_language, type_unicorn.getCharaNumber())
        ));

        // For the "ko" locale symbol, FRANKENSTEIN and MUMMY are left out, so the list has 26
        // entries instead of 28. ELF and RUDOLPH still read indices 26 and 27, so preset positions
        // do not shift with the locale. Calling equals on the literal means a null locale symbol
        // counts as not "ko", and both characters are then added.
        if (!"ko".equals(display_language)) {
            // * FrankensteinCall -------------------------------------------------------------------- *//

            GCCharacterType type_frankenstein = GCCharacterType.FRANKENSTEIN;

            // From here to the end, the fifth argument is null rather than a file name or an empty
            // string, so anything that reads that value gets null for these characters.
            list.add(new GCUserData(
                    type_frankenstein.getCharaNumber(),
                    type_frankenstein.getDefaultBackgroundNumber(),
                    type_frankenstein.getDefaultRingtoneNumber(),
                    preset_feature[24],
                    null,
                    new GCBGMData(type_frankenstein.getDefaultBgmNumber(), type_frankenstein.getDefaultBgmVolume()),
                    preset_name[24],
                    presets_time[24],
                    GCDataDef.isNewCharacter(display_language, type_frankenstein.getCharaNumber()),
                    GCDataDef.isAvailableWhenOffline(display_language, type_frankenstein.getCharaNumber())
            ));

            // * MummyCall -------------------------------------------------------------------------- *//

            GCCharacterType type_mummy = GCCharacterType.MUMMY;

            list.add(new GCUserData(
                    type_mummy.getCharaNumber(),
                    type_mummy.getDefaultBackgroundNumber(),
                    type_mummy.getDefaultRingtoneNumber(),
                    preset_feature[25],
                    null,
                    new GCBGMData(type_mummy.getDefaultBgmNumber(), type_mummy.getDefaultBgmVolume()),
                    preset_name[25],
                    presets_time[25],
                    GCDataDef.isNewCharacter(display_language, type_mummy.getCharaNumber()),
                    GCDataDef.isAvailableWhenOffline(display_language, type_mummy.getCharaNumber())
            ));
        }

        // * ElfCall ---------------------------------------------------------------------------- *//

        GCCharacterType type_elf = GCCharacterType.ELF;

        list.add(new GCUserData(
                type_elf.getCharaNumber(),
                type_elf.getDefaultBackgroundNumber(),
                type_elf.getDefaultRingtoneNumber(),
                preset_feature[26],
                null,
                new GCBGMData(type_elf.getDefaultBgmNumber(), type_elf.getDefaultBgmVolume()),
                preset_name[26],
                presets_time[26],
                GCDataDef.isNewCharacter(display_language, type_elf.getCharaNumber()),
                GCDataDef.isAvailableWhenOffline(display_language, type_elf.getCharaNumber())
        ));

        // * RudolphCall ------------------------------------------------------------------------ *//

        GCCharacterType type_rudolph = GCCharacterType.RUDOLPH;

        list.add(new GCUserData(
                type_rudolph.getCharaNumber(),
                type_rudolph.getDefaultBackgroundNumber(),
                type_rudolph.getDefaultRingtoneNumber(),
                preset_feature[27],
                null,
                new GCBGMData(type_rudolph.getDefaultBgmNumber(), type_rudolph.getDefaultBgmVolume()),
                preset_name[27],
                presets_time[27],
                GCDataDef.isNewCharacter(display_language, type_rudolph.getCharaNumber()),
                GCDataDef.isAvailableWhenOffline(display_language, type_rudolph.getCharaNumber())
        ));

        // A new ArrayList is returned on each call, so actorsOrder can reorder and shrink it
        // freely.
        return list;
    }

    /**
     * Builds a fresh default list, then reorders and filters it in place using the resource order.
     * The caller gets only the characters the resource names, in the resource's order. A character
     * the resource names but the list lacks, such as FRANKENSTEIN under "ko", is simply absent.
     * Exceptions from building the default list are not caught here.
     */
    @NonNull
    public static ArrayList<GCUserData> actorsOrder(@NonNull Context context) {
        final ArrayList<GCUserData> list = genDefaultOrderList(context);

        editOrder(context, list);

        return list;
    }

    /**
     * Reads the order from R.xml.chara_order through CharacterOrder. Each entry's Integer value is
     * matched against GCUserData.charaType(); the String key is not read anywhere here. The raw
     * List parameter is passed to jaOrder unchecked, so it must hold only GCUserData.
     */
    private static void editOrder(@NonNull Context context, List list) {
        jaOrder(list, CharacterOrder.getCharacterRecordOrder(context, R.xml.chara_order));
    }

    /**
     * Scans from the front and returns the first index whose value equals chara_type, or 0 when
     * none does. So 0 is returned both for a match in the first slot and for no match. Example:
     * with charas {5,3,5}, type 5 gives 0, type 3 gives 1, and type 8 gives 0. jaOrder passes only
     * values taken from this same array, so its lookups always match.
     */
    private static int searchCharaRank(int[] charas, int chara_type) {
        for (int i = 0; i < charas.length; i++) {
            if (charas[i] == chara_type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Walks the list from the last index down, so removing an element does not shift the indices
     * still to be visited. An entry is kept only if some preset entry's value equals its character
     * type, and the cost is list size times preset size. Example: list types [4,7,9] with preset
     * values {9,4} removes 7 and leaves [4,9]. An empty preset empties the list.
     */
    private static void deleteNotChara(List<GCUserData> list, List<AbstractMap.SimpleEntry<String, Integer>> preset_order) {
        for (int i = list.size()-1; i >= 0; i--) {
            boolean exist = false;
            int chara_type = list.get(i).charaType();
            for (AbstractMap.SimpleEntry<String, Integer> chara : preset_order) {
                if (chara_type == chara.getValue()) {
                    exist = true;
                    break ;
                }
            }
            if (!exist) {
                list.remove(i);
            }
        }

    }

    /**
     * Scans from the end and returns the last entry with the given character type, or null when no
     * entry has it, so callers must check for null. genDefaultOrderList builds one entry per type,
     * so the first and last match are then the same entry.
     */
    private static GCUserData searchList(List<GCUserData> list, int chara_type) {
        for (int i = list.size()-1; i >= 0; i--) {
            if (list.get(i).charaType() == chara_type)
                return list.get(i);
        }

        return null;
    }

    // Moves the listed characters to the end of the list in preset order, then drops the ones not in the preset.
    private static void jaOrder(List<GCUserData> list, List<AbstractMap.SimpleEntry<String, Integer>> preset_order) {
        // chara_list collects the entries found, each slotted by its position in the preset.
        // preset_list is a plain int copy of the preset values, so searchCharaRank can scan it.
        GCUserData[] chara_list = new GCUserData[preset_order.size()];
        int[] preset_list = new int[chara_list.length];
        for (int i = 0; i < preset_order.size(); i++) {
            preset_list[i] = preset_order.get(i).getValue();
        }

        // idx is the next tail slot to fill, starting at the last index. It drops by one only when
        // a character is actually moved, so preset values absent from the list leave no gap.
        int idx = list.size()-1;
        // The preset is walked from its end so the tail fills from the back: the last preset
        // character lands at the last index, the one before it just ahead of it, and so on,
        // leaving the tail in preset order. Example: for list [A,B,C,D] and preset [C,A], A moves
        // to index 3, giving [B,C,D,A], then C moves to index 2, giving [B,D,C,A].
        for (int i = preset_order.size()-1; i >= 0; i--) {
            try {
                int chara_type = preset_order.get(i).getValue();
                // A null result means the preset names a character that was not built for this
                // locale, such as MUMMY under "ko"; that preset entry is skipped and idx stays
                // put.
                final GCUserData chara = searchList(list, chara_type);
                if (chara != null) {
                    // When the preset values are distinct, the rank equals i, so chara_list[i] is
                    // the entry just found, and the next two lines move it.
                    chara_list[searchCharaRank(preset_list, chara_type)] = chara;
                    // Removing before inserting keeps the list size fixed through the loop, so
                    // idx, which starts at size minus one, stays a valid insert position. On the
                    // first move, inserting at the last index after the removal appends to the
                    // end. remove(Object) takes out the first element equal to the entry.
                    list.remove(chara_list[i]);
                    list.add(idx--, chara_list[i]);
                }
            }   catch (Exception e) {
                // A failure in one step is printed, and the loop continues with the next preset
                // entry, so the list may then end up only partly ordered.
                e.printStackTrace();
            }
        }
        // After the loop, the front of the list holds only characters the preset does not name,
        // still in default order. Removing them leaves the preset characters in preset order, so
        // [B,D,C,A] becomes [C,A] when no step failed.
        deleteNotChara(list, preset_order);
    }
}
