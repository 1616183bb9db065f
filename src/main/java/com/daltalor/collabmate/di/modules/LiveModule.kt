/*
 * Puts the LiveFragment that built LiveComponent back into the graph, so bindings in that
 * component share that one fragment instance.
 */
package com.daltalor.collabmate.di.modules

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.main.mainfragments.LiveFragment
import dagger.Module
import dagger.Provides

@Module
class LiveModule constructor(val liveFragment: LiveFragment) {

    @ActivityScope
    @Provides
    fun provideLiveFragment(): LiveFragment {
        return liveFragment
    }
}
