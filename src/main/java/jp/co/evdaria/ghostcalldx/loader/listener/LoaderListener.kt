package jp.co.evdaria.ghostcalldx.loader.listener

abstract class LoaderListener<P, R>() {

    /**
     * Result type is non-null here, unlike the extension listener.
     */
    abstract fun doInBackground(vararg params: P): R

    @Suppress("EmptyMethod")
    open fun onPostExecute(result: R) {
        // do override
    }
}
