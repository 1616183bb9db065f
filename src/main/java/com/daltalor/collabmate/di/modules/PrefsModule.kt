/*
 * Provides preference storage to the app graph from the Context passed in at construction: a
 * private SharedPreferences file, a PrefsManager over it and a Store over that, each created once
 * per AppComponent.
 */
package com.daltalor.collabmate.di.modules

import android.content.Context
import android.content.SharedPreferences
import com.daltalor.collabmate.utils.PrefsManager
import com.daltalor.collabmate.utils.Store
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class PrefsModule(val context: Context) {

    @Singleton
    @Provides
    fun provideContext(): Context {
        return context
    }

    @Singleton
    @Provides
    fun provideSharedPrefs(): SharedPreferences {
        // Opens the private UserPrefs file through the application context, so every consumer
        // reads and writes the same keys.
        return context.applicationContext.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
    }

    @Singleton
    @Provides
    fun providePrefsManager(context: Context, sharedPreferences: SharedPreferences): PrefsManager {
        return PrefsManager(context, sharedPreferences)
    }

    @Singleton
    @Provides
    fun provideStore(context: Context, prefsManager: PrefsManager): Store {
        return Store(context, prefsManager)
    }
}
