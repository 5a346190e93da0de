/*
 * Parameterless background work with an optional, empty-by-default onFinished hook.
 */
package jp.co.evdaria.ghostcalldx.loader.listener

abstract class SimpleLoaderListener() {

    abstract fun doInBackground()

    @Suppress("EmptyMethod")
    open fun onFinished() {
        // do override
    }
}
