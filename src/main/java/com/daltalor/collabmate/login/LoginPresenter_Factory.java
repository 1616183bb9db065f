/*
 * Builds LoginPresenter for Dagger from four providers: the database service, the login view, the
 * Instagram service and the store. Each get() pulls one value from every provider and passes them
 * to the LoginPresenter constructor. The view and store providers are typically the LoginModule
 * and PrefsModule factories.
 */
package com.daltalor.collabmate.login;

import com.daltalor.collabmate.services.database.IDatabase;
import com.daltalor.collabmate.services.instagram.InstagramService;
import com.daltalor.collabmate.utils.Store;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  /**
   * Holds the IDatabase binding; the field name reflects the Firebase-backed provider that
   * FirebaseModule supplies.
   */
  private final Provider<IDatabase> firebaseDatabaseServiceProvider;

  private final Provider<LoginContract.View> viewProvider;

  private final Provider<InstagramService> instagramServiceProvider;

  private final Provider<Store> storeProvider;

  public LoginPresenter_Factory(
      Provider<IDatabase> firebaseDatabaseServiceProvider,
      Provider<LoginContract.View> viewProvider,
      Provider<InstagramService> instagramServiceProvider,
      Provider<Store> storeProvider) {
    this.firebaseDatabaseServiceProvider = firebaseDatabaseServiceProvider;
    this.viewProvider = viewProvider;
    this.instagramServiceProvider = instagramServiceProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public LoginPresenter get() {
    // Argument order must match LoginPresenter's constructor: database, view, Instagram service,
    // store. Every call builds a new LoginPresenter, asking each provider once in that order.
    return new LoginPresenter(
        firebaseDatabaseServiceProvider.get(),
        viewProvider.get(),
        instagramServiceProvider.get(),
        storeProvider.get());
  }

  /**
   * Only wraps the constructor. The four providers must be passed in the same order as the
   * constructor, and nothing is checked for null here.
   */
  public static Factory<LoginPresenter> create(
      Provider<IDatabase> firebaseDatabaseServiceProvider,
      Provider<LoginContract.View> viewProvider,
      Provider<InstagramService> instagramServiceProvider,
      Provider<Store> storeProvider) {
    return new LoginPresenter_Factory(
        firebaseDatabaseServiceProvider, viewProvider, instagramServiceProvider, storeProvider);
  }
}
