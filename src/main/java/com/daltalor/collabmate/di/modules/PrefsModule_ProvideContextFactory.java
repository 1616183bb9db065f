/*
 * Hands out the Context that a PrefsModule provides, asking the module anew on each get and
 * failing on null.
 */
package com.daltalor.collabmate.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrefsModule_ProvideContextFactory implements Factory<Context> {
  private final PrefsModule module;

  public PrefsModule_ProvideContextFactory(PrefsModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Nothing is kept between calls, so the module decides whether the same Context comes back.
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(PrefsModule module) {
    return new PrefsModule_ProvideContextFactory(module);
  }
}
