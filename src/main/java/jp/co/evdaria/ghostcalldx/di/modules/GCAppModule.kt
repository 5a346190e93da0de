/*
 * Dagger module that keeps the application given to its constructor and supplies that
 * application's context as the singleton Context binding.
 */
package jp.co.evdaria.ghostcalldx.di.modules

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import jp.co.evdaria.ghostcalldx.GCApplication

@Module
class GCAppModule(val application: GCApplication) {
    @Provides
    @Singleton
    fun provideApplicationContext(): Context {
        return application.applicationContext
    }
}
