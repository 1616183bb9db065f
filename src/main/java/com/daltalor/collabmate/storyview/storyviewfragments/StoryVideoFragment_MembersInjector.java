/*
 * Assigns a StoryVideoPresenter to the presenter field of an existing StoryVideoFragment.
 * injectMembers pulls a presenter from the provider each time it runs, then calls the static
 * injectPresenter, which does the assignment.
 */
package com.daltalor.collabmate.storyview.storyviewfragments;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoryVideoFragment_MembersInjector implements MembersInjector<StoryVideoFragment> {
  private final Provider<StoryVideoPresenter> presenterProvider;

  public StoryVideoFragment_MembersInjector(Provider<StoryVideoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<StoryVideoFragment> create(
      Provider<StoryVideoPresenter> presenterProvider) {
    return new StoryVideoFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(StoryVideoFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Overwrites the current presenter; usable directly when a presenter is already at hand.
   */
  public static void injectPresenter(StoryVideoFragment instance, StoryVideoPresenter presenter) {
    instance.presenter = presenter;
  }
}
