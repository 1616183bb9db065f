/*
 * Produces a PostsFragment for Dagger by calling PostsModule.providePostsFragment on each get().
 * The module instance is the factory's only state.
 */
package com.daltalor.collabmate.di.modules;

import com.daltalor.collabmate.main.mainfragments.PostsFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PostsModule_ProvidePostsFragmentFactory implements Factory<PostsFragment> {
  private final PostsModule module;

  public PostsModule_ProvidePostsFragmentFactory(PostsModule module) {
    this.module = module;
  }

  @Override
  public PostsFragment get() {
    // Each get() calls the module again because nothing is stored here. A null fragment throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providePostsFragment(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PostsFragment> create(PostsModule module) {
    return new PostsModule_ProvidePostsFragmentFactory(module);
  }
}
