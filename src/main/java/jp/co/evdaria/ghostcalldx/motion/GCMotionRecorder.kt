/*
 * Records motion names with the milliseconds elapsed since startRecording, turns them into a
 * playback list and saves that list as XML in recordMotion under the app's files directory.
 * recordMotion appends raw entries to motionList. convertMotionData rebuilds convertMotionList
 * from those entries on every call, shifting start times, substituting placeholders and possibly
 * appending a closeEye entry. exportFile runs that conversion and then serializes the list through
 * XmlManager, while readMotion deserializes a saved file by name. The converted* fields are
 * overwritten for each converted entry and end up holding the last one's values.
 */
package jp.co.evdaria.ghostcalldx.motion

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import jp.co.evdaria.ghostcalldx.record.editsituation.view.GCEnumSituationAnim
import jp.co.evdaria.ghostcalldx.xmlparser.simple.XmlManager

/** モーションの記録・エクスポート */
class GCMotionRecorder {

    /** 録画用のモーションリスト記録ファイル名 */
    var convertedMotionName: String? = null
    /** 録画用のモーションリスト開始時間 */
    var convertedStartTime: Long? = null
    /** 録画用のモーションDuration */
    var convertedDuration: Long? = null

    // プライベートプロパティ
    /** モーション開始時間 */
    private var motionStartTime: Calendar? = null

    /** モーションリスト */
    private val motionList: ArrayList<MotionDataXmlModel> = ArrayList()

    /** 録画タイミングに準じたモーションリスト */
    @JvmField
    var convertMotionList: ArrayList<MotionDataXmlModel> = ArrayList()

    /** モーション記録開始 */
    fun startRecording() {
        // Only nulls the start time, which is set anew below once both lists are cleared, so a new
        // session never mixes with old entries.
        stopRecording()

        this.motionList.clear()
        this.convertMotionList.clear()
        this.motionStartTime = Calendar.getInstance()
    }

    // モーション記録
    fun recordMotion(motionName: String?) {
        var time: Long = 0
        // Without a start time (never started, or stopped) the entry keeps 0; otherwise it stores
        // elapsed wall time, e.g. a call 1500 ms after startRecording stores 1500.
        this.motionStartTime?.let { startTime ->
            time = Calendar.getInstance().timeInMillis - startTime.timeInMillis
        }

        // This constructor leaves duration at the model's default of 1000, and convertMotionData
        // carries that value over unchanged.
        motionList.add(MotionDataXmlModel(motionName, time))
    }

    // モーション記録停止
    fun stopRecording() {
        // Recording after this still appends entries, but each one gets start time 0.
        this.motionStartTime = null
    }

    /** モーション記録インスタンスのコピー生成 */
    fun cloneMotion(): GCMotionRecorder {
        val motionRecorder = GCMotionRecorder()

        // The lists are new, but their entries are the same MotionDataXmlModel objects, so editing
        // an entry affects both recorders.
        this.motionList.forEach {
            motionRecorder.motionList.add(it)
        }

        this.convertMotionList.forEach {
            motionRecorder.convertMotionList.add(it)
        }

        motionRecorder.motionStartTime = this.motionStartTime
        motionRecorder.convertedMotionName = this.convertedMotionName
        motionRecorder.convertedStartTime = this.convertedStartTime
        motionRecorder.convertedDuration = this.convertedDuration

        return motionRecorder
    }

    // クリア
    fun clearRecording() {
        this.motionList.clear()
        this.convertMotionList.clear()
    }

    /** エクスポート（自動生成ファイル名） */
    fun exportFile(context: Context?): String? {
        val now = Calendar.getInstance().time
        // Four S letters zero-pad the milliseconds to four digits, and the timestamp is joined to
        // userMotion.xml with no separator.
        val outputFormat = SimpleDateFormat("yyyyMMddHHmmssSSSS")
        val fileName = outputFormat.format(now) + MOTION_SAVE_FILE_PATH

        return this.exportFile(fileName = fileName, context = context)
    }

    /** エクスポート（ファイルの保存） */
    fun exportFile(fileName: String?, context: Context?): String? {

        // Makes sure recordMotion exists before writing; with a null context this does nothing and
        // the next line returns null.
        mkExportDir(context)

        val filePath = exportPath(fileName = fileName, context = context) ?: return null

        // Rebuilds convertMotionList from motionList, so the saved file reflects the current
        // recording rather than an earlier conversion.
        convertMotionData()

        // データモデル作成
        val motionDataXmlModel = MotionXmlModel(convertMotionList)

        // ファイルオブジェクト作成
        val file = File(filePath)

        // シリアライズ変換
        val xmlFactory = XmlManager(file)

        try {
            xmlFactory.serialize(motionDataXmlModel)
        } catch (exception: Exception) {
            exception.printStackTrace()
            // Any serialization failure is printed and reported as null instead of a path.
            return null
        }

        return filePath
    }

    /**
     * 録画用モーションデータリストの生成
     * モーション名
     * 開始時間
     * 表示期間
     *
     * モーションの開始タイミングは記録時の値から500msマイナスした値で保存する
     */
    fun convertMotionData() {
        // The outer catch takes any Throwable, so a failure partway through leaves
        // convertMotionList holding only the entries added so far.
        try {
            this.convertMotionList.clear()

            // モーションが無い場合、空のオブジェクトを追加
            if (this.motionList.isEmpty()) {
                // An empty recording still yields one placeholder with an empty name and zero
                // duration and start, so the exported list is never empty.
                this.convertedMotionName = ""
                this.convertedDuration = 0L
                this.convertedStartTime = 0L
                this.convertMotionList.add(
                    MotionDataXmlModel(
                        motionName = convertedMotionName,
                        duration = convertedDuration!!,
                        startTime = convertedStartTime!!
                    )
                )
                return
            }

            this.motionList.forEach {
                // Null names become the same zeroed placeholder instead of being dropped, so the
                // converted list has one entry per recorded entry.
                if (null != it.motionName) {
                    Log.d(
                        "GCMotionRecorder",
                        "convertMotionData >>> motionName : " + it.motionName + ", Duration : " + it.duration
                    )
                    // Start times above 500 move 500 ms earlier and the rest stay as they are:
                    // 1200 becomes 700, while 300 and exactly 500 are unchanged.
                    this.convertedStartTime = if (it.startTime > 500) it.startTime - 500 else it.startTime
                    this.convertedMotionName = it.motionName
                    this.convertedDuration = it.duration
                    this.convertMotionList.add(
                        MotionDataXmlModel(
                            motionName = convertedMotionName,
                            duration = convertedDuration!!,
                            startTime = convertedStartTime!!
                        )
                    )
                } else {
                    this.convertedMotionName = ""
                    this.convertedDuration = 0L
                    this.convertedStartTime = 0L

                    this.convertMotionList.add(
                        MotionDataXmlModel(
                            motionName = convertedMotionName,
                            duration = convertedDuration!!,
                            startTime = convertedStartTime!!
                        )
                    )
                }
            }

            // 最後のモーションが RUDOLPH_ANIM_2 の場合、closeEye を追加
            try {
                if (this.convertMotionList.isNotEmpty()) {
                    // Only the final converted entry is checked, after the loop; the closeEye
                    // entry added here does not update the converted* fields.
                    val model = this.convertMotionList[this.convertMotionList.lastIndex]
                    if (GCEnumSituationAnim.RUDOLPH_ANIM_2.animPath == model.motionName) {
                        val motionName = "closeEye"
                        val duration: Long = 2800
                        // closeEye starts 5300 ms after that entry's start and lasts 2800 ms, e.g.
                        // a start of 700 gives 6000.
                        val startTime: Long = model.startTime + 5300
                        this.convertMotionList.add(
                            MotionDataXmlModel(
                                motionName = motionName,
                                duration = duration,
                                startTime = startTime
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // A failure here only loses the extra entry; the converted list built above is
                // kept.
                e.printStackTrace()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

    }

    // 保存するディレクトリを生成
    fun mkExportDir(context: Context?) {
        val dirPath = exportDirectory(context = context) ?: return

        val file = File(dirPath)

        // mkdir creates only the last path segment, which is enough because its parent is the
        // app's files directory.
        if (!file.exists() || !file.isDirectory) {
            file.mkdir()
        }
    }

    // 読み込み
    fun readMotion(fileName: String?, context: Context?) : MotionXmlModel? {
        val dirPath = exportDirectory(context = context)

        // A null context or file name yields null without touching the file system.
        if (dirPath == null || fileName == null) {
            return null
        }

        try {
            val filePath = exportPath(fileName, context)
            val motionDataXmlModel = MotionXmlModel()
            val file = File(filePath)
            // A missing file also yields null, and any exception while reading is swallowed and
            // falls through to the same null return.
            if(file.exists()) {
                // ファイルオブジェクト作成
                val xmlFactory = XmlManager(file)
                // Fills the empty model in place, so it is returned only after deserialization
                // completes.
                xmlFactory.deserialize(motionDataXmlModel)
                return motionDataXmlModel
            }
        } catch (e : Exception) {
        }
        return null
    }

    companion object {

        const val KEY_MOTION_FILE_NAME: String = "motion_file_name"
        const val KEY_MOTION_DATA_BUNDLE: String = "motion_data_bundle"
        const val KEY_CONVERT_MOTION_LIST: String = "convert_motion_list"

        const val MOTION_SAVE_DIR_PATH: String = "recordMotion"
        /** 自動モーション保存時のファイル名 */
        const val MOTION_SAVE_FILE_PATH: String = "userMotion.xml"

        // ホーム直下
        private fun homeDirectory(context: Context?): String? {
            return context?.filesDir?.absolutePath
        }

        // ホーム直下のモーション保存ディレクトリ名
        @JvmStatic
        fun exportDirectory(context: Context?) : String? {
            val homeDirectory = homeDirectory(context) ?: return null
            // Gives <filesDir>/recordMotion; exportPath appends the file name to this, and both
            // exportFile and readMotion build their paths that way.
            return homeDirectory + "/" + MOTION_SAVE_DIR_PATH
        }

        @JvmStatic
        fun exportPath(fileName: String?, context: Context?) : String? {
            val dirPath = exportDirectory(context = context)
            if (dirPath == null || fileName == null) {
                return null
            }
            return dirPath + "/" + fileName
        }

        /** モーションファイル削除 */
        @JvmStatic
        fun deleteMotionFile(filePath: String?){
            filePath?.let {
                val file = File(filePath)
                // A null path or missing file is ignored, and the result of delete is not checked.
                if (file.exists()) file.delete()
            }
        }
    }
}
