/*
 * Hands out the SharedPreferences that a PrefsModule provides. get calls the module each time and
 * throws if it returns null; create is a static shortcut for the constructor.
 */
package com.daltalor.collabmate.di.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrefsModule_ProvideSharedPrefsFactory implements Factory<SharedPreferences> {
  private final PrefsModule module;

  public PrefsModule_ProvideSharedPrefsFactory(PrefsModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    // A null result fails with a message naming the provider rule, which points the failure at
    // provideSharedPrefs.
    return Preconditions.checkNotNull(
        module.provideSharedPrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(PrefsModule module) {
    return new PrefsModule_ProvideSharedPrefsFactory(module);
  }
}
