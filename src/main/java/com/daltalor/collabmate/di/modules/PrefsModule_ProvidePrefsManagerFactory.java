/*
 * Builds a PrefsManager for Dagger from a Context and a SharedPreferences. On each get(), both
 * providers are asked for a value and the results are passed to PrefsModule.providePrefsManager.
 * PrefsModule_ProvideStoreFactory can take its PrefsManager from this factory.
 */
package com.daltalor.collabmate.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltalor.collabmate.utils.PrefsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvidePrefsManagerFactory implements Factory<PrefsManager> {
  private final PrefsModule module;

  private final Provider<Context> contextProvider;

  /**
   * The SharedPreferences comes from a separate binding, not from contextProvider, so the two can
   * differ if the graph wires them that way.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public PrefsModule_ProvidePrefsManagerFactory(
      PrefsModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public PrefsManager get() {
    // The Context is fetched before the SharedPreferences, matching the parameter order of
    // providePrefsManager. Each call pulls from both providers again, and a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providePrefsManager(contextProvider.get(), sharedPreferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PrefsManager> create(
      PrefsModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new PrefsModule_ProvidePrefsManagerFactory(
        module, contextProvider, sharedPreferencesProvider);
  }
}
