/*
 * Per-screen Dagger component that injects LoginFragment, using LoginModule for the view and the
 * services AppComponent exposes, so it needs that AppComponent when built.
 */
package com.daltalor.collabmate.di.components

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.di.modules.LoginModule
import com.daltalor.collabmate.login.LoginFragment
import dagger.Component

@ActivityScope
@Component(dependencies = [(AppComponent::class)], modules = [(LoginModule::class)])
interface LoginComponent {
    fun inject(loginFragment: LoginFragment)
}
