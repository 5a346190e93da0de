/*
 * Turns comma-separated situation identifiers into the GCUserData and GCSituationListData objects
 * used for playback and listing, filling in character name, situation text and play time for each
 * preset character. Three parallel resource tables hold those presets. A matching index in
 * GCDataDef.IDENTIFIER_ALL_CHARACTER picks the row, and names come from SituationInfoProvider
 * first when it has an entry. Each public builder loads all three tables once with the getAll*
 * helpers, then resolves every identifier through getUserDataByIdentified or the same steps
 * inline. Identifiers that match no preset are dropped from lists, or yield null for single
 * lookups.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType;
import jp.co.evdaria.ghostcalldx.data.bgm.GCBGMData;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

public class GCPresetData {

    /**
     * Character-name resources, one per preset, read by position. The index from
     * getIndexIdentified is used directly here and in the two tables below, so all three must keep
     * the order of GCDataDef.IDENTIFIER_ALL_CHARACTER. Positions 28 to 30 reuse the position 0
     * resource.
     */
    private static final int[] IDS_PRESET_CHARA_NAME = new int[] {
            R.string.IDS_TITLE_ONI_NAME,
            R.string.IDS_TITLE_CAT_NAME,
            R.string.IDS_TITLE_ALIEN_NAME,
            R.string.IDS_TITLE_NINJA_NAME,
            R.string.IDS_TITLE_BABY_NAME,
            R.string.IDS_TITLE_PRINCESS_NAME,
            R.string.IDS_TITLE_ZOMBIE_NAME,
            R.string.IDS_TITLE_WEREWOLF_NAME,
            R.string.IDS_TITLE_WITCH_NAME,
            R.string.IDS_TITLE_DRACULA_NAME,
            R.string.IDS_TITLE_SANTACLAUS_NAME,
            R.string.IDS_TITLE_FAIRY_NAME,
            R.string.IDS_TITLE_KYONSHI_NAME,
            R.string.IDS_TITLE_GOKU_NAME,
            R.string.IDS_TITLE_CHOHAKKAI_NAME,
            R.string.IDS_TITLE_DANDAN_NAME,
            R.string.IDS_TITLE_AOONI_NAME,
            R.string.IDS_TITLE_RAIZIN_NAME,
            R.string.IDS_TITLE_LAMP_DEVIL_NAME,
            R.string.IDS_TITLE_BAD_MAGICIAN_NAME,
            R.string.IDS_TITLE_PINOCCHIO_NAME,
            R.string.IDS_TITLE_GRANDFATHER_NAME,
            R.string.IDS_TITLE_PRINCESS_2_NAME,
            R.string.IDS_TITLE_UNICORN_NAME,
            R.string.IDS_TITLE_FRANKENSTEIN_NAME,
            R.string.IDS_TITLE_MUMMY_NAME,
            R.string.IDS_TITLE_ELF_NAME,
            R.string.IDS_TITLE_RUDOLPH_NAME,
            R.string.IDS_TITLE_ONI_NAME,
            R.string.IDS_TITLE_ONI_NAME,
            R.string.IDS_TITLE_ONI_NAME,
            R.string.IDS_TITLE_MERMAID_NAME,
            R.string.IDS_TITLE_KRAKEN_NAME,
            R.string.IDS_TITLE_DANDAN2_NAME,
            R.string.IDS_TITLE_SKELETON_NAME,
    };

    /**
     * Play-time resources in the same order as IDS_PRESET_CHARA_NAME. Each string must parse as an
     * int, because getPresetTime turns it into the value later passed as inAudioPlayMSec.
     */
    private static final int[] IDS_SOUND_TIME = new int[] {
            R.string.IDS_TITLE_ONI_TIME,
            R.string.IDS_TITLE_CAT_TIME,
            R.string.IDS_TITLE_ALIEN_TIME,
            R.string.IDS_TITLE_NINJA_TIME,
            R.string.IDS_TITLE_BABY_TIME,
            R.string.IDS_TITLE_PRINCESS_TIME,
            R.string.IDS_TITLE_ZOMBIE_TIME,
            R.string.IDS_TITLE_WEREWOLF_TIME,
            R.string.IDS_TITLE_WITCH_TIME,
            R.string.IDS_TITLE_DRACULA_TIME,
            R.string.IDS_TITLE_SANTACLAUS_TIME,
            R.string.IDS_TITLE_FAIRY_TIME,
            R.string.IDS_TITLE_KYONSHI_TIME,
            R.string.IDS_TITLE_GOKU_TIME,
            R.string.IDS_TITLE_CHOHAKKAI_TIME,
            R.string.IDS_TITLE_DANDAN_TIME,
            R.string.IDS_TITLE_AOONI_TIME,
            R.string.IDS_TITLE_RAIZIN_TIME,
            R.string.IDS_TITLE_LAMP_DEVIL_TIME,
            R.string.IDS_TITLE_BAD_MAGICIAN_TIME,
            R.string.IDS_TITLE_PINOCCHIO_TIME,
            R.string.IDS_TITLE_GRANDFATHER_TIME,
            R.string.IDS_TITLE_PRINCESS_2_TIME,
            R.string.IDS_TITLE_UNICORN_TIME,
            R.string.IDS_TITLE_FRANKENSTEIN_TIME,
            R.string.IDS_TITLE_MUMMY_TIME,
            R.string.IDS_TITLE_ELF_TIME,
            R.string.IDS_TITLE_RUDOLPH_TIME,
            R.string.IDS_TITLE_ONI_TIME,
            R.string.IDS_TITLE_ONI_TIME,
            R.string.IDS_TITLE_ONI_TIME,
            R.string.IDS_TITLE_MERMAID_TIME,
            R.string.IDS_TITLE_KRAKEN_TIME,
            R.string.IDS_TITLE_DANDAN2_TIME,
            R.string.IDS_TITLE_SKELETON_TIME,
    };

    /**
     * Situation-text resources in the same order as the other two tables. They are used only when
     * SituationInfoProvider has no entry for the index.
     */
    private static final int[] IDS_PRESET_SITUATION = new int[] {
            R.string.IDS_TITLE_ONI_SITUATION,
            R.string.IDS_TITLE_CAT_SITUATION,
            R.string.IDS_TITLE_ALIEN_SITUATION,
            R.string.IDS_TITLE_NINJA_SITUATION,
            R.string.IDS_TITLE_BABY_SITUATION,
            R.string.IDS_TITLE_PRINCESS_SITUATION,
            R.string.IDS_TITLE_ZOMBIE_SITUATION,
            R.string.IDS_TITLE_WEREWOLF_SITUATION,
            R.string.IDS_TITLE_WITCH_SITUATION,
            R.string.IDS_TITLE_DRACULA_SITUATION,
            R.string.IDS_TITLE_SANTACLAUS_SITUATION,
            R.string.IDS_TITLE_FAIRY_SITUATION,
            R.string.IDS_TITLE_KYONSHI_SITUATION,
            R.string.IDS_TITLE_GOKU_SITUATION,
            R.string.IDS_TITLE_CHOHAKKAI_SITUATION,
            R.string.IDS_TITLE_DANDAN_SITUATION,
            R.string.IDS_TITLE_AOONI_SITUATION,
            R.string.IDS_TITLE_RAIZIN_SITUATION,
            R.string.IDS_TITLE_LAMP_DEVIL_SITUATION,
            R.string.IDS_TITLE_BAD_MAGICIAN_SITUATION,
            R.string.IDS_TITLE_PINOCCHIO_SITUATION,
            R.string.IDS_TITLE_GRANDFATHER_SITUATION,
            R.string.IDS_TITLE_PRINCESS_2_SITUATION,
            R.string.IDS_TITLE_UNICORN_SITUATION,
            R.string.IDS_TITLE_FRANKENSTEIN_SITUATION,
            R.string.IDS_TITLE_MUMMY_SITUATION,
            R.string.IDS_TITLE_ELF_SITUATION,
            R.string.IDS_TITLE_RUDOLPH_SITUATION,
            R.string.IDS_TITLE_ONI_SITUATION,
            R.string.IDS_TITLE_ONI_SITUATION,
            R.string.IDS_TITLE_ONI_SITUATION,
            R.string.IDS_TITLE_MERMAID_SITUATION,
            R.string.IDS_TITLE_KRAKEN_SITUATION,
            R.string.IDS_TITLE_DANDAN2_SITUATION,
            R.string.IDS_TITLE_SKELETON_SITUATION,
    };

    /**
     * Resolves the real context through GCUtils and then parses the resource text. Any failure
     * returns 0 after printing the stack trace, for example a non-numeric string or an index
     * outside the table. That 0 later fails GCUserData.IsValidData's play-time check.
     */
    private static int getPresetTime(Context _context, int nPresentID) {
        try {
            Context context = GCUtils.getRealContext(_context);
            String sTime = context.getResources().getString(IDS_SOUND_TIME[nPresentID]);
            return Integer.parseInt(sTime);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

		/**
		 * Builds one time per row of IDS_SOUND_TIME, so the result has the table's length and
		 * keeps its order.
		 */
		private static int[] getAllPresetTime(Context context) {
        int size = IDS_SOUND_TIME.length;
        int [] arrPresetTime = new int[size];
        for(int i = 0; i < size; i ++) {
            arrPresetTime[i] = getPresetTime(context, i);
        }
        return arrPresetTime;
    }

    /**
     * Package-visible, unlike the other table loaders. The result has one entry per
     * IDS_PRESET_CHARA_NAME row, and each entry comes from getCharaName.
     */
    static String[] getAllPresetCharaName(Context context) {
        int size = IDS_PRESET_CHARA_NAME.length;
        String [] arrPresetCharaName = new String[size];
        for(int i = 0; i < size; i ++) {
            arrPresetCharaName[i] = getCharaName(context, i);
        }
        return arrPresetCharaName;
    }

    /**
     * Prefers the charaName of the provider's entry at this position. It falls back to the
     * resource string only when that entry is null. Any exception yields "" rather than null.
     */
    private static String getCharaName(Context _context, int nPresentID) {
        try {
            SituationInfoProvider situationInfoProvider = SituationInfoProvider.getInstance();
            EntitySituationInfo situation = situationInfoProvider.getSituationInfoAt(nPresentID);
            if (situation != null) {
                return situation.charaName;
            }
            Context context = GCUtils.getRealContext(_context);
            return context.getResources().getString(IDS_PRESET_CHARA_NAME[nPresentID]);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sized from IDS_PRESET_CHARA_NAME, which has the same 35 rows as IDS_PRESET_SITUATION.
     */
    private static String[] getAllPresetSituationName(Context context) {
        int size = IDS_PRESET_CHARA_NAME.length;
        String [] arrPresetSituationName = new String[size];
        for(int i = 0; i < size; i ++) {
            arrPresetSituationName[i] = getSituationName(context, i);
        }
        return arrPresetSituationName;
    }

    /**
     * Same lookup order as getCharaName, but it reads situationName from the provider entry or the
     * situation resource. It returns "" on any exception.
     */
    private static String getSituationName(Context _context, int nPresentID) {
        try {
            SituationInfoProvider situationInfoProvider = SituationInfoProvider.getInstance();
            EntitySituationInfo situation = situationInfoProvider.getSituationInfoAt(nPresentID);
            if (situation != null) {
                return situation.situationName;
            }
            Context context = GCUtils.getRealContext(_context);
            return context.getResources().getString(IDS_PRESET_SITUATION[nPresentID]);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Linear, case-insensitive search that returns the first matching position. A null argument
     * never matches, because equalsIgnoreCase(null) is false.
     */
    private static int getIndexIdentified(String identified){
        for(int i = 0; i < GCDataDef.IDENTIFIER_ALL_CHARACTER.length; i++){
            if(GCDataDef.IDENTIFIER_ALL_CHARACTER[i].equalsIgnoreCase(identified)){
                return i;
            }
        }

        // -1 tells callers that the identifier is not a preset; they then return null or skip the
        // entry.
        return -1;
    }

    /**
     * Builds one GCUserData per recognised identifier, always with isSpeech 9. The returned list
     * is never null: it is empty for an empty input and shorter than the input when identifiers
     * are unknown.
     */
    public static ArrayList<GCUserData> generateListSituationDataRecorder(Context context, String recordedData) {
        ArrayList<GCUserData> listSituationRecorder = new ArrayList<>();

        if (TextUtils.isEmpty(recordedData))
            return listSituationRecorder;

        // split drops trailing empty strings. So an input made only of commas, such as ",,", gives
        // a zero-length array, which the next check catches.
        String [] arrListRecorderData = recordedData.split(",");
        if(arrListRecorderData.length <= 0)
            return listSituationRecorder;

        // All three tables are loaded once here, before the loop, so each entry costs only an
        // array lookup.
        int [] arrPresetTime = getAllPresetTime(context);
        String []arrPresetCharaName = getAllPresetCharaName(context);
        String [] arrPresetSituationName = getAllPresetSituationName(context);

        GCUserData userDataCandidate;
        String currentLang = GCApplication.getInstance().getCurrentLocaleSymbol();
        for (String strPostedData : arrListRecorderData) {
            userDataCandidate = getUserDataByIdentified(strPostedData, arrPresetTime, arrPresetCharaName, arrPresetSituationName, currentLang, 9);
            // A null result means the identifier matched no preset, and the entry is silently left
            // out.
            if (userDataCandidate != null) listSituationRecorder.add(userDataCandidate);
        }
        return listSituationRecorder;

    }

    /**
     * Builds list rows for a comma-separated identifier string. An entry whose situation info has
     * random items becomes a parent row holding weighted child rows for
     * GCSituationListData.getRandomSituation. Other entries become a single preset row.
     */
    public static ArrayList<GCSituationListData> generateListSituationData(Context context, String recordedData) {
        ArrayList<GCSituationListData> listSituationData = new ArrayList<>();

        if (TextUtils.isEmpty(recordedData))
            return listSituationData;

        String [] arrListRecorderData = recordedData.split(",");
        if(arrListRecorderData.length <= 0)
            return listSituationData;

        int [] arrPresetTime = getAllPresetTime(context);
        String []arrPresetCharaName = getAllPresetCharaName(context);
        String [] arrPresetSituationName = getAllPresetSituationName(context);

        GCUserData userDataCandidate;
        String currentLang = GCApplication.getInstance().getCurrentLocaleSymbol();
        SituationInfoProvider situationInfoProvider = SituationInfoProvider.getInstance();
        for (String strPostedData : arrListRecorderData) {
            // Uses the String overload of getSituationInfoAt, keyed by identifier, unlike the
            // index-based calls in getCharaName.
            EntitySituationInfo situationInfo = situationInfoProvider.getSituationInfoAt(strPostedData);
            // A random parent needs no preset lookup: its user data carries only the identifier
            // for playback. So even an identifier unknown to the preset tables is kept here.
            if(situationInfo != null && situationInfo.hasItemRandom()){
                userDataCandidate = new GCUserData().setIdentifiedForPlay(strPostedData);
            }
            else {
                // Plain entries go through the preset lookup with isSpeech 9, and unknown ones
                // come back null and are skipped below.
                userDataCandidate = getUserDataByIdentified(strPostedData, arrPresetTime, arrPresetCharaName, arrPresetSituationName, currentLang, 9);
            }

            if (userDataCandidate != null) {
                GCSituationListData situationListData = new GCSituationListData(GCSituationListData.kSituationListDataType_CV, userDataCandidate, null);
                // situationInfo may be null for plain entries, and the row stores it as given.
                situationListData.setSituationInfo(situationInfo);
                if(situationInfo != null && situationInfo.hasItemRandom()){
                    situationListData.listRandomSituation = new ArrayList<>();
                    GCSituationListData situationData;
                    for(EntityRandomSituation randomSituation : situationInfo.arrListRandomSituation){
                        // Each child resolves its own charaId with the isSpeech from the random
                        // item. An unknown charaId leaves the child with null mUserData, which
                        // getRandomSituation reports by returning that child with isError set.
                        userDataCandidate = getUserDataByIdentified(randomSituation.charaId, arrPresetTime, arrPresetCharaName, arrPresetSituationName, currentLang, randomSituation.isSpeech);
                        situationData = new GCSituationListData(GCSituationListData.kSituationListDataType_CV, userDataCandidate, null);
                        situationData.setSituationInfo(situationInfoProvider.getSituationInfoAt(randomSituation.charaId));
                        // The ratio is a weight, not a percentage. For example, children weighted
                        // 1 and 3 are picked about 25% and 75% of the time.
                        situationData.distributeRatio = randomSituation.distributeRatio;
                        situationListData.listRandomSituation.add(situationData);
                    }
                }
                listSituationData.add(situationListData);
            }
        }

        return listSituationData;
    }

    private static GCUserData getUserDataByIdentified(String strPostedData, int[] arrPresetTime, String[] arrPresetCharaName, String[] arrPresetSituationName, String currentLang, int isSpeech) {
        // 何よりも先に、包括的にBase化
        String strBaseIdentifier = GCDataDef.getBaseCharaIdIfNeed(strPostedData);
        int isHotKey = -1;
        // An empty result from getBaseCharaIdIfNeed means the identifier is already a base id.
        // Otherwise the base id is used for lookup, and the offline check below uses UNKNOWN's
        // character number instead of the character's own.
        if(TextUtils.isEmpty(strBaseIdentifier)){
            strBaseIdentifier = strPostedData;
        }
        else
            isHotKey = GCCharacterType.UNKNOWN.getCharaNumber();

        // Lookup and character defaults use the base id. The audio file name and identifiedForPlay
        // still get the original posted string, so variants share preset text but keep their own
        // audio.
        int indexOfList = getIndexIdentified(strBaseIdentifier);
        if(indexOfList != -1){
            GCCharacterType characterType = GCCharacterType.Companion.valueOfIdentifyForRemoteData(strBaseIdentifier);

            // For a base identifier, isHotKey is still -1, so the character's own number decides
            // availability when offline.
            int isHotKeyFinal = isHotKey;
            if(isHotKeyFinal == -1)
                isHotKeyFinal = characterType.getCharaNumber();

            // Built with isNew false and mDataNo left at 0 by this constructor, so IsValidData
            // reports false for these objects.
            return new GCUserData(characterType.getCharaNumber(),
                    characterType.getDefaultBackgroundNumber(),
                    characterType.getDefaultRingtoneNumber(),
                    arrPresetSituationName[indexOfList],
                    GCDataDef.getDefaultAudioFileName(strPostedData),
                    new GCBGMData(characterType.getDefaultBgmNumber(), characterType.getDefaultBgmVolume()),
                    arrPresetCharaName[indexOfList],
                    arrPresetTime[indexOfList],
                    false,
                    GCDataDef.isAvailableWhenOffline(currentLang, isHotKeyFinal),
                    isSpeech
            ).setIdentifiedForPlay(strPostedData);
        }
        // Returned when the base identifier is not in GCDataDef.IDENTIFIER_ALL_CHARACTER.
        return null;
    }

    /**
     * Single-identifier version of the preset path in getUserDataByIdentified, fixed to isSpeech 9
     * and wrapped as a CV row. It ignores SituationInfoProvider random items.
     */
    public static GCSituationListData generateSituationData(Context context, String strIdentifier){
        GCSituationListData situationListData = null;
        try {
            // An empty or null identifier skips all work, including loading the tables, and
            // returns null.
            if(!TextUtils.isEmpty(strIdentifier)){
                int [] arrPresetTime = getAllPresetTime(context);
                String []arrPresetCharaName = getAllPresetCharaName(context);
                String [] arrPresetSituationName = getAllPresetSituationName(context);

                String currentLang = GCApplication.getInstance().getCurrentLocaleSymbol();

                // 何よりも先に、包括的にBase化
                String strBaseIdentifier = GCDataDef.getBaseCharaIdIfNeed(strIdentifier);
                // -1 means no base id was substituted. It is replaced below by UNKNOWN's number
                // when a base id was, or by the character's own number when not.
                int isHotKey = -1;
                if(TextUtils.isEmpty(strBaseIdentifier)){
                    strBaseIdentifier = strIdentifier;
                }
                else
                    isHotKey = GCCharacterType.UNKNOWN.getCharaNumber();

                int indexOfList = getIndexIdentified(strBaseIdentifier);
                if(indexOfList != -1){
                    GCCharacterType characterType = GCCharacterType.Companion.valueOfIdentifyForRemoteData(strBaseIdentifier);

                    int isHotKeyFinal = isHotKey;
                    if(isHotKeyFinal == -1)
                        isHotKeyFinal = characterType.getCharaNumber();

                    // Only this branch assigns the result, so an unknown identifier leaves
                    // situationListData null.
                    situationListData = new GCSituationListData(GCSituationListData.kSituationListDataType_CV,
                            new GCUserData(characterType.getCharaNumber(),
                                    characterType.getDefaultBackgroundNumber(),
                                    characterType.getDefaultRingtoneNumber(),
                                    arrPresetSituationName[indexOfList],
                                    GCDataDef.getDefaultAudioFileName(strIdentifier),
                                    new GCBGMData(characterType.getDefaultBgmNumber(), characterType.getDefaultBgmVolume()),
                                    arrPresetCharaName[indexOfList],
                                    arrPresetTime[indexOfList],
                                    false,
                                    GCDataDef.isAvailableWhenOffline(currentLang, isHotKeyFinal),
                                    9
                            ).setIdentifiedForPlay(strIdentifier),
                            null);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Null for an empty identifier, an unknown identifier, or any exception caught above.
        return situationListData;
    }

}
