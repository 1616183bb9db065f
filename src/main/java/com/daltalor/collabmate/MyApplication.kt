/*
 * Builds the app-wide Dagger graph when the app starts and stores it in a companion field, so
 * screen-level components can be built on top of it.
 */
package com.daltalor.collabmate

import android.app.Application
import com.daltalor.collabmate.di.components.AppComponent
import com.daltalor.collabmate.di.components.DaggerAppComponent
import com.daltalor.collabmate.di.modules.InstagramModule
import com.daltalor.collabmate.di.modules.PrefsModule

class MyApplication : Application() {

    companion object {
        lateinit var appComponent: AppComponent
    }


    override fun onCreate() {

        appComponent = DaggerAppComponent.builder()
                .instagramModule(InstagramModule(this))
                .prefsModule(PrefsModule(this))
                .build()

        // The component is assigned before super.onCreate(), and reading appComponent before
        // onCreate runs throws UninitializedPropertyAccessException.
        super.onCreate()

    }
}
