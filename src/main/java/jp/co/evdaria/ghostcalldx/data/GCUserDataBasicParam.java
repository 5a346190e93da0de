package jp.co.evdaria.ghostcalldx.data;

public class GCUserDataBasicParam {

    public String identification = "";

    public int mCharaType = 0;
    public int mBGType = 0;
    /**
     * Character and background use 0 as "not set"; IsValidData treats 0 in either field as
     * incomplete.
     */
    public int mRingToneType = -10;         // -10 : not set

    // Valid only when character, background and ringtone have all been chosen
    public boolean IsValidData() {
        if (mCharaType == 0) {
            return false;
        }
        if (mBGType == 0) {
            return false;
        }
        return mRingToneType != -10;
    }

}
