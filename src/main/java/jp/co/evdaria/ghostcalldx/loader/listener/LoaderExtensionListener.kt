/*
 * Subclasses compute a nullable result from varargs inside a coroutine scope; onPostExecute is an
 * optional, empty-by-default hook.
 */
package jp.co.evdaria.ghostcalldx.loader.listener

import kotlinx.coroutines.CoroutineScope

abstract class LoaderExtensionListener<P, R>() {

    abstract fun doInBackground(scope: CoroutineScope, vararg params: P): R?

    @Suppress("EmptyMethod")
    open fun onPostExecute(result: R?) {
        // do override
    }
}
