/*
 * Per-screen Dagger component that injects PostsFragment from PostsModule plus the services
 * exposed by AppComponent, which must be supplied when this component is built.
 */
package com.daltalor.collabmate.di.components

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.di.modules.PostsModule
import com.daltalor.collabmate.main.mainfragments.PostsFragment
import dagger.Component

@ActivityScope
@Component(dependencies = [(AppComponent::class)], modules = [(PostsModule::class)])
interface PostsComponent {
    fun inject(postsFragment: PostsFragment)
}
