/*
 * Builds a Store for Dagger from a Context and a PrefsManager. Each get() pulls both from their
 * providers and passes them to PrefsModule.provideStore. The PrefsManager dependency links this
 * factory to the PrefsManager binding.
 */
package com.daltalor.collabmate.di.modules;

import android.content.Context;

import com.daltalor.collabmate.utils.PrefsManager;
import com.daltalor.collabmate.utils.Store;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideStoreFactory implements Factory<Store> {
  private final PrefsModule module;

  private final Provider<Context> contextProvider;

  /**
   * Is asked on every get(), so a provider that is not scoped could hand each Store a different
   * PrefsManager.
   */
  private final Provider<PrefsManager> prefsManagerProvider;

  public PrefsModule_ProvideStoreFactory(
      PrefsModule module,
      Provider<Context> contextProvider,
      Provider<PrefsManager> prefsManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.prefsManagerProvider = prefsManagerProvider;
  }

  @Override
  public Store get() {
    // Arguments follow provideStore's order: Context first, then PrefsManager. A null Store throws
    // NullPointerException instead of reaching LoginPresenter_Factory.
    return Preconditions.checkNotNull(
        module.provideStore(contextProvider.get(), prefsManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Store> create(
      PrefsModule module,
      Provider<Context> contextProvider,
      Provider<PrefsManager> prefsManagerProvider) {
    return new PrefsModule_ProvideStoreFactory(module, contextProvider, prefsManagerProvider);
  }
}
