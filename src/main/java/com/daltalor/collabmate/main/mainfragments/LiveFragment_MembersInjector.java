/*
 * Sets the presenter field of an existing LiveFragment from a provider of LivePresenter.
 * injectMembers fetches a fresh value from the provider on each call and hands it to the static
 * injectPresenter, which only assigns it.
 */
package com.daltalor.collabmate.main.mainfragments;

import com.daltalor.collabmate.main.mainpresenters.LivePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveFragment_MembersInjector implements MembersInjector<LiveFragment> {
  private final Provider<LivePresenter> presenterProvider;

  public LiveFragment_MembersInjector(Provider<LivePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LiveFragment> create(Provider<LivePresenter> presenterProvider) {
    return new LiveFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LiveFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Overwrites any presenter already set; a caller holding a presenter can call this directly.
   */
  public static void injectPresenter(LiveFragment instance, LivePresenter presenter) {
    instance.presenter = presenter;
  }
}
