package com.daltalor.collabmate.di.components

import com.daltalor.collabmate.di.modules.FirebaseModule
import com.daltalor.collabmate.di.modules.InstagramModule
import com.daltalor.collabmate.di.modules.PrefsModule
import com.daltalor.collabmate.services.database.IDatabase
import com.daltalor.collabmate.services.instagram.InstagramLiveDownloadService
import com.daltalor.collabmate.services.instagram.InstagramService
import com.daltalor.collabmate.utils.Store
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [InstagramModule::class, FirebaseModule::class, PrefsModule::class])
interface AppComponent {

    /**
     * Only bindings exposed by these provision methods are visible to dependent components.
     * Anything else in this graph cannot be reached from them.
     */
    fun exposeInstagramService(): InstagramService
    fun exposeInstagramDownloadService(): InstagramLiveDownloadService
    fun exposeIDatabase(): IDatabase
    fun exposeStore(): Store

    /*
    When you declare your own @Component annotated interface, Dagger will generate an implementation
    of that interface, in which the builder triggers the creation of a dependency graph on its build() method.
     */
}
