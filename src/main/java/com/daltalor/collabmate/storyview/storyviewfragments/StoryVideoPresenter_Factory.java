/*
 * Constructs a StoryVideoPresenter on every get call from an InstagramService and a
 * StoryVideoFragment supplied by two providers. The static create method calls the constructor and
 * nothing more.
 */
package com.daltalor.collabmate.storyview.storyviewfragments;

import com.daltalor.collabmate.services.instagram.InstagramService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoryVideoPresenter_Factory implements Factory<StoryVideoPresenter> {
  private final Provider<InstagramService> instagramServiceProvider;

  private final Provider<StoryVideoFragment> storyVideoFragmentProvider;

  public StoryVideoPresenter_Factory(Provider<InstagramService> instagramServiceProvider,
                                     Provider<StoryVideoFragment> storyVideoFragmentProvider) {
    this.instagramServiceProvider = instagramServiceProvider;
    this.storyVideoFragmentProvider = storyVideoFragmentProvider;
  }

  @Override
  public StoryVideoPresenter get() {
    // Unlike the other presenter factories, the service comes first and the fragment second,
    // matching this presenter's constructor. Each call asks both providers again, so no presenter
    // is reused.
    return new StoryVideoPresenter(instagramServiceProvider.get(), storyVideoFragmentProvider.get());
  }

  public static Factory<StoryVideoPresenter> create(Provider<InstagramService> instagramServiceProvider,
                                                    Provider<StoryVideoFragment> storyVideoFragmentProvider) {
    return new StoryVideoPresenter_Factory(instagramServiceProvider, storyVideoFragmentProvider);
  }
}
