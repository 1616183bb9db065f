/*
 * Puts the PostsFragment that built PostsComponent back into the graph, so bindings in that
 * component share that one fragment instance.
 */
package com.daltalor.collabmate.di.modules

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.main.mainfragments.PostsFragment
import dagger.Module
import dagger.Provides

@Module
class PostsModule constructor(val postsFragment: PostsFragment) {

    @ActivityScope
    @Provides
    fun providePostsFragment(): PostsFragment {
        return postsFragment
    }
}
