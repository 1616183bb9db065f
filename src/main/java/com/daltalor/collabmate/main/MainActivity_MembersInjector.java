/*
 * Assigns a Store to the store field of a MainActivity that already exists, rather than
 * constructing the activity. Each injectMembers call asks the provider for a Store, so whether
 * activities share one instance depends on that provider.
 */
package com.daltalor.collabmate.main;

import com.daltalor.collabmate.utils.Store;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Store> storeProvider;

  public MainActivity_MembersInjector(Provider<Store> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<Store> storeProvider) {
    return new MainActivity_MembersInjector(storeProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectStore(instance, storeProvider.get());
  }

  public static void injectStore(MainActivity instance, Store store) {
    instance.store = store;
  }
}
