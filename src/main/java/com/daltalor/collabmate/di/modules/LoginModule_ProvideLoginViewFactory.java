/*
 * Supplies the LoginContract.View for Dagger by delegating each get() to
 * LoginModule.provideLoginView. LoginPresenter_Factory consumes this view through its
 * viewProvider.
 */
package com.daltalor.collabmate.di.modules;

import com.daltalor.collabmate.login.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvideLoginViewFactory implements Factory<LoginContract.View> {
  private final LoginModule module;

  public LoginModule_ProvideLoginViewFactory(LoginModule module) {
    this.module = module;
  }

  @Override
  public LoginContract.View get() {
    // No caching happens here, so whether the same view comes back depends on the module. A null
    // return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideLoginView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginContract.View> create(LoginModule module) {
    return new LoginModule_ProvideLoginViewFactory(module);
  }
}
