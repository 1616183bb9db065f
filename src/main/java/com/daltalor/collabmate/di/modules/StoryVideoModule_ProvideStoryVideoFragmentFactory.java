/*
 * Produces a StoryVideoFragment for Dagger by sending every get() to
 * StoryVideoModule.provideStoryVideoFragment. The module instance is the only state this factory
 * holds.
 */
package com.daltalor.collabmate.di.modules;

import com.daltalor.collabmate.storyview.storyviewfragments.StoryVideoFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StoryVideoModule_ProvideStoryVideoFragmentFactory
    implements Factory<StoryVideoFragment> {
  private final StoryVideoModule module;

  public StoryVideoModule_ProvideStoryVideoFragmentFactory(StoryVideoModule module) {
    this.module = module;
  }

  @Override
  public StoryVideoFragment get() {
    // Since nothing is stored, repeated get() calls return whatever the module returns each time.
    // A null return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideStoryVideoFragment(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StoryVideoFragment> create(StoryVideoModule module) {
    return new StoryVideoModule_ProvideStoryVideoFragmentFactory(module);
  }
}
