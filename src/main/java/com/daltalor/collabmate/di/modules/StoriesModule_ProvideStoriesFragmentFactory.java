/*
 * Produces a StoriesFragment for Dagger by calling StoriesModule.provideStoriesFragment on each
 * get(). The module is the factory's only state.
 */
package com.daltalor.collabmate.di.modules;

import com.daltalor.collabmate.main.mainfragments.StoriesFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StoriesModule_ProvideStoriesFragmentFactory implements Factory<StoriesFragment> {
  private final StoriesModule module;

  public StoriesModule_ProvideStoriesFragmentFactory(StoriesModule module) {
    this.module = module;
  }

  @Override
  public StoriesFragment get() {
    // Each call goes back to the module because nothing is cached here. A null fragment throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideStoriesFragment(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StoriesFragment> create(StoriesModule module) {
    return new StoriesModule_ProvideStoriesFragmentFactory(module);
  }
}
