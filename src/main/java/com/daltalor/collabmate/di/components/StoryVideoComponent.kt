/*
 * Per-screen Dagger component that injects StoryVideoFragment, combining StoryVideoModule with the
 * services exposed by AppComponent, which must be supplied when this component is built.
 */
package com.daltalor.collabmate.di.components

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.di.modules.StoryVideoModule
import com.daltalor.collabmate.storyview.storyviewfragments.StoryVideoFragment
import dagger.Component

@ActivityScope
@Component(dependencies = [(AppComponent::class)], modules = [(StoryVideoModule::class)])
interface StoryVideoComponent {
    fun inject(storyVideoFragment: StoryVideoFragment)
}
