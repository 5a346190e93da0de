/*
 * Contract for running indexed tasks in a scope, folding their results into one value, then
 * delivering it.
 */
package jp.co.evdaria.ghostcalldx.loader.listener

import kotlinx.coroutines.CoroutineScope

interface MultiTaskListener<P, T, R> {

    /** エラーの場合 null */
    fun doSingleTask(scope: CoroutineScope, index: Int, param: P): T

    fun onCheckResult(results: List<T>?): R?

    fun onPostExecute(result: R?)
}
