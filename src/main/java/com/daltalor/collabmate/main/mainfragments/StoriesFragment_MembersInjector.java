/*
 * Fills the presenter field of a StoriesFragment that was created elsewhere. injectMembers asks
 * the provider for a StoriesPresenter each time and delegates to the static injectPresenter.
 */
package com.daltalor.collabmate.main.mainfragments;

import com.daltalor.collabmate.main.mainpresenters.StoriesPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoriesFragment_MembersInjector implements MembersInjector<StoriesFragment> {
  private final Provider<StoriesPresenter> presenterProvider;

  public StoriesFragment_MembersInjector(Provider<StoriesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<StoriesFragment> create(
      Provider<StoriesPresenter> presenterProvider) {
    return new StoriesFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(StoriesFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Only assigns the field; it can also be called directly with a presenter the caller already
   * has.
   */
  public static void injectPresenter(StoriesFragment instance, StoriesPresenter presenter) {
    instance.presenter = presenter;
  }
}
