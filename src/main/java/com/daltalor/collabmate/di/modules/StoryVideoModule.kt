/*
 * Puts the StoryVideoFragment that built StoryVideoComponent back into the graph, so bindings in
 * that component share that one fragment instance.
 */
package com.daltalor.collabmate.di.modules

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.storyview.storyviewfragments.StoryVideoFragment
import dagger.Module
import dagger.Provides

@Module
class StoryVideoModule constructor(val storyVideoFragment: StoryVideoFragment) {

    @ActivityScope
    @Provides
    fun provideStoryVideoFragment(): StoryVideoFragment {
        return storyVideoFragment
    }
}
