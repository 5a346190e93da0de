package jp.co.evdaria.ghostcalldx.record.fragment

/**
 * Runs one second after the recording reached its two-minute limit: finishes the take as a stop
 * tap would (stopped state, stopped UI, then StopEventJob).
 */
class StopRecordDelay(private val fragment: GCRecordFragment) : () -> Unit {

    override fun invoke() {
        try {
            // A null view means the fragment lost its view during the one-second wait; stopping is
            // then skipped.
            if (fragment.view == null) return
            fragment.stopEvent()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
