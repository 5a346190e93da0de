/*
 * MyLoader runs caller-supplied work in one shared coroutine scope and delivers results on the
 * main dispatcher. Each start method launches into that scope, catches and prints any Throwable,
 * and turns a failure into a null result or a plain finish callback. Callbacks are skipped once
 * the coroutine is no longer active. A call to cancel() stops every job started from this
 * instance, and jobs launched after that never run their bodies.
 */
package jp.co.evdaria.ghostcalldx.loader

import jp.co.evdaria.ghostcalldx.loader.listener.LoaderExtensionListener
import jp.co.evdaria.ghostcalldx.loader.listener.LoaderListener
import jp.co.evdaria.ghostcalldx.loader.listener.MultiTaskListener
import jp.co.evdaria.ghostcalldx.loader.listener.SimpleLoaderListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class MyLoader(
    coroutineContext: CoroutineContext? = null
) {
    /**
     * `+` binds tighter than `?:`, so a supplied context is used unchanged, and IO plus a fresh
     * Job is only the fallback.
     */
    val scope = CoroutineScope(
        coroutineContext ?: Dispatchers.IO + Job()
    )

    fun <P, R> startJob(
        listener: LoaderListener<P, R>,
        vararg params: P
    ): Job? = try {
        scope.launch {
            try {
                val result = listener.doInBackground(*params)
                // After cancellation isActive is false, so no result is posted to a caller that
                // has already gone away.
                if (isActive) {
                    withContext(Dispatchers.Main) {
                        listener.onPostExecute(result)
                    }
                }
            } catch (et: Throwable) {
                et.printStackTrace()
                if (isActive) {
                    withContext(Dispatchers.Main) {
                        listener.onPostExecute(null)
                    }
                }
            }
        }
    } catch (et: Throwable) {
        et.printStackTrace()
        listener.onPostExecute(null)
        null
    }

    fun <P, R> startJob(
        listener: LoaderExtensionListener<P, R>,
        vararg params: P
    ): Job? = try {
        scope.launch {
            try {
                // The listener receives the launched coroutine's own scope, so any children it
                // starts are cancelled with this job.
                val result = listener.doInBackground(this, *params)
                if (isActive) {
                    withContext(Dispatchers.Main) {
                        listener.onPostExecute(result)
                    }
                }
            } catch (et: Throwable) {
                et.printStackTrace()
                if (isActive) {
                    withContext(Dispatchers.Main) {
                        listener.onPostExecute(null)
                    }
                }
            }
        }
    } catch (et: Throwable) {
        et.printStackTrace()
        listener.onPostExecute(null)
        null
    }


    /**
     * No Job is returned, so this work can only be stopped by cancelling the whole scope.
     */
    fun startJobInBgOnly(
        updateUI: Boolean,
        listener: SimpleLoaderListener
    ) = try {
        scope.launch {
            try {
                listener.doInBackground()
            } catch (et: Throwable) {
                et.printStackTrace()
            }
            // onFinished still runs when doInBackground threw, because that failure was already
            // swallowed above.
            try {
                if (isActive) {
                    if (updateUI) {
                        withContext(Dispatchers.Main) {
                            listener.onFinished()
                        }
                    } else {
                        // Without updateUI, onFinished runs on the scope's dispatcher, not the
                        // main thread.
                        listener.onFinished()
                    }
                }
            } catch (et: Throwable) {
                et.printStackTrace()
            }
        }
        Unit
    } catch (et: Throwable) {
        et.printStackTrace()
        listener.onFinished()
    }

    fun <P, T, R> startMultiTask(
        listener: MultiTaskListener<P, T, R>,
        params: List<P>
    ): Job? = try {
        this.scope.launch {
            try {
                coroutineScope {
                    val listResult: List<T>? =
                        supervisorScope {
                            val deferred: List<Deferred<T>> = params.mapIndexed { index, param ->
                                async {
                                    // index is the position in params, so it matches the order of
                                    // the list given to onCheckResult.
                                    listener.doSingleTask(
                                        scope = this,
                                        index = index,
                                        param = param
                                    )
                                }
                            }
                            try {
                                // If any task throws, awaitAll rethrows and listResult becomes
                                // null. For params [a, b, c] where b fails, onCheckResult gets
                                // null, not a partial list.
                                deferred.awaitAll()
                            } catch (et: Throwable) {
                                et.printStackTrace()
                                null
                            }
                        }
                    val result = if(isActive) listener.onCheckResult(listResult) else null
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onPostExecute(result)
                        }
                    }
                }
            } catch (et: Throwable) {
                et.printStackTrace()
                if (isActive) {
                    withContext(Dispatchers.Main) {
                        listener.onPostExecute(null)
                    }
                }
            }
        }
    } catch (et: Throwable) {
        et.printStackTrace()
        listener.onPostExecute(null)
        null
    }

    /**
     * delay is cancellable, so cancelling the returned Job or the scope before timeOut elapses
     * means listener never runs.
     */
    fun startDelay(
        timeOut: Long,
        listener: () -> Unit
    ) = this.scope.launch {
        delay(timeOut)
        if (isActive) {
            withContext(Dispatchers.Main) {
                listener()
            }
        }
    }

    fun startJobOnMainThread(listener: () -> Unit) = this.scope.launch(Dispatchers.Main) { listener() }

    /**
     * The scope's Job is cancelled for good, so this instance cannot start new work afterwards.
     */
    fun cancel() = scope.cancel()
}
