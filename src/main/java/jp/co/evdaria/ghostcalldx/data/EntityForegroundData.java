/*
 * Describes one foreground image with an optional timed action, read from a dictionary of
 * DIDataObj values and serializable. initData copies the strings, decides whether an action is
 * present, then calls generateAnimInfo to turn the start and end time strings into a numeric
 * offset and duration.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

public class EntityForegroundData implements Serializable {
    final String KEY_FILE_NAME = "frImageName";
    final String KEY_ACTION = "action";
    final String KEY_ACTION_START_TIME = "actionStartTime";
    final String KEY_ACTION_END_TIME = "actionEndTime";
    public String fileName = "";
    public String action = "";
    public String startTime = "";
    public String endTime = "";
    public boolean isHasAction = false;
    public long duration = 0;
    public long offset = 0;

    public EntityForegroundData() {}

    public EntityForegroundData initData(Map<String, DIDataObj> dictDataObj) {
        if (dictDataObj != null) {
            try {
                if ( dictDataObj.containsKey(KEY_FILE_NAME) ) {
                    fileName = dictDataObj.get(KEY_FILE_NAME).toString();
                }

                // An entry without an image name is rejected with null before any other key is
                // read.
                if(TextUtils.isEmpty(fileName)) {
                    return null;
                }

                if ( dictDataObj.containsKey(KEY_ACTION) ) {
                    action = dictDataObj.get(KEY_ACTION).toString();
                }

                if ( dictDataObj.containsKey(KEY_ACTION_START_TIME) ) {
                    startTime = (dictDataObj.get(KEY_ACTION_START_TIME)).toString();
                }

                if ( dictDataObj.containsKey(KEY_ACTION_END_TIME) ) {
                    endTime = dictDataObj.get(KEY_ACTION_END_TIME).toString();
                }

                // True only when action is non-empty and at least one of the start and end times
                // is non-empty.
                isHasAction = !(TextUtils.isEmpty(action)) && (!TextUtils.isEmpty(startTime) || !TextUtils.isEmpty(endTime));

                generateAnimInfo();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return this;
    }

    /**
     * Worked cases: start "2000" and end "5000" give offset 2000 and duration 3000; start only
     * gives duration 300000, five minutes times 1000; end only gives offset 0 and duration equal
     * to end; an end before the start clamps duration to 0.
     */
    private void generateAnimInfo()
    {
        try
        {
            if ( TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime) )
            {
                offset = 0;
                duration = 0;
            }
            else
            {
                final int DISPLAY_TIME_IF_ACTION_DONT_HAVE_START_TIME = 5 * 60; // sec
                if ( !TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime) )
                {
                    offset = Long.parseLong(startTime);
                    duration = DISPLAY_TIME_IF_ACTION_DONT_HAVE_START_TIME * 1000;
                }
                else if ( TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) )
                {
                    offset = 0;
                    duration = Long.parseLong(endTime);
                }
                else if ( !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) )
                {
                    offset = Long.parseLong(startTime);
                    long tempDuration = Long.parseLong(endTime) - Long.parseLong(startTime);
                    duration = tempDuration;
                    duration = duration > 0 ? duration : 0;
                }
            }
        }
        catch (Exception e)
        {
            // A non-numeric time is caught here, so initData still returns this, keeping whatever
            // offset and duration were set before the failure.
            e.printStackTrace();
        }
    }

    /**
     * True only for a start time of exactly "0"; values such as "00" or an empty string give
     * false.
     */
    public boolean isForegroundFromIncoming() {
        return "0".equals(startTime);
    }

    @Override
    public String toString() {
        return "{FileName : " + fileName + ", Action : " + action + ", StartTime : " + startTime + ", EndTime : " + endTime + ", Duration : " + duration + ", Offset : " + offset + "}";
    }
}
