/*
 * Produces a LiveFragment for Dagger by calling LiveModule.provideLiveFragment on each get(). Its
 * only state is the module passed in through the constructor or create.
 */
package com.daltalor.collabmate.di.modules;

import com.daltalor.collabmate.main.mainfragments.LiveFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveModule_ProvideLiveFragmentFactory implements Factory<LiveFragment> {
  private final LiveModule module;

  public LiveModule_ProvideLiveFragmentFactory(LiveModule module) {
    this.module = module;
  }

  @Override
  public LiveFragment get() {
    // Whether callers share one fragment depends on the module method, since this factory caches
    // nothing. A null return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideLiveFragment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveFragment> create(LiveModule module) {
    return new LiveModule_ProvideLiveFragmentFactory(module);
  }
}
