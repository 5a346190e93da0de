/*
 * Describes one speech branch: the pattern that owns it, the comma-separated patterns it can
 * branch to, the patterns used on retry or on final error, and an optional on-screen guide.
 * initData rejects entries without an owner or branch name and builds an EntitySpeechGuide from
 * the guide keys. It also starts an empty group list that callers fill through
 * addGroupSpeechRecognize. isEqualsOwnerPatternName matches a branch to a pattern, and the error
 * getters turn names into animTable_<name>.plist file names.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

public class EntitySpeechBranch {

    private final String TAG = EntitySpeechBranch.class.getSimpleName();

    // Value of patterns
    private String ownerPatternName;
    /**
     * Raw comma-separated text; arrBranchPatternName holds its split form.
     */
    private String valueBranchPatternName;
    private String[] arrBranchPatternName;
    private String errorRetryName;
    private String errorEndName;

    // is used ?
    private boolean isUsed;

    // Could be matched by user (speech)
    private ArrayList<EntityGroupSpeechRecognize>
            arrListGroupSpeechRecognize = null;

    // Key
    private final String KEY_OWNER_PATTERN_NAME = "ownerPatternName";
    private final String KEY_BRANCH_PATTERN_NAME = "branchPatternName";
    private final String KEY_ERROR_RETRY_NAME = "errorRetryName";
    private final String KEY_ERROR_END_NAME = "errorEndName";
    private final String KEY_GUIDE_DISPLAY_SECOND = "guideDisplaySecond";
    private final String KEY_GUIDE_DISPLAY_COMMENT = "guideDisplayComment";
    private final String KEY_GUIDE_TITLE_TEXT_COLOR = "guideTitleTextColor";

    // Speech guide
    private EntitySpeechGuide entitySpeechGuide;
    private String durationSpeechGuide = "0";
    private String valueSpeechGuide;
    private String guideTitleTextColor;

    /**
     * Returns null when ownerPatternName or branchPatternName is missing or empty, or when reading
     * throws. A null map returns this with nothing set, leaving entitySpeechGuide and the group
     * list null.
     */
    public EntitySpeechBranch initData(Map<String, DIDataObj> dictDataObj) {
        if (dictDataObj != null) {
            try {
                if (dictDataObj.containsKey(KEY_OWNER_PATTERN_NAME)) {
                    ownerPatternName = dictDataObj.get(KEY_OWNER_PATTERN_NAME).toString();
                }

                if (dictDataObj.containsKey(KEY_BRANCH_PATTERN_NAME)) {
                    valueBranchPatternName = dictDataObj.get(KEY_BRANCH_PATTERN_NAME).toString();
                }

                if (TextUtils.isEmpty(ownerPatternName)
                        || TextUtils.isEmpty(valueBranchPatternName)) {
                    return null;
                }

                // The list is created only after the required names pass, so a rejected branch
                // never carries groups.
                arrListGroupSpeechRecognize = new ArrayList<>();

                if (dictDataObj.containsKey(KEY_ERROR_RETRY_NAME)) {
                    errorRetryName = dictDataObj.get(KEY_ERROR_RETRY_NAME).toString();
                }

                if (dictDataObj.containsKey(KEY_ERROR_END_NAME)) {
                    errorEndName = dictDataObj.get(KEY_ERROR_END_NAME).toString();
                }

                // Both guide keys must be present. Otherwise the duration stays "0" and the guide
                // has no comment, so its hasGuide returns false.
                if (dictDataObj.containsKey(KEY_GUIDE_DISPLAY_SECOND)
                        && dictDataObj.containsKey(KEY_GUIDE_DISPLAY_COMMENT)) {
                    durationSpeechGuide = dictDataObj.get(KEY_GUIDE_DISPLAY_SECOND).toString();
                    valueSpeechGuide = dictDataObj.get(KEY_GUIDE_DISPLAY_COMMENT).toString();
                }

                if (dictDataObj.containsKey(KEY_GUIDE_TITLE_TEXT_COLOR)) {
                    guideTitleTextColor = dictDataObj.get(KEY_GUIDE_TITLE_TEXT_COLOR).toString();
                }

                // Init entity speech guide
                entitySpeechGuide = new EntitySpeechGuide()
                        .setDuration(durationSpeechGuide)
                        .setValues(valueSpeechGuide)
                        .setTitleTextColor(guideTitleTextColor);

                if (!TextUtils.isEmpty(valueBranchPatternName)) {
                    // Splits on bare commas with no trimming, so a,b gives a and b, while a, b
                    // gives a second name with a leading space.
                    arrBranchPatternName = valueBranchPatternName.split(",");
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return this;
    }

    public ArrayList<EntityGroupSpeechRecognize>
            getArrListGroupSpeechRecognize() {
        return arrListGroupSpeechRecognize;
    }

    /**
     * Creates the list on demand, so this also works on a branch whose initData got a null map;
     * null groups are ignored.
     */
    public void addGroupSpeechRecognize(EntityGroupSpeechRecognize entityGroupSpeechRecognize) {
        if (arrListGroupSpeechRecognize == null) {
            arrListGroupSpeechRecognize = new ArrayList<>();
        }

        if (entityGroupSpeechRecognize != null) {
            arrListGroupSpeechRecognize.add(entityGroupSpeechRecognize);
        }
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public String getOwnerPatternName() {
        return ownerPatternName;
    }

    public void setOwnerPatternName(String ownerPatternName) {
        this.ownerPatternName = ownerPatternName;
    }

    public String[] getArrBranchPatternName() {
        return arrBranchPatternName;
    }

    public void setArrBranchPatternName(String[] arrBranchPatternName) {
        this.arrBranchPatternName = arrBranchPatternName;
    }

    /**
     * Returns an empty string when the name is null or empty.
     */
    public String getErrorRetryName() {
        return (TextUtils.isEmpty(errorRetryName)) ? "" : errorRetryName;
    }

    /**
     * Builds animTable_<name>.plist, so retry1 gives animTable_retry1.plist, or returns an empty
     * string when no name is set.
     */
    public String getErrorRetryFileName() {
        return (TextUtils.isEmpty(errorRetryName))
                ? "" : "animTable_" + errorRetryName + ".plist";
    }

    public void setErrorRetryName(String errorRetryName) {
        this.errorRetryName = errorRetryName;
    }

    public String getErrorEndName() {
        return (TextUtils.isEmpty(errorEndName)) ? "" : errorEndName;
    }

    /**
     * Uses the same file name pattern as getErrorRetryFileName, applied to errorEndName.
     */
    public String getErrorEndFileName() {
        return (TextUtils.isEmpty(errorEndName))
                ? "" : "animTable_" + errorEndName + ".plist";
    }

    public void setErrorEndName(String errorEndName) {
        this.errorEndName = errorEndName;
    }

    public EntitySpeechGuide getEntitySpeechGuide() {
        return entitySpeechGuide;
    }

    public void setEntitySpeechGuide(EntitySpeechGuide entitySpeechGuide) {
        this.entitySpeechGuide = entitySpeechGuide;
    }

    /**
     * Compares ignoring case. Returns false when this branch has no owner name, and
     * equalsIgnoreCase also returns false for a null argument.
     */
    public boolean isEqualsOwnerPatternName(String ownerPatternName) {
        if (!TextUtils.isEmpty(this.ownerPatternName)) {
            return this.ownerPatternName.equalsIgnoreCase(ownerPatternName);
        }

        return false;
    }

    /**
     * Requires entitySpeechGuide to be set, either by a successful initData or by
     * setEntitySpeechGuide, because its toString is called directly.
     */
    @Override
    public String toString() {
        return " ownerPatternName: " + ownerPatternName
                + " arrBranchPatternName: " + Arrays.toString(arrBranchPatternName)
                + " valueBranchPatternName: " + valueBranchPatternName
                + " getErrorRetryFileName: " + getErrorRetryFileName()
                + " getErrorEndFileName: " + getErrorEndFileName()
                + " entitySpeechGuide: " + entitySpeechGuide.toString()
                + " durationSpeechGuide: " + durationSpeechGuide
                + " valueSpeechGuide: " + valueSpeechGuide;
    }



}
