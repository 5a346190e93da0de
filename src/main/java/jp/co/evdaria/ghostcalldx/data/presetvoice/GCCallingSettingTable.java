/*
 * Holds one calling-setting entry read from an animation plist step and turns it into a string map
 * for callers. The parser in GCPresetAnimControl fills the fields through the setters. getMapValue
 * then emits only the fields that were set, keyed by the public KEY_ constants.
 */
package jp.co.evdaria.ghostcalldx.data.presetvoice;

import java.util.HashMap;
import java.util.Map;

public class GCCallingSettingTable {
    public static final String KEY_COMMAND = "command";
    public static final String KEY_MASK_FILE_NAME = "mask_fileName";
    public static final String KEY_FROM = "from";
    public static final String KEY_TO = "to";
    /**
     * This is a cmd value, not a map key. When a parsed cmd equals it, the parser also reads
     * mask_fileName, duration, from and to for that entry.
     */
    public static final String KEY_CALLING_SETTING_FADE = "fade";
    public static final String KEY_DURATION = "duration";

    private String cmd = null;
    private String mask_fileName = null;
    private String duration = null;
    private String from = null;
    private String to = null;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getMask_fileName() {
        return mask_fileName;
    }

    public void setMask_fileName(String mask_fileName) {
        this.mask_fileName = mask_fileName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Builds a new HashMap on each call and leaves null fields out instead of storing null values.
     * An entry parsed with a cmd other than "fade" therefore yields only the command key.
     */
    public Map<String, String> getMapValue() {
        Map<String, String> map = new HashMap<String, String>();

        if (cmd != null) map.put(KEY_COMMAND, cmd);

        if (mask_fileName != null) map.put(KEY_MASK_FILE_NAME, mask_fileName);
        if (duration != null) map.put(KEY_DURATION, duration);
        if (from != null) map.put(KEY_FROM, from);
        if (to != null) map.put(KEY_TO, to);
        return map;
    }
}
