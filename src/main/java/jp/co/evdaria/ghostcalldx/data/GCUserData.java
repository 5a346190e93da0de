/*
 * Holds one playable or recorded item: the character type, background and ring tone inside a
 * private GCUserDataBasicParam, plus situation text, audio file, BGM, character name, play time
 * and a speech setting. The full constructor derives the identification string from the character
 * type via GCDataDef. The getters fall back to fixed defaults if the basic param is missing.
 * IsValidData checks that every part needed for playback is present. getIdentifiedForPlay prefers
 * an explicit playback identifier over that identification.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.text.TextUtils;

import jp.co.evdaria.ghostcalldx.data.bgm.GCBGMData;

//--------------------------------------------------------------------------------------------------
public class GCUserData
{

    public boolean isNew = false;

	public boolean isAvailableWhenOffline = false;

	public String created;
	/**
	 * Must be positive for IsValidData; the full constructor leaves it at 0.
	 */
	public int mDataNo;
	public int sortIndex;

	// 音声再生用
    public String identifiedForPlay = "";

    /**
     * getRandomSituation treats 9 as an error and checks 1 and 2 against whether the situation
     * identifier contains "_speech".
     */
    public int isSpeech = 9;//int = 2:しゃべらない, 1:しゃべる, 9:指定なし

	// 内部基本情報
	private GCUserDataBasicParam mBasicParam;
	public String mSituation;
	public String mAudioFileName;
    public GCBGMData mBgmData;
	public String mCharaName;
	public int mAudioPlayMSec;
	public String mMotionFileName;

	//--------------------------------------------------------------------------------------------------
	public GCUserData()
	{
        // Both constructors create the basic param, so the null checks in the getters act only as
        // a fallback.
        mBasicParam = new GCUserDataBasicParam();
        mDataNo = 0;
		sortIndex = 0;
		mSituation = "";
		mAudioFileName = "";
        // Default BGM uses number -10 at volume 0.4, and -10 also appears as the ring-tone
        // fallback below.
        mBgmData = new GCBGMData(-10, 0.4F);
		mCharaName = "";
		mAudioPlayMSec = 0;
		mMotionFileName = "";
		created = "";
	}

	//--------------------------------------------------------------------------------------------------
	public GCUserData(int inCharaType,
			int inBGType,
			int inRingToneType,
			String inSituation,
			String inAudioFileName,
            GCBGMData inBgmData,
			String inCharaName,
			int inAudioPlayMSec,
			boolean inIsNew,
						  boolean isAvailableWhenOffline,
						  int _isSpeech)
	{
        mBasicParam = new GCUserDataBasicParam();
		// Identification is derived from the type here and again in setCharaType, so the two stay
		// consistent when the type changes.
		mBasicParam.identification = GCDataDef.getCharaIdFromCharaType(inCharaType);
        mBasicParam.mCharaType = inCharaType;
        mBasicParam.mBGType = inBGType;
        mBasicParam.mRingToneType = inRingToneType;
		mSituation = inSituation;
		mAudioFileName = inAudioFileName;
        mBgmData = inBgmData;
		mCharaName = inCharaName;
		mAudioPlayMSec = inAudioPlayMSec;
		isNew = inIsNew;
		this.isAvailableWhenOffline = isAvailableWhenOffline;
		created = "";
		isSpeech = _isSpeech;
	}

	public String getIdentification(){
		if(mBasicParam == null)
			return "";
		else
			return mBasicParam.identification;
	}

    public void setCharaType(int inCharaType)
    {
        if (mBasicParam == null) {
			return;
		}
        mBasicParam.identification = GCDataDef.getCharaIdFromCharaType(inCharaType);
        mBasicParam.mCharaType = inCharaType;
    }

    public int charaType()
    {
        if (mBasicParam == null) {
			return 0;
		}
		return mBasicParam.mCharaType;
    }

    public void setBGType(int inBGType)
    {
        if (mBasicParam == null) {
			return;
		}
        mBasicParam.mBGType = inBGType;
    }

    public int bgType()
    {
        if (mBasicParam == null) {
			return 0;
		}
        return mBasicParam.mBGType;
    }

    public void setRingToneType(int inRingToneType)
    {
        if (mBasicParam == null) {
			return;
		}
        mBasicParam.mRingToneType = inRingToneType;
    }

    /**
     * Unlike charaType and bgType, the fallback here is -10 rather than 0.
     */
    public int ringToneType()
    {
        if (mBasicParam == null) {
			return -10;
		}
        return mBasicParam.mRingToneType;
    }

    public void setCreated(String date)
    {
		created = date;
    }

    //--------------------------------------------------------------------------------------------------
	public boolean IsValidData()
	{
        // Every check must pass. For example, an item with mDataNo 0, or an empty situation, audio
        // file or character name, or a play time of 0 or less, is invalid.
        if (mDataNo <= 0) {
			return false;
		}
		if (mBasicParam == null) {
			return false;
		}
		if (!mBasicParam.IsValidData()) {
			return false;
		}
		//シチュエーション
        if (mSituation == null) {
			return false;
		}
		if (mSituation.length() <= 0) {
			return false;
		}
		//音声ファイル
		if (mAudioFileName == null) {
			return false;
		}
        if (mAudioFileName.length() <= 0) {
			return false;
		}
		//キャラクター名
		if (mCharaName == null) {
			return false;
		}
		if (mCharaName.length() <= 0) {
			return false;
		}
		if (mAudioPlayMSec <= 0) {
			return false;
		}
		return true;
	}

	public GCUserData setIdentifiedForPlay(String identifiedStr){
		identifiedForPlay = identifiedStr;
		return this;
	}

	public String getIdentifiedForPlay(){
		// An empty or null playback identifier falls back to the basic-param identification, and
		// then to "" if the param is null.
		return ! TextUtils.isEmpty(identifiedForPlay) ? identifiedForPlay : mBasicParam != null ? mBasicParam.identification : "";
	}

}
