/*
 * Binds the LoginFragment it was constructed with as LoginContract.View, so anything in
 * LoginComponent that asks for the view interface receives that same fragment.
 */
package com.daltalor.collabmate.di.modules

import com.daltalor.collabmate.di.ActivityScope
import com.daltalor.collabmate.login.LoginContract
import com.daltalor.collabmate.login.LoginFragment
import dagger.Module
import dagger.Provides

@Module
class LoginModule constructor(val loginView: LoginFragment) {

    @ActivityScope
    @Provides
    fun provideLoginView(): LoginContract.View {
        return loginView
    }
}
