/*
 * Holds one motion entry for Simple XML: @Default maps every field, including the fixed key
 * labels, to elements written in the @Order sequence, so each label precedes its value.
 */
package jp.co.evdaria.ghostcalldx.motion

import java.io.Serializable
import org.simpleframework.xml.Default
import org.simpleframework.xml.Order

/** モーション記録用XMLのデータモデル */
@Default
@Order(
    elements = ["key1", "motionName", "key2", "duration", "key3", "startTime"]
)
class MotionDataXmlModel : Serializable {
    /** XMLタグ "key1" */
    var key1: String = "motion_name"
    /** XMLタグ "key2" */
    var key2: String = "duration"
    /** XMLタグ "key3" */
    var key3: String = "startTime"

    /** XMLタグ "motionName" 記録するモーションのファイル名 */
    @JvmField
    var motionName: String? = null
    /** XMLタグ "duration" モーションの再生時間（msec） */
    @JvmField
    var duration: Long = 1000
    /** XMLタグ "startTime" モーション開始時間 */
    @JvmField
    var startTime: Long = 0

    /**
     * The empty constructor lets the XML framework create entries before filling in their fields.
     */
    constructor() {

    }

    // モーション記録用コンストラクタ
    constructor(motionName: String?, startTime: Long) {
        // Duration stays at its default of 1000 ms here.
        this.motionName = motionName
        this.startTime = startTime
    }

    // 録画用コンストラクタ
    constructor(motionName: String?, duration: Long, startTime: Long) {
        this.motionName = motionName
        this.duration = duration
        this.startTime = startTime
    }

    /**
     * Prints only name, duration and start time; the key labels are left out.
     */
    override fun toString(): String {
        var str: String = "{"
        str += "MotionName : " + motionName
        str += ("\nDuration : " + duration)
        str += ("\nStartTime : " + startTime)
        str += "}"
        return str
    }
}
