/*
 * Fills LoginFragment's presenter field for Dagger. injectMembers takes a LoginPresenter from the
 * provider and hands it to the static injectPresenter, which assigns the field.
 */
package com.daltalor.collabmate.login;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<LoginPresenter> presenterProvider;

  public LoginFragment_MembersInjector(Provider<LoginPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LoginFragment> create(Provider<LoginPresenter> presenterProvider) {
    return new LoginFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // A new get() runs on every injection, so injecting the same fragment twice replaces its
    // presenter with whatever the provider returns then.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(LoginFragment instance, LoginPresenter presenter) {
    // The field is assigned directly, which needs presenter to be visible within the package on
    // LoginFragment. Being static, this can be called without an injector instance.
    instance.presenter = presenter;
  }
}
