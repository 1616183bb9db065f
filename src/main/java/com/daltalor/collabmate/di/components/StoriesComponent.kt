/*
 * Per-screen Dagger component that injects StoriesFragment from StoriesModule plus the services
 * exposed by AppComponent, which must be supplied when this component is built.
 */
package com.daltalor.collabmate.di.components

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.di.modules.StoriesModule
import com.daltalor.collabmate.main.mainfragments.StoriesFragment
import dagger.Component

@ActivityScope
@Component(dependencies = [(AppComponent::class)], modules = [(StoriesModule::class)])
interface StoriesComponent {
    fun inject(storiesFragment: StoriesFragment)
}
