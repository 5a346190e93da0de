/*
 * Parcelable holder for a BGM type and volume, which default to -10 and 0.4f. writeToParcel writes
 * an int then a float, and the Parcel constructor reads them back in that same order, so both must
 * change together.
 */
package jp.co.evdaria.ghostcalldx.data.bgm

import android.os.Parcel
import android.os.Parcelable

class GCBGMData() : Parcelable {
    var bgmType = -10
    var bgmVolume: Float = 0.4f

    companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<GCBGMData> = object : Parcelable.Creator<GCBGMData> {
        override fun createFromParcel(parcel: Parcel): GCBGMData {
            return GCBGMData(parcel)
        }

        // 配列の各要素を既定値のインスタンスで埋める
        override fun newArray(size: Int): Array<GCBGMData> {
            return Array(size) { GCBGMData() }
        }
    }
    }

    constructor(type: Int, volume: Float) : this() {
        bgmType = type
        bgmVolume = volume
    }

    constructor(parcel: Parcel) : this() {
        bgmType = parcel.readInt()
        bgmVolume = parcel.readFloat()
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(bgmType)
        dest?.writeFloat(bgmVolume)
    }

    override fun describeContents(): Int {
        return 0
    }

}
