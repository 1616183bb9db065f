/*
 * Builds a Store from a Context and a PrefsManager, each taken from its provider on every get
 * call. The PrefsManager provider may itself be backed by PrefsManager_Factory, which chains the
 * two factories. create calls the constructor and does nothing else.
 */
package com.daltalor.collabmate.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Store_Factory implements Factory<Store> {
  private final Provider<Context> contextProvider;

  private final Provider<PrefsManager> prefsManagerProvider;

  public Store_Factory(Provider<Context> contextProvider,
                       Provider<PrefsManager> prefsManagerProvider) {
    this.contextProvider = contextProvider;
    this.prefsManagerProvider = prefsManagerProvider;
  }

  @Override
  public Store get() {
    // A new Store is made on every call; nothing here caches it.
    return new Store(contextProvider.get(), prefsManagerProvider.get());
  }

  public static Factory<Store> create(Provider<Context> contextProvider,
                                      Provider<PrefsManager> prefsManagerProvider) {
    return new Store_Factory(contextProvider, prefsManagerProvider);
  }
}
