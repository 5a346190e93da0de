package jp.co.evdaria.ghostcalldx.record.fragment

/**
 * Runs when the record screen resumes with a finished take still on disk: the same step as after
 * stopping, opening the edit screen with that take.
 */
class SetupRecordJob(private val fragment: GCRecordFragment) : () -> Unit {

    override fun invoke() {
        // A new StopEventJob each time; it keeps no state between calls.
        StopEventJob(fragment).invoke()
    }
}
