/*
 * Builds voice-effect presets from fixed string tables. Each preset is an eleven-element String
 * array holding a display name, six integer settings, a reverse-play flag, two icon names and an
 * enabled flag; makePresetEffect parses one array into the public fields of a new instance, and
 * all collects every preset in index order. Display names come from string resources, looked up by
 * the same index in IDS_EFFECT_NAME that the preset has in the list built inside makePresetEffect,
 * so the two orders must stay aligned.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.R;

public class EffectTypeData {

    /**
     * Resource IDs for the localized effect names; position i names the preset at position i of
     * the list in makePresetEffect (0 is ITEM_NORMAL, 17 is ITEM_FEMALE_TO_MALE), and
     * getocalizedEffectName indexes it directly.
     */
    private static final int[] IDS_EFFECT_NAME = new int[]{
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_NORMAL,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_DEEP,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_SLOW,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_ECHO,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_FREAKY,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_POSSESSED,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_CYBORG,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_ALIEN,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_CYBORG2,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_ALIEN2,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_ROBOT,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_CHIPMUNK,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_HELIUM,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_BEE,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_HYPER,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_BACKWARDS,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_SLOW_BACKWARD,
            R.string.IDS_TITLE_EDIT_VOICE_ITEM_FEMALE_TO_MALE
    };

    /**
     * Layout shared by every ITEM_ array: [0] name, [1] pitch, [2] speed, [3] volume, [4]
     * voiceChangeFreq, [5] echoDelayMilliSec, [6] echoAttenuation, [7] reversePlay, [8] iconName,
     * [9] iconOnName, [10] enabled; Boolean.parseBoolean ignores case, so "TRUE" becomes true.
     */
    public static final String[] ITEM_ROBOT = {"ダミ声エコー", "100", "100", "100", "680", "30", "50", "FALSE", "dami_echo_btn11", "dami_echo_on_btn11", "FALSE"};

    public static final String[] ITEM_ALIEN = {"ダミ声（低）", "90", "100", "100", "900", "0", "50", "FALSE", "dami_low_btn08", "dami_low_on_btn08", "FALSE"};

    public static final String[] ITEM_ALIEN2 = {"ダミ声（超高）", "140", "100", "100", "900", "0", "50", "FALSE", "dami_s_high_btn10", "dami_s_high_on_btn10", "FALSE"};

    public static final String[] ITEM_BACKWARDS = {"逆再生", "100", "100", "100", "0", "0", "50", "TRUE", "backward_btn16", "backward_on_btn16", "FALSE"};

    public static final String[] ITEM_BEE = {"ヘリウム早口", "200", "200", "100", "0", "0", "50", "FALSE", "helium_fast_btn14", "helium_fast_on_btn14", "FALSE"};

    public static final String[] ITEM_CHIPMUNK = {"ヘリウム", "160", "100", "100", "50", "0", "50", "FALSE", "helium_btn12", "helium_on_btn12", "TRUE"};

    public static final String[] ITEM_CYBORG = {"ダミ声", "100", "100", "100", "270", "0", "50", "FALSE", "dami_btn07", "dami_on_btn07", "TRUE"};

    public static final String[] ITEM_CYBORG2 = {"ダミ声（高）", "160", "100", "100", "400", "0", "50", "FALSE", "dami_high_btn09", "dami_high_on_btn09", "FALSE"};

    public static final String[] ITEM_DEEP = {"低音", "50", "100", "100", "0", "0", "50", "FALSE", "low_btn02", "low_on_btn02", "TRUE"};

    public static final String[] ITEM_ECHO = {"エコー", "100", "100", "100", "0", "470", "40", "FALSE", "echo_btn04", "echo_on_btn04", "FALSE"};

    public static final String[] ITEM_FREAKY = {"機械音声", "100", "100", "100", "350", "40", "40", "FALSE", "machine_btn05", "machine_on_btn05", "TRUE"};

    public static final String[] ITEM_HELIUM = {"ヘリウム（弱）", "150", "100", "100", "0", "0", "50", "FALSE", "helium_thin_btn13", "helium_thin_on_btn13", "FALSE"};

    public static final String[] ITEM_HYPER = {"ヘリウム（高）", "190", "100", "100", "0", "0", "50", "FALSE", "helium_high_btn15", "helium_high_on_btn15", "TRUE"};

    public static final String[] ITEM_NORMAL = {"効果なし", "100", "100", "100", "0", "0", "50", "FALSE", "normal_btn01", "normal_on_btn01", "TRUE"};

    public static final String[] ITEM_POSSESSED = {"機械声低", "100", "100", "100", "1000", "100", "70", "FALSE", "machine_low_btn06", "machine_low_on_btn06", "FALSE"};

    public static final String[] ITEM_SLOW_BACKWARD = {"スロー逆再生", "100", "70", "100", "0", "0", "50", "TRUE", "backward_slow_btn17", "backward_slow_on_btn17", "FALSE"};

    public static final String[] ITEM_SLOW = {"スロー", "60", "70", "100", "0", "0", "50", "FALSE", "slow_btn03", "slow_on_btn03", "FALSE"};

    public static final String[] ITEM_FEMALE_TO_MALE = {"ダミ声（低）", "80", "100", "100", "900", "0", "50", "FALSE", "voice_edit_male", "voice_edit_male_on", "TRUE"};

    /**
     * Holds the same eighteen arrays in a different order; within this class it is read only for
     * its length through getMaxTypes.
     */
    private static final Object[] ALL_ITEM = {ITEM_ROBOT, ITEM_ALIEN, ITEM_ALIEN2, ITEM_BACKWARDS,
            ITEM_BEE, ITEM_CHIPMUNK, ITEM_CYBORG, ITEM_CYBORG2, ITEM_DEEP, ITEM_ECHO, ITEM_FREAKY,
            ITEM_HELIUM, ITEM_HYPER, ITEM_NORMAL, ITEM_POSSESSED, ITEM_SLOW_BACKWARD, ITEM_SLOW, ITEM_FEMALE_TO_MALE};

    public String effectName;

    public int pitch;
    public int speed;
    public int volume;
    public int voiceChangeFreq;
    public int echoDelayMilliSec;
    public int echoAttenuation;

    public boolean reversePlay;
    public String iconName;
    public String iconOnName;
    public boolean enabled;

    /**
     * Returns an empty list for a null context; otherwise builds getMaxTypes presets, each through
     * a separate makePresetEffect call.
     */
    public static List<EffectTypeData> all(Context context) {
        List<EffectTypeData> result = new ArrayList<>();
        if(context == null) {
            return result;
        }
        for (int i = 0; i < getMaxTypes(); i++) {
            EffectTypeData data = makePresetEffect(i, context);
            result.add(data);
        }

        return result;
    }

    /**
     * itemNumber must lie in 0 to 17; other values throw IndexOutOfBoundsException at the list
     * lookup, after the names have been resolved, and a null context throws NullPointerException
     * at getResources.
     */
    public static EffectTypeData makePresetEffect(int itemNumber, Context context) {
        EffectTypeData retData = new EffectTypeData();
        List<String[]> voiceEffectList = new ArrayList<>();
        voiceEffectList.add(ITEM_NORMAL);
        voiceEffectList.add(ITEM_DEEP);
        voiceEffectList.add(ITEM_SLOW);
        voiceEffectList.add(ITEM_ECHO);
        voiceEffectList.add(ITEM_FREAKY);
        voiceEffectList.add(ITEM_POSSESSED);
        voiceEffectList.add(ITEM_CYBORG);
        voiceEffectList.add(ITEM_ALIEN);
        voiceEffectList.add(ITEM_CYBORG2);
        voiceEffectList.add(ITEM_ALIEN2);
        voiceEffectList.add(ITEM_ROBOT);
        voiceEffectList.add(ITEM_CHIPMUNK);
        voiceEffectList.add(ITEM_HELIUM);
        voiceEffectList.add(ITEM_BEE);
        voiceEffectList.add(ITEM_HYPER);
        voiceEffectList.add(ITEM_BACKWARDS);
        voiceEffectList.add(ITEM_SLOW_BACKWARD);
        voiceEffectList.add(ITEM_FEMALE_TO_MALE);
        // Writes each localized name into element 0 of the static arrays themselves, so later
        // reads of the public ITEM_ arrays see the resource string rather than the literal.
        for (int i = 0; i < voiceEffectList.size(); i++) {
            String[] strings = voiceEffectList.get(i);
            strings[0] = getocalizedEffectName(context, i);
        }
        // Example: itemNumber 3 selects ITEM_ECHO, giving pitch 100, speed 100, volume 100,
        // voiceChangeFreq 0, echoDelayMilliSec 470, echoAttenuation 40, reversePlay false and
        // enabled false.
        String[] effectInfo = voiceEffectList.get(itemNumber);
        retData.effectName = effectInfo[0];
        retData.pitch = Integer.parseInt(effectInfo[1]);
        retData.speed = Integer.parseInt(effectInfo[2]);
        retData.volume = Integer.parseInt(effectInfo[3]);
        retData.voiceChangeFreq = Integer.parseInt(effectInfo[4]);
        retData.echoDelayMilliSec = Integer.parseInt(effectInfo[5]);
        retData.echoAttenuation = Integer.parseInt(effectInfo[6]);
        retData.reversePlay = Boolean.parseBoolean(effectInfo[7]);
        retData.iconName = effectInfo[8];
        retData.iconOnName = effectInfo[9];
        retData.enabled = Boolean.parseBoolean(effectInfo[10]);

        return retData;
    }

    /**
     * Builds a preset from a caller-supplied array, returning null when it is null or shorter than
     * eleven elements; element 0 is ignored and the name comes from the resEffectName resource
     * instead. A non-numeric entry in positions 1 to 6 throws NumberFormatException to the caller.
     */
    public static EffectTypeData makePresetEffect(Context context, String[] arrEffect, int resEffectName) {

        if(arrEffect == null || arrEffect.length < 11) {
            return null;
        }
        EffectTypeData retData = new EffectTypeData();
        retData.effectName = context.getResources().getString(resEffectName);
        retData.pitch = Integer.parseInt(arrEffect[1]);
        retData.speed = Integer.parseInt(arrEffect[2]);
        retData.volume = Integer.parseInt(arrEffect[3]);
        retData.voiceChangeFreq = Integer.parseInt(arrEffect[4]);
        retData.echoDelayMilliSec = Integer.parseInt(arrEffect[5]);
        retData.echoAttenuation = Integer.parseInt(arrEffect[6]);
        retData.reversePlay = Boolean.parseBoolean(arrEffect[7]);
        retData.iconName = arrEffect[8];
        retData.iconOnName = arrEffect[9];
        retData.enabled = Boolean.parseBoolean(arrEffect[10]);

        return retData;
    }

    /**
     * Looks up the name resource for a preset index; an index outside IDS_EFFECT_NAME throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String getocalizedEffectName(Context context, int index) {
        return context.getResources().getString(IDS_EFFECT_NAME[index]);
    }

    /**
     * Returns 18, the count of arrays in ALL_ITEM, which matches the number of entries in the
     * preset list and in IDS_EFFECT_NAME.
     */
    public static int getMaxTypes() {
        return ALL_ITEM.length;
    }
}
