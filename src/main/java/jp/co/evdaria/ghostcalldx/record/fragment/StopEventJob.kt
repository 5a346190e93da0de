package jp.co.evdaria.ghostcalldx.record.fragment

import java.io.File
import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.GCMainActivity

/**
 * Runs on the main thread after a take is stopped: opens the edit screen with the recorded
 * oniRecord.wav and the character type from the record screen's arguments. It does nothing while
 * the record screen is not resumed; its onResume then replays this through SetupRecordJob.
 */
class StopEventJob(private val fragment: GCRecordFragment) : () -> Unit {

    override fun invoke() {
        try {
            if (!fragment.isResumed) return
            // Each missing piece ends the job quietly; the take is not deleted here, so a later
            // resume can still use it.
            val mainActivity = fragment.activity as? GCMainActivity ?: return
            val args = fragment.arguments ?: return
            val filePath = GCApplication.getInstance().dataManager()
                .MakeAudioSavePathAtFileName(RECORD_FILE_NAME) ?: return
            // Nothing was written, for example when the microphone never started.
            if (!File(filePath).exists()) return
            // getInt gives 0 when the key is absent.
            mainActivity.transactionToEdit(filePath, args.getInt(KEY_CHARACTER_TYPE))
        } catch (e: Exception) {
            // Exceptions are printed and swallowed so this main-thread callback cannot crash the
            // app.
            e.printStackTrace()
        }
    }

    companion object {
        /** The file GCRecordFragment records to. */
        private const val RECORD_FILE_NAME = "oniRecord.wav"
        /** The argument key GCRecordFragment.getInstance(characterType) writes. */
        private const val KEY_CHARACTER_TYPE = "characterType"
    }
}
