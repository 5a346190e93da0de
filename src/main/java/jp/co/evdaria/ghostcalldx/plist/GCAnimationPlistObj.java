/*
 * Loads a character's animation control plist, picks one array of action dictionaries out of its
 * root dictionary, and rewrites any string value in those actions that contains "oni_kara_tel/".
 * The two getInstance factories differ in how the file and the root key are chosen: the first uses
 * a file index and may fall back to a key derived from jniPlistType, and the second uses the
 * behavior id and also resolves a voice file from the first "speech" action. generateDataAnim and
 * generateVoicePath are shared by the second factory and by the static getVoicePath. Most failures
 * are printed and caught, so callers usually receive an object whose array is null rather than an
 * exception.
 */
package jp.co.evdaria.ghostcalldx.plist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIArrayDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIStringDataObj;

public class GCAnimationPlistObj {
	
	/*** ********************************************************************************************************* ***/
	/*** Constant Setting(Public)                                                                                        ***/
	/*** ********************************************************************************************************* ***/
	public static final int PLIST_TYPE_UNKNOWN 		= -1;
	public static final int PLIST_TYPE_WITCH 			= 1;
	public static final int PLIST_TYPE_DRACULA 		= 2;
	public static final int PLIST_TYPE_WEREWOLF 		= 3;
	public static final int PLIST_TYPE_SANTACLAUS 		= 4;
	public static final int PLIST_TYPE_FAIRY 			= 5;
	public static final int PLIST_TYPE_PRINCESS 		= 6;
	public static final int PLIST_TYPE_ZOMBIE 		= 7;
	public static final int PLIST_TYPE_ALIEN 			= 8;
	public static final int PLIST_TYPE_CAT 			= 9;
	public static final int PLIST_TYPE_BABY 			= 10;
	public static final int PLIST_TYPE_NINJA 			= 11;
	public static final int PLIST_TYPE_KYONSHI 		= 12;
	public static final int PLIST_TYPE_SONGOKU 		= 13;
	public static final int PLIST_TYPE_SONGOKU_B 		= 14;
	public static final int PLIST_TYPE_CHOHAKKAI 		= 15;
	public static final int PLIST_TYPE_DANDAN 			= 16;
	public static final int PLIST_TYPE_AOONI_A 		= 17;
	public static final int PLIST_TYPE_AOONI_B1 		= 18;
	public static final int PLIST_TYPE_AOONI_B2 		= 19;
	public static final int PLIST_TYPE_RAIZIN 			= 20;
	public static final int PLIST_TYPE_GENIE 			= 21;
	public static final int PLIST_TYPE_MAGICIAN 		= 22;
	public static final int PLIST_TYPE_PINOCCHIO 		= 23;
	public static final int PLIST_TYPE_GRANDFATHER 	= 24;
	public static final int PLIST_TYPE_PRINCESS_2 = 25;
	public static final int PLIST_TYPE_UNICORN = 26;
	public static final int PLIST_TYPE_FRANKENSTEIN = 27;
	public static final int PLIST_TYPE_MUMMY = 28;
	public static final int PLIST_TYPE_ELF = 29;
	public static final int PLIST_TYPE_RUDOLPH = 30;
    /**
     * The type numbers are not contiguous: ONI is 0, the named types run from 1 to 30, and the
     * later ones use 34 to 37, so 31 to 33 have no constant and getCharaDictKey gives no key for
     * them.
     */
    public static final int PLIST_TYPE_ONI = 0;
    public static final int PLIST_TYPE_KRAKEN = 35;
    public static final int PLIST_TYPE_MERMAID = 34;
    public static final int PLIST_TYPE_SKELETON = 37;
    public static final int PLIST_TYPE_DANDAN2 = 36;
    /*** ********************************************************************************************************* ***/

	/*** ********************************************************************************************************* ***/
	/*** Constant Setting(Private)                                                                                       ***/
	/*** ********************************************************************************************************* ***/
	private static final String KEY_DICT_ONI = "orge";
	/**
	 * Root-dictionary keys used only when a base character is loaded with an empty behavior id;
	 * getCharaDictKey ties each to one PLIST_TYPE value, and both ONI and UNKNOWN resolve to the
	 * "orge" key above.
	 */
	private static final String KEY_DICT_WITCH = "witch";
	private static final String KEY_DICT_DRACULA = "dracula";
	private static final String KEY_DICT_WEREWOLF = "werewolf";
	private static final String KEY_DICT_SANTACLAUS = "santaclaus";
	private static final String KEY_DICT_FAIRY = "fairy";
	private static final String KEY_DICT_PRINCESS = "princess";
	private static final String KEY_DICT_ZOMBIE = "zombie";
	private static final String KEY_DICT_ALIEN = "alien";
	private static final String KEY_DICT_CAT = "cat";
	private static final String KEY_DICT_BABY = "baby";
	private static final String KEY_DICT_NINJA = "ninja";
	private static final String KEY_DICT_KYONSHI = "kyonshi";
	private static final String KEY_DICT_SONGOKU_A = "gokuA";
	private static final String KEY_DICT_SONGOKU_B = "gokuB";
	private static final String KEY_DICT_CHOHAKKAI = "chohakkai";
	private static final String KEY_DICT_DANDAN = "dandan";
	private static final String KEY_DICT_AOONI_A = "aooniA";
	private static final String KEY_DICT_AOONI_B1 = "aooniB1";
	private static final String KEY_DICT_AOONI_B2 = "aooniB2";
	private static final String KEY_DICT_RAIZIN = "raizin";
	private static final String KEY_DICT_GENIE = "genie";
	private static final String KEY_DICT_MAGICIAN = "magician";
	private static final String KEY_DICT_PINOCCHIO = "pinocchio";
	private static final String KEY_DICT_GRANDFATHER = "grandfather";
	private static final String KEY_DICT_PRINCESS_2 = "princess_2";
	private static final String KEY_DICT_UNICORN = "unicorn";
	private static final String KEY_DICT_FRANKENSTEIN = "frankenstein";
	private static final String KEY_DICT_MUMMY = "mummy";
	private static final String KEY_DICT_ELF = "elf";
	private static final String KEY_DICT_RUDOLPH = "rudolph";
    private static final String KEY_DICT_MERMAID = "mermaid";
    private static final String KEY_DICT_KRAKEN = "kraken";
    private static final String KEY_DICT_SKELETON= "skeleton";
    private static final String KEY_DICT_DANDAN2 = "dandan2";
	/* AppSetting */
	private static final String UNNECESSARY_DIR_NAME = "oni_kara_tel/";
	/*** ********************************************************************************************************* ***/

	/*** ********************************************************************************************************* ***/
	/*** Member Setting                                                                                                  ***/
	/*** ********************************************************************************************************* ***/
	private DIArrayDataObj animDataObj = null;
	/* VoicePath */
	private String voicePath = "";
	/*** ********************************************************************************************************* ***/

	/*** ********************************************************************************************************* ***/
	/*** Get Instance Method(Public)                                                                                     ***/
	/*** ********************************************************************************************************* ***/
	/**
	 * インスタンス生成.
	 * @return GCAnimationPlistObj
	 */
	public static GCAnimationPlistObj getInstance(final Context context, final int jniPlistType, final String characterId, final String behaviorId, boolean isPreparedData, long fileIdx)
	{
		// The control file is looked up by characterId and fileIdx only when isPreparedData is
		// true; otherwise file stays null and the method returns null below.
		final GCAnimationPlistObj animationPlistObj = new GCAnimationPlistObj();
		final DIPlistParser parser = new DIPlistParser(context);
		try
		{
			
			File file = null;

			if (isPreparedData)
			{
				final String controlFilePath = GCCharacterDataManager.getInstance().getAnimControlFilePath(characterId, fileIdx);
				if (!TextUtils.isEmpty(controlFilePath))
				{
					file = new File(controlFilePath);
				}
			}

			Log.i("AnimTableFile", "Path >>> " + (file!=null?file.getAbsolutePath():"None") + " >>> Exist : " + String.valueOf((file!=null&&file.exists())));

			// A missing or non-regular file returns null, while every later failure returns an
			// instance whose array is null, so callers have to handle both outcomes.
			if(file==null||!file.isFile()) return null;

			final FileInputStream data = getPlistStream(file);

			// The parse result is cast to a dictionary; if the root is another type, the
			// ClassCastException is caught and the instance is returned with a null array.
			final DIDictionaryDataObj root = (DIDictionaryDataObj)parser.parse(data);
			if(data !=null){
				try {
					data.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			DIDataObj obj = null;
			// With a null characterId no entry is chosen, obj stays null, and the instance ends up
			// with a null array.
			if (characterId != null)
			{
				final Map<String, DIDataObj> val = root.getDictionaryValue();
				// Key choice: a non-empty behaviorId is used as the key directly; otherwise a
				// non-base character uses its own id, and a base character uses the jniPlistType
				// mapping, so a base id with type 3 looks up "werewolf".
				if(TextUtils.isEmpty(behaviorId))
				{
					if(!GCDataDef.isBaseCharaId(characterId))
					{
						obj = val.get(characterId);
					}
					else
					{
						obj = val.get(animationPlistObj.getCharaDictKey(jniPlistType));
					}
				}
				else
				{
					obj = val.get(behaviorId);
				}
			}
			// Paths are rewritten before the array is stored; if the entry is not an array the
			// cast throws, the exception is caught, and animDataObj stays null. voicePath is never
			// set on this path and stays "".
			fixAnimDataPathArgument((DIArrayDataObj)obj);
			animationPlistObj.animDataObj = (DIArrayDataObj)obj;
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		return animationPlistObj;
	}

    public static GCAnimationPlistObj getInstance(final Context context, final String characterId, final String behaviorId)
    {
        // The file is chosen by characterId and behaviorId, but the root entry is always keyed by
        // characterId (see generateDataAnim); the voice path is then derived from that same array,
        // so both fields come from one parse.
        final GCAnimationPlistObj animationPlistObj = new GCAnimationPlistObj();
        try
        {
            DIDataObj obj = generateDataAnim(context, characterId, behaviorId);
            animationPlistObj.animDataObj = (DIArrayDataObj)obj;
            animationPlistObj.voicePath = generateVoicePath(characterId, animationPlistObj.animDataObj);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return animationPlistObj;
    }


    /**
     * Mutates the parsed tree in place: for every dictionary element of the array, each string
     * value containing the directory segment has that segment removed and its first remaining
     * slash turned into a dot. A null array is ignored.
     */
    private static void fixAnimDataPathArgument(final DIArrayDataObj animArray)
	{
		if(animArray == null) return;
		try
		{
			ArrayList<DIDataObj> actList = animArray.getArrayValue();
			for(final DIDataObj actObj : actList)
			{
				// Only top-level dictionary elements are examined; string values nested deeper
				// inside an action are left untouched.
				if(!(actObj instanceof DIDictionaryDataObj))
				{
					continue;
				}

				final Map<String, DIDataObj> act = ((DIDictionaryDataObj)actObj).getDictionaryValue();
				final Set<String> keys = act.keySet();
				for(final String key : keys)
				{
					final DIDataObj obj = act.get(key);
					if(obj instanceof DIStringDataObj)
					{
						final String val = obj.toString();
						if(val.contains(UNNECESSARY_DIR_NAME))
						{
							// Example: "oni_kara_tel/sound/v01" becomes "sound/v01" once the
							// segment is removed, then "sound.v01" after the first "/" is
							// replaced. replaceFirst takes a regex, but "/" has no special meaning
							// there, so it matches literally. Writing mString only replaces values
							// and does not change the key set, so iterating keySet stays valid.
							final String convertedData = val.replace(UNNECESSARY_DIR_NAME, "").replaceFirst("/", ".");
							((DIStringDataObj)obj).mString = convertedData;
						}
					}
				}
			}
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null instead of throwing when the file cannot be opened, and the callers hand that
	 * null straight to the parser.
	 */
	private static FileInputStream getPlistStream(final File filePath) {

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		}
		return fis;
	}

    /**
     * Shared loader for the behavior-based paths: it resolves the control file from characterId
     * and behaviorId, parses it, closes the stream, and returns the path-fixed entry. It returns
     * null when there is no path, when the path is not a regular file, when the root is null, or
     * on any caught exception.
     */
    private static DIDataObj generateDataAnim(final Context context, final String characterId, final String behaviorId) {
        try
        {
            final DIPlistParser parser = new DIPlistParser(context);
			final String controlFilePath = GCCharacterDataManager.getInstance().getAnimControlFilePath(characterId, behaviorId);
			File file = null;
			if (!TextUtils.isEmpty(controlFilePath))
			{
				file = new File(controlFilePath);
			}
			Log.i("AnimTableFile", "Path >>> " + (file!=null?file.getAbsolutePath():"None") + " >>> Exist : " + String.valueOf((file!=null&&file.exists())));

			if(file==null||!file.isFile()) return null;

			final FileInputStream data = getPlistStream(file);

			final DIDictionaryDataObj root = (DIDictionaryDataObj)parser.parse(data);
			if(data !=null){
				try {
					data.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			DIDataObj obj = null;
			if(root !=null)
			{
				final Map<String, DIDataObj> val = root.getDictionaryValue();
				// Unlike the file-index factory, behaviorId only selects the file here; the entry
				// inside it is always looked up by characterId.
				obj = val.get(characterId);
				fixAnimDataPathArgument((DIArrayDataObj)obj);
			}
            return obj;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * 音声ファイルのパス取得.
	 * @return 音声ファイルのパス（見つからない場合は空文字）
	 */
	public static String getVoicePath(final Context context, final String characterId, final String behaviorId)
	{
	    // Parses the control file again on each call; nothing is cached, so repeated calls cost
	    // one file read and one parse each.
	    try
        {
            DIDataObj obj = generateDataAnim(context, characterId, behaviorId);
            return generateVoicePath(characterId, (DIArrayDataObj)obj);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
	}

	/**
	 * Finds the first dictionary action whose "cmd" is "speech", takes its "arg1" as a sound file
	 * name, and asks the data manager for that file's path under characterId. It returns "" when
	 * there is no array, no speech action, or an empty name, or when an exception is caught.
	 */
	private static String generateVoicePath(final String characterId, final DIArrayDataObj animDataObj) {
		try {

			ArrayList<DIDataObj> objList = new ArrayList<DIDataObj>();

			if (animDataObj != null)
			{
				objList = animDataObj.getArrayValue();
			}

			String soundFileName = "";

	    	// The loop stops at the first speech action, so any later speech actions in the same
	    	// animation never affect the voice path.
	    	for(DIDataObj obj : objList)
	    	{
	    		if(obj instanceof DIDictionaryDataObj)
	    		{
	    			if(((DIDictionaryDataObj)obj).getDictionaryValue().containsKey("cmd"))
	    			{
	    				if("speech".equals(((DIDataObj)((DIDictionaryDataObj)obj).getDictionaryValue().get("cmd")).toString()))
	    				{
	    					// If a speech action has no "arg1", the map lookup gives null and
	    					// toString throws; the catch below turns that into "".
	    					soundFileName = ((DIDataObj)((DIDictionaryDataObj)obj).getDictionaryValue().get("arg1")).toString();
	    					break;
	    				}
	    			}
	    		}
	    	}
			/* 音声ファイル読み込み */
			String voiceFile = "";
			// An empty name skips the data-manager lookup, so the result stays "".
			if (!TextUtils.isEmpty(soundFileName))
			{
			    voiceFile = GCCharacterDataManager.getInstance().getVoiceFilePath(characterId, soundFileName);
			}

			return voiceFile;
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Null when the file was missing or unreadable, when the key had no entry, or when the entry
	 * was not an array.
	 */
	public DIArrayDataObj getAnimArray()
	{
		return animDataObj;
	}

	/**
	 * Only the behavior-based factory fills this; instances from the file-index factory always
	 * return "".
	 */
	public String getVoicePath()
	{
		return voicePath;

	}

	/**
	 * Maps a JNI plist type number to the key of its character entry in the root dictionary, and
	 * is used only for base characters that have no behavior id.
	 */
	private String getCharaDictKey(final int jniPlistType) {

		final String dataKey;
		switch (jniPlistType) {
		// UNKNOWN (-1) and ONI (0) share one key, so an unknown type still loads the ONI entry.
		case PLIST_TYPE_UNKNOWN:
		case PLIST_TYPE_ONI:
			dataKey = KEY_DICT_ONI;
			break;
		case PLIST_TYPE_WITCH:
			dataKey = KEY_DICT_WITCH;
			break;
		case PLIST_TYPE_DRACULA:
			dataKey = KEY_DICT_DRACULA;
			break;
		case PLIST_TYPE_WEREWOLF:
			dataKey = KEY_DICT_WEREWOLF;
			break;
		case PLIST_TYPE_SANTACLAUS:
			dataKey = KEY_DICT_SANTACLAUS;
			break;
		case PLIST_TYPE_FAIRY:
			dataKey = KEY_DICT_FAIRY;
			break;
		case PLIST_TYPE_PRINCESS:
			dataKey = KEY_DICT_PRINCESS;
			break;
		case PLIST_TYPE_ZOMBIE:
			dataKey = KEY_DICT_ZOMBIE;
			break;
		case PLIST_TYPE_ALIEN:
			dataKey = KEY_DICT_ALIEN;
			break;
		case PLIST_TYPE_CAT:
			dataKey = KEY_DICT_CAT;
			break;
		case PLIST_TYPE_BABY:
			dataKey = KEY_DICT_BABY;
			break;
		case PLIST_TYPE_NINJA:
			dataKey = KEY_DICT_NINJA;
			break;
		case PLIST_TYPE_KYONSHI:
			dataKey = KEY_DICT_KYONSHI;
			break;
		case PLIST_TYPE_SONGOKU:
			dataKey = KEY_DICT_SONGOKU_A;
			break;
		case PLIST_TYPE_SONGOKU_B:
			dataKey = KEY_DICT_SONGOKU_B;
			break;
		case PLIST_TYPE_CHOHAKKAI:
			dataKey = KEY_DICT_CHOHAKKAI;
			break;
		case PLIST_TYPE_DANDAN:
			dataKey = KEY_DICT_DANDAN;
			break;
		case PLIST_TYPE_AOONI_A:
			dataKey = KEY_DICT_AOONI_A;
			break;
		case PLIST_TYPE_AOONI_B1:
			dataKey = KEY_DICT_AOONI_B1;
			break;
		case PLIST_TYPE_AOONI_B2:
			dataKey = KEY_DICT_AOONI_B2;
			break;
		case PLIST_TYPE_RAIZIN:
			dataKey = KEY_DICT_RAIZIN;
			break;
		case PLIST_TYPE_GENIE:
			dataKey = KEY_DICT_GENIE;
			break;
		case PLIST_TYPE_MAGICIAN:
			dataKey = KEY_DICT_MAGICIAN;
			break;
		case PLIST_TYPE_PINOCCHIO:
			dataKey = KEY_DICT_PINOCCHIO;
			break;
		case PLIST_TYPE_GRANDFATHER:
			dataKey = KEY_DICT_GRANDFATHER;
			break;
		case PLIST_TYPE_PRINCESS_2:
			dataKey = KEY_DICT_PRINCESS_2;
			break;
		case PLIST_TYPE_UNICORN:
			dataKey = KEY_DICT_UNICORN;
			break;
		case PLIST_TYPE_FRANKENSTEIN:
			dataKey = KEY_DICT_FRANKENSTEIN;
			break;
		case PLIST_TYPE_MUMMY:
			dataKey = KEY_DICT_MUMMY;
			break;
		case PLIST_TYPE_ELF:
			dataKey = KEY_DICT_ELF;
			break;
		case PLIST_TYPE_RUDOLPH:
			dataKey = KEY_DICT_RUDOLPH;
			break;
        case PLIST_TYPE_MERMAID:
            dataKey = KEY_DICT_MERMAID;
            break;
        case PLIST_TYPE_KRAKEN:
            dataKey = KEY_DICT_KRAKEN;
            break;
        case PLIST_TYPE_SKELETON:
            dataKey = KEY_DICT_SKELETON;
            break;
        case PLIST_TYPE_DANDAN2:
            dataKey = KEY_DICT_DANDAN2;
            break;
		// Values without a case, such as 31 to 33, give a null key, and the caller then looks up
		// null in the root map.
		default:
			dataKey = null;
			break;
		}
		return dataKey;
	}
	/*** ********************************************************************************************************* ***/
}
