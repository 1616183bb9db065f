/*
 * Makes a new PrefsManager each time get is called, passing it a Context and a SharedPreferences
 * taken from two providers. create is a static shortcut for the constructor. The factory holds no
 * instance, so any single shared PrefsManager must come from the code that wraps this factory.
 */
package com.daltalor.collabmate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrefsManager_Factory implements Factory<PrefsManager> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public PrefsManager_Factory(Provider<Context> contextProvider,
                              Provider<SharedPreferences> prefsProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public PrefsManager get() {
    // The Context and preferences come from separate providers, so this factory does not tie them
    // together.
    return new PrefsManager(contextProvider.get(), prefsProvider.get());
  }

  public static Factory<PrefsManager> create(Provider<Context> contextProvider,
                                             Provider<SharedPreferences> prefsProvider) {
    return new PrefsManager_Factory(contextProvider, prefsProvider);
  }
}
