package com.daltalor.collabmate.di.modules

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.main.mainfragments.StoriesFragment
import dagger.Module
import dagger.Provides

/**
 * Takes the stories fragment, so StoriesComponent must be built by that fragment.
 */
@Module
class StoriesModule constructor(val storiesFragment: StoriesFragment) {

    @ActivityScope
    @Provides
    fun provideStoriesFragment(): StoriesFragment {
        return storiesFragment
    }
}
