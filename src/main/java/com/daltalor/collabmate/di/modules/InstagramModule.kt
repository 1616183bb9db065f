package com.daltalor.collabmate.di.modules

import android.content.Context
import com.daltalor.collabmate.services.instagram.InstagramLiveDownloadService
import com.daltalor.collabmate.services.instagram.InstagramService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class InstagramModule(val context: Context) {

    /**
     * One service per AppComponent, so the login made on the login screen is the one every other
     * screen sends its requests through.
     */
    @Singleton
    @Provides
    fun provideInstagramService(): InstagramService {
        return InstagramService()
    }

    @Singleton
    @Provides
    fun provideInstagramDownloadService(): InstagramLiveDownloadService {
        return InstagramLiveDownloadService(context)
    }
}
