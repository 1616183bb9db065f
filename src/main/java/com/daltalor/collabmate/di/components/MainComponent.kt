/*
 * Injects MainActivity using only the four services AppComponent exposes, because it declares no
 * module of its own.
 */
package com.daltalor.collabmate.di.components

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.main.MainActivity
import dagger.Component

@ActivityScope
@Component(dependencies = [(AppComponent::class)])
interface MainComponent {
    fun inject(mainActivity: MainActivity)
}
