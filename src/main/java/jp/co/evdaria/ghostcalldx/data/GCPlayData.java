/*
 * Carries one play's settings between components as a Parcelable: sound, background, ringtone,
 * background-music data, character and background types, preset flag and extras. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order. Only those fields travel,
 * so the rest (isFree, charaIdentification, the timer fields, audioLength and others) take their
 * declared defaults on the receiving side. A null ringtone path or null music data is written as
 * an empty string and 0, so the reader's fixed sequence stays aligned.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import jp.co.evdaria.ghostcalldx.domain.model.animdata.GCSpecialBgmVO;

/**
 * Class representing the play setting
 */
public class GCPlayData implements Parcelable {

    public enum CATE_CHARA{
        NORMAL,
        SPEECH_RECOGNIZE,
    }

    private static final long serialVersionUID = 1L;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.soundName);
        dest.writeString(this.bgName);
        // A missing ringtone path therefore reads back as "" rather than null.
        if(specialRingtoneFilePath != null) dest.writeString(this.specialRingtoneFilePath);
        else dest.writeString("");
        // Path and volume are written as a pair, and the constructor reads the volume straight
        // after the path.
        if(specialBgmData != null){
            dest.writeString(this.specialBgmData.getFilePath());
            dest.writeFloat(this.specialBgmData.getVolume());
        }else {
            dest.writeString("");
            dest.writeFloat(0);
        }
        dest.writeInt(this.charaType);
        dest.writeInt(this.bgType);

        // The flag is stored as byte 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (this.isPreset ? 1 : 0));
        dest.writeBundle(this.extras);
    }

    /**
     * Used by the platform to rebuild instances from a Parcel; it delegates to the protected
     * constructor.
     */
    public static final Creator<GCPlayData> CREATOR = new Creator<GCPlayData>() {
        @Override
        public GCPlayData createFromParcel(Parcel in) {
            return new GCPlayData(in);
        }

        @Override
        public GCPlayData[] newArray(int size) {
            return new GCPlayData[size];
        }
    };
    /**
     * Properties
     */
    //--- sound name
    public String soundName;                                // サウンド名
    //--- bg
    public String bgName;                                   // 背景名
    //--- anim data
    public String specialRingtoneFilePath = "";       // 着信音
    public GCSpecialBgmVO specialBgmData;
    //--- kind data
    public int charaType;
    public int bgType;
    public boolean isFree = false;
    public boolean isAvailableWhenOffline = false;
    public String charaIdentification = "";
    public boolean isPreparedData = false;
    public int dataFrom = -1;
    public long countPlaySituation;
    /**
     * Not parceled; both constructors set it to NORMAL.
     */
    public CATE_CHARA cateChara;                            // 霊のカテゴリ

    //音声認識関連
    public long audioLength = 0l;//ms

    //--- timer
    public boolean playFromTimer = false;                    // タイマーから発動したか
    public int timeWaitingToPlay = 0;                        // シーンを再生するまでに要した時間（秒）
    //--- other
    public boolean isPreset;                                 // プリセットから開始するかどうか
    public Bundle extras;

    public GCPlayData() {
        cateChara = CATE_CHARA.NORMAL;
    }

    protected GCPlayData(Parcel in) {
        // cateChara is not in the parcel, so it is reset to NORMAL here.
        cateChara = CATE_CHARA.NORMAL;

        this.soundName = in.readString();
        this.bgName = in.readString();
        this.specialRingtoneFilePath = in.readString();
        // Always builds a GCSpecialBgmVO, so music data written as "" and 0 comes back as an
        // object built from those values rather than as null.
        this.specialBgmData = new GCSpecialBgmVO(in.readString(), in.readFloat());
        this.charaType = in.readInt();
        this.bgType = in.readInt();
        this.isPreset = in.readByte() != 0;
        this.extras = in.readBundle();
    }
}
