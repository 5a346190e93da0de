/*
 * Dagger component scoped to @Singleton and built from GCAppModule; each inject overload fills the
 * @Inject members of one activity or fragment type.
 */
package jp.co.evdaria.ghostcalldx.di.components

import dagger.Component
import javax.inject.Singleton
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.di.modules.GCAppModule
import jp.co.evdaria.ghostcalldx.fragment.GCCallingFragment
import jp.co.evdaria.ghostcalldx.fragment.GCWebFragment

@Singleton
@Component(modules = arrayOf(GCAppModule::class))
interface GCAppComponent {

    fun inject(activity: GCMainActivity)
    fun inject(fragment: GCCallingFragment)
    fun inject(fragment: GCWebFragment)
}
