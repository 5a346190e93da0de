package jp.co.evdaria.ghostcalldx.loader.listener

abstract class LoaderListener<P, R>() {

    /**
     * Returns null when there is no result; MyLoader also hands null to onPostExecute after an error.
     */
    abstract fun doInBackground(vararg params: P?): R?

    @Suppress("EmptyMethod")
    open fun onPostExecute(result: R?) {
        // do override
    }
}
