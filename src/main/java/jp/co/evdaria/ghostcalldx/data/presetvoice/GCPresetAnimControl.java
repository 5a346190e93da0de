/*
 * Turns the step list of a character's animation plist into GCPresetTimeTable objects and exposes
 * them as string maps. Each getInstance overload creates an instance and runs setupTimeTables
 * once. That parse fills timeTables in plist order. Along the way it picks out the speech step,
 * collects fade steps, records the endPlay start time and reads routing fields from dictionary
 * steps. Callers read the results through the public fields, getAnimList (every step) and
 * getSettingList (the calling settings attached to the speech step).
 */
package jp.co.evdaria.ghostcalldx.data.presetvoice;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.data.EntityRouting;
import jp.co.evdaria.ghostcalldx.plist.GCAnimationPlistObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIArrayDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIFloatDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIIntDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIStringDataObj;

public class GCPresetAnimControl {
    public int type = 2;
    /**
     * Holds one entry per plist step, in plist order. It stays null when the parse throws before
     * the array is assigned, and getAnimList then returns null.
     */
    public GCPresetTimeTable[] timeTables;
    /**
     * The last step whose cmd is "speech"; a later speech step replaces an earlier one. It is null
     * when the plist has none.
     */
    public GCPresetTimeTable speechTable;
    /**
     * Created on the first "fade" step, so it stays null rather than empty when the plist has no
     * fade steps. getFadeTables returns it as it is.
     */
    public ArrayList<GCPresetTimeTable> fadeTables;
    private final String KEY_ROUTING_CHARA_TYPE = "character_type";
    private final String KEY_ROUTING_HOLDER_IMAGE_PATH = "routing_holder_img";
    private final String KEY_ROUTING_HOLDER_SOUND_PATH = "routing_holder_sound";
    private final String KEY_ROUTING_CONTENT = "route_setting";
    private final String KEY_CMD_END_PLAY = "endPlay";
    private final String KEY_BRANCH = "branch";

    /**
     * These routing fields come from whichever dictionary steps carry the routing keys. When
     * several steps carry the same key, the later step's value wins.
     */
    public boolean isRoutingCharacter = false;
    public String holderRoutingImage = "";
    public String holderRoutingSound = "";
    /**
     * Replaced by a new list each time a step has a non-empty route_setting array; otherwise it
     * stays null.
     */
    public ArrayList<EntityRouting> arrRoutings = null;
    /**
     * Start time of the last endPlay step. It is -1 when there is no such step or when that step
     * had no usable startTime.
     */
    public int endPlayTime = -1;

    /**
     * timeTables must be set and index must lie in 0..timeTables.length - 1; otherwise the array
     * access throws.
     */
    public GCPresetTimeTable getTimeTableAtIndex(int index) {
        return timeTables[index];
    }

    /**
     * Loads the plist through GCAnimationPlistObj with the given arguments and parses its anim
     * array. When no plist comes back, an empty array is parsed instead, so the instance ends with
     * a zero-length timeTables rather than null.
     */
    public static GCPresetAnimControl getInstance(Context context, int charaJniType, String voiceId,
                                                  String identifiedBrand, boolean isPreparedData,
                                                  long countPlaySituation) {
        GCPresetAnimControl preset = new GCPresetAnimControl();
        Log.i(preset.getName(), "PrepareAnimPlist >>> JniType : " + charaJniType);
        GCAnimationPlistObj animPlist = GCAnimationPlistObj.getInstance(
                context,
                charaJniType,
                voiceId,
                identifiedBrand,
                isPreparedData,
                countPlaySituation
        );
        Log.i(preset.getName(), "Start >>> PList : " + String.valueOf(animPlist != null));
        preset.setupTimeTables(animPlist != null ? animPlist.getAnimArray() : new DIArrayDataObj(new ArrayList<DIDataObj>()));
        return preset;
    }

    /**
     * Does the same parse for a plist object that is already loaded. A null argument again yields
     * an empty timeTables.
     */
    public static GCPresetAnimControl getInstance(GCAnimationPlistObj animationPlistObj) {
        GCPresetAnimControl preset = new GCPresetAnimControl();
        Log.i(preset.getName(), "Start >>> PList : " + String.valueOf(animationPlistObj != null));
        preset.setupTimeTables(animationPlistObj != null ? animationPlistObj.getAnimArray() : new DIArrayDataObj(new ArrayList<DIDataObj>()));
        return preset;
    }

    /**
     * Each element gets a time table from createTimeTable. A step that is not a dictionary makes
     * the cast in createTimeTable throw, which ends the whole parse in the outer catch. A step
     * without cmd leaves the command null, so the command comparison below throws and also ends
     * the parse.
     */
    private void setupTimeTables(DIArrayDataObj animArray) {
        if (animArray == null) {
            return;
        }
        try {

            // Clearing first means a failed parse leaves timeTables null instead of an earlier
            // result. The new array is assigned only after every step has gone through.
            if (timeTables != null) {
                timeTables = null;
            }
            int tmpLen = animArray.getArrayValue().size();
            GCPresetTimeTable[] newTimeTables = new GCPresetTimeTable[tmpLen];
            for (int i = 0; i < tmpLen; i++) {
                DIDataObj dataObj = animArray.getArrayValue().get(i);
                Log.i("SetupAnimTable", ">>> " + dataObj.toString());
                try {
                    // data type 1: dictionary
                    if (dataObj.getDataType() == 1) {
                        Map<String, DIDataObj> dictionary = ((DIDictionaryDataObj) dataObj).getDictionaryValue();
                        if (dictionary != null) {
                            if (dictionary.containsKey(KEY_ROUTING_CHARA_TYPE)) {
                                // True only when the string form of character_type equals
                                // "branch"; any other value sets the flag back to false.
                                isRoutingCharacter = dictionary.get(KEY_ROUTING_CHARA_TYPE).toString().equals(KEY_BRANCH);
                            }
                            if (dictionary.containsKey(KEY_ROUTING_HOLDER_IMAGE_PATH)) {
                                holderRoutingImage = dictionary.get(KEY_ROUTING_HOLDER_IMAGE_PATH).toString();
                                Log.i("SetupAnimTable", "RoutingHolderImage : " + holderRoutingImage);
                            }
                            if (dictionary.containsKey(KEY_ROUTING_HOLDER_SOUND_PATH)) {
                                holderRoutingSound = dictionary.get(KEY_ROUTING_HOLDER_SOUND_PATH).toString();
                            }
                            // route_setting must be an array of dictionaries. Any other type
                            // throws ClassCastException, which the inner catch absorbs, so the
                            // step still gets its time table below.
                            if (dictionary.containsKey(KEY_ROUTING_CONTENT)) {
                                List<DIDataObj> routings = ((DIArrayDataObj) dictionary.get(KEY_ROUTING_CONTENT)).getArrayValue();
                                if (routings != null && routings.size() > 0) {
                                    arrRoutings = new ArrayList<>();
                                    for (DIDataObj routingData : routings) {
                                        // The result of initData is added only when it is
                                        // non-null.
                                        EntityRouting branch = new EntityRouting().initData(((DIDictionaryDataObj) routingData).getDictionaryValue());
                                        if (branch != null) {
                                            arrRoutings.add(branch);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every step, routing or not, gets a time table. So after a completed parse,
                // timeTables.length equals the number of plist steps.
                newTimeTables[i] = createTimeTable(dataObj);
                if (newTimeTables[i].getCommand().equals("speech")) {
                    speechTable = newTimeTables[i];
                } else if (newTimeTables[i].getCommand().equals("fade")) {
                    if (fadeTables == null) {
                        fadeTables = new ArrayList<>();
                    }
                    fadeTables.add(newTimeTables[i]);
                } else if (newTimeTables[i].getCommand().equals(KEY_CMD_END_PLAY)) {
                    // With several endPlay steps, the last one's start time is kept.
                    endPlayTime = newTimeTables[i].getStartTime();
                }
            }
            timeTables = newTimeTables;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads cmd, startTime, duration, arg1, arg2 and calling_setting from one step dictionary. An
     * exception inside the try stops reading the remaining keys, but the partly filled table is
     * still returned. Unset numbers stay -1 and unset strings stay null.
     */
    private GCPresetTimeTable createTimeTable(DIDataObj dataObj) {
        DIDictionaryDataObj dictObj = (DIDictionaryDataObj) dataObj;
        GCPresetTimeTable timeTable = new GCPresetTimeTable();
        try {
            timeTable.setCommand(dictObj.getDictionaryValue().get("cmd").toString());
            DIDataObj startTimeObj = dictObj.getDictionaryValue().get("startTime");
            if (startTimeObj != null) {
                try {
                    // The value is parsed as a float and truncated toward zero, so "1500.7" gives
                    // 1500 and "-0.5" gives 0. An unparseable string leaves the -1 default.
                    timeTable.setStartTime((int) Float.parseFloat(startTimeObj.toString()));
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
            }
            DIDataObj durationObj = dictObj.getDictionaryValue().get("duration");
            if (durationObj != null) {
                int duration;
                // Three encodings are accepted. A float object is truncated (2.9 gives 2). A
                // string is parsed as a decimal integer, and a bad string such as "2.5" gives 0,
                // not -1. Anything else is cast to an int object, which throws for other types.
                // The exact-class test sends a subclass of DIFloatDataObj to that last branch.
                if (durationObj.getClass().equals(DIFloatDataObj.class)) {
                    duration = (int) ((DIFloatDataObj) dictObj.getDictionaryValue().get("duration")).getFloatValue();
                } else if (durationObj instanceof DIStringDataObj) {
                    Integer integer = 0;
                    try {
                        integer = Integer.parseInt(durationObj.toString());
                    } catch (NumberFormatException ne) {
                    }
                    duration = integer;
                } else {
                    duration = ((DIIntDataObj) dictObj.getDictionaryValue().get("duration")).getIntValue();
                }
                timeTable.setDuration(duration);
            }
            if (dictObj.getDictionaryValue().get("arg1") != null) {
                timeTable.setArg1(dictObj.getDictionaryValue().get("arg1").toString());
            }
            if (dictObj.getDictionaryValue().get("arg2") != null) {
                timeTable.setArg2(dictObj.getDictionaryValue().get("arg2").toString());
            }
            // The value is used only when it is an array. Each dictionary element becomes a
            // GCCallingSettingTable, while a non-dictionary element leaves a null slot at its
            // index in the stored array.
            if (dictObj.getDictionaryValue().get(GCPresetTimeTable.KEY_CALLING_SETTING) != null) {
                DIDataObj fadeDatas = dictObj.getDictionaryValue().get(GCPresetTimeTable.KEY_CALLING_SETTING);
                if (fadeDatas instanceof DIArrayDataObj) {
                    List<DIDataObj> callingSettingList = ((DIArrayDataObj) fadeDatas).getArrayValue();
                    if (callingSettingList != null) {
                        GCCallingSettingTable[] arrCallingSettingTable = new GCCallingSettingTable[callingSettingList.size()];
                        for (int j = 0; j < callingSettingList.size(); j++) {
                            DIDataObj preIndex = callingSettingList.get(j);
                            if (preIndex instanceof DIDictionaryDataObj) {
                                // Each element must have cmd. A missing key throws into the outer
                                // catch, so setArrCallingSettingTable is never reached and the
                                // step keeps no calling settings at all.
                                String cmd = ((DIDictionaryDataObj) preIndex)
                                        .getDictionaryValue().get("cmd").toString();
                                GCCallingSettingTable callingSetting = new GCCallingSettingTable();
                                callingSetting.setCmd(cmd);
                                // Only fade entries read the four extra keys, and all four must be
                                // present; a missing one has the same effect as a missing cmd.
                                if (cmd.equals(GCCallingSettingTable.KEY_CALLING_SETTING_FADE)) {
                                    callingSetting.setMask_fileName(((DIDictionaryDataObj) preIndex)
                                            .getDictionaryValue().get(GCCallingSettingTable.KEY_MASK_FILE_NAME).toString());
                                    callingSetting.setDuration(((DIDictionaryDataObj) preIndex)
                                            .getDictionaryValue().get(GCCallingSettingTable.KEY_DURATION).toString());
                                    callingSetting.setFrom(((DIDictionaryDataObj) preIndex)
                                            .getDictionaryValue().get(GCCallingSettingTable.KEY_FROM).toString());
                                    callingSetting.setTo(((DIDictionaryDataObj) preIndex)
                                            .getDictionaryValue().get(GCCallingSettingTable.KEY_TO).toString());
                                }
                                arrCallingSettingTable[j] = callingSetting;
                            }
                        }
                        timeTable.setArrCallingSettingTable(arrCallingSettingTable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeTable;
    }

    private int getTableCommandType(String tmpCmd) {
        if (tmpCmd.equals("speech")) {
            return GCPresetTimeTable.ANIM_CMD_SPEECH_MP3;
        } else if (tmpCmd.equals("startAnim")) {
            return GCPresetTimeTable.ANIM_CMD_START_ANIM;
        } else if (tmpCmd.equals("setVoiceGain")) {
            return GCPresetTimeTable.ANIM_CMD_SET_VOICE_GAIN;
        } else if (tmpCmd.equals("setCrtVoiceGain")) {
            return GCPresetTimeTable.ANIM_CMD_SET_CURRENT_VOICE_GAIN;
        } else if (tmpCmd.equals("setWingFast")) {
            return GCPresetTimeTable.ANIM_CMD_SET_WING_FAST;
        } else if (tmpCmd.equals("setWingSlow")) {
            return GCPresetTimeTable.ANIM_CMD_SET_WING_SLOW;
        } else if (tmpCmd.equals("closeEye")) {
            return GCPresetTimeTable.ANIM_CMD_CLOSE_EYE;
        } else if (tmpCmd.equals(KEY_CMD_END_PLAY)) {
            return GCPresetTimeTable.ANIM_CMD_END_PLAY;
        }
        return GCPresetTimeTable.ANIM_CMD_UNKNOWN;
    }

    /**
     * Returns null when the parse never completed and an empty list for a plist with no steps.
     * Otherwise it returns one map per step in plist order, each holding only the fields set on
     * that step.
     */
    public List<Map<String, String>> getAnimList() {
        if (timeTables == null) {
            return null;
        }

        List<Map<String, String>> listValues = new ArrayList<>();

        Map<String, String> tmpMap;
        for (int i = 0; i < timeTables.length; i++) {
            tmpMap = timeTables[i].getMapValue();
            if (tmpMap != null) {
                listValues.add(tmpMap);
            }
        }

        return listValues;
    }

    /**
     * Covers only the speech step's calling settings. It returns null when there is no speech step
     * and an empty list when that step has none. Otherwise it returns one map per entry, in array
     * order.
     */
    public List<Map<String, String>> getSettingList() {
        if (speechTable == null) {
            return null;
        }
        List<Map<String, String>> listValues = new ArrayList<>();

        GCCallingSettingTable[] arrCallingSettingTable = speechTable.getArrCallingSettingTable();
        Log.d("TAG", "getSettingList: " + (arrCallingSettingTable != null));
        if (arrCallingSettingTable != null && arrCallingSettingTable.length > 0) {
            GCCallingSettingTable callingSettingTable;
            Map<String, String> tmpSetMap;
            for (int i = 0; i < arrCallingSettingTable.length; i++) {
                callingSettingTable = arrCallingSettingTable[i];
                Log.d("TAG", "getSettingList: " + callingSettingTable.getCmd());
                tmpSetMap = callingSettingTable.getMapValue();
                if (tmpSetMap != null) {
                    listValues.add(tmpSetMap);
                }
            }
        }

        return listValues;
    }

    public ArrayList<GCPresetTimeTable> getFadeTables() {
        return fadeTables;
    }

    /**
     * Used as the log tag for this class's messages.
     */
    public String getName() {
        return "GCPresetAnimControl";
    }
}
