/*
 * Produces StoriesPresenter instances by combining a StoriesFragment and an InstagramService from
 * the held providers. Every get call constructs a new presenter, and create is only a static form
 * of the constructor.
 */
package com.daltalor.collabmate.main.mainpresenters;

import com.daltalor.collabmate.main.mainfragments.StoriesFragment;
import com.daltalor.collabmate.services.instagram.InstagramService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoriesPresenter_Factory implements Factory<StoriesPresenter> {
  private final Provider<StoriesFragment> storiesFragmentProvider;

  private final Provider<InstagramService> instagramServiceProvider;

  public StoriesPresenter_Factory(Provider<StoriesFragment> storiesFragmentProvider,
                                  Provider<InstagramService> instagramServiceProvider) {
    this.storiesFragmentProvider = storiesFragmentProvider;
    this.instagramServiceProvider = instagramServiceProvider;
  }

  @Override
  public StoriesPresenter get() {
    // Both providers are queried on every call, so whether two presenters share a fragment or a
    // service depends on those providers, not on this factory.
    return new StoriesPresenter(storiesFragmentProvider.get(), instagramServiceProvider.get());
  }

  public static Factory<StoriesPresenter> create(Provider<StoriesFragment> storiesFragmentProvider,
                                                 Provider<InstagramService> instagramServiceProvider) {
    return new StoriesPresenter_Factory(storiesFragmentProvider, instagramServiceProvider);
  }
}
