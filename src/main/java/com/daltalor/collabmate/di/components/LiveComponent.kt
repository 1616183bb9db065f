/*
 * Per-screen Dagger component that injects LiveFragment from LiveModule plus the services
 * AppComponent exposes, so it must be given that AppComponent when built.
 */
package com.daltalor.collabmate.di.components

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.di.modules.LiveModule
import com.daltalor.collabmate.main.mainfragments.LiveFragment
import dagger.Component

@ActivityScope
@Component(dependencies = [(AppComponent::class)], modules = [(LiveModule::class)])
interface LiveComponent {
    fun inject(liveFragment: LiveFragment)
}
