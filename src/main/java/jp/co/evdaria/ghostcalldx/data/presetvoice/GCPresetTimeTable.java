/*
 * One step of a character animation timeline. A step has a command name, an optional start time
 * and duration, two string arguments and attached calling settings. GCPresetAnimControl fills it,
 * and getMapValue turns it into a string map. Numeric fields use -1 and string fields use null to
 * mean unset.
 */
package jp.co.evdaria.ghostcalldx.data.presetvoice;

import java.util.HashMap;
import java.util.Map;

public class GCPresetTimeTable {
    public static final String KEY_TASK_IDX = "taskIdx";
    public static final String KEY_COMMAND = "command";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_ARG1 = "arg1";
    public static final String KEY_ARG2 = "arg2";
    public static final String KEY_CALLING_SETTING = "calling_setting";

    /**
     * Sentinel for unset numbers. A real value of -1 cannot be told apart from unset and is left
     * out of the map.
     */
    public static final int VALUE_UNKNOWN = -1;

    /**
     * Numeric codes for command strings; the unknown code shares the -1 sentinel.
     */
    public static final int ANIM_CMD_UNKNOWN = VALUE_UNKNOWN;
    public static final int ANIM_CMD_SPEECH_MP3 = 0;
    public static final int ANIM_CMD_START_ANIM = 1;
    public static final int ANIM_CMD_SET_VOICE_GAIN = 2;
    public static final int ANIM_CMD_SET_CURRENT_VOICE_GAIN = 3;
    public static final int ANIM_CMD_SET_WING_FAST = 4;
    public static final int ANIM_CMD_SET_WING_SLOW = 5;
    public static final int ANIM_CMD_CLOSE_EYE = 6;
    public static final int ANIM_CMD_END_PLAY = 7;

    /**
     * Stays -1, and so out of the map, unless setTaskIdx is called.
     */
    private int taskIdx = VALUE_UNKNOWN;
    private String command = null;
    private int startTime = VALUE_UNKNOWN;
    private int duration = VALUE_UNKNOWN;
    private String arg1 = null;
    private String arg2 = null;
    private GCCallingSettingTable[] arrCallingSettingTable = null;

    public int getTaskIdx() {
        return taskIdx;
    }

    public void setTaskIdx(int taskIdx) {
        this.taskIdx = taskIdx;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public GCCallingSettingTable[] getArrCallingSettingTable() {
        return arrCallingSettingTable;
    }

    public void setArrCallingSettingTable(GCCallingSettingTable[] arrCallingSettingTable) {
        this.arrCallingSettingTable = arrCallingSettingTable;
    }

    /**
     * Builds a new HashMap on each call, with numbers as decimal strings and unset fields skipped;
     * arrCallingSettingTable is not included. For example, command "speech", startTime 0, duration
     * 3000 and arg1 set give the keys command, startTime "0", duration "3000" and arg1.
     */
    public Map<String, String> getMapValue() {
        Map<String, String> map = new HashMap<String, String>();

        if (taskIdx != VALUE_UNKNOWN) map.put(KEY_TASK_IDX, Integer.toString(taskIdx));
        if (command != null) map.put(KEY_COMMAND, command);
        if (startTime != VALUE_UNKNOWN) map.put(KEY_START_TIME, Integer.toString(startTime));
        if (duration != VALUE_UNKNOWN) map.put(KEY_DURATION, Integer.toString(duration));
        if (arg1 != null) map.put(KEY_ARG1, arg1);
        if (arg2 != null) map.put(KEY_ARG2, arg2);

        return map;
    }

}
