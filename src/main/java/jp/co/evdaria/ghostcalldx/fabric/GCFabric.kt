/*
 * Starts Fabric with Crashlytics as its only kit, using the given application context.
 */
package jp.co.evdaria.ghostcalldx.fabric

import android.content.Context
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric

fun initializeFabric(applicationContext: Context) {
    Fabric.with(applicationContext, Crashlytics())
}
