/*
 * Supplies an IDatabase to a Dagger graph. Each get() takes a FirebaseDatabase from the injected
 * provider, passes it to FirebaseModule.provideFirebaseDatabaseService, and rejects a null result.
 * The static create method only wraps the constructor.
 */
package com.daltalor.collabmate.di.modules;

import com.google.firebase.database.FirebaseDatabase;
import com.daltalor.collabmate.services.database.IDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirebaseModule_ProvideFirebaseDatabaseServiceFactory
    implements Factory<IDatabase> {
  private final FirebaseModule module;

  private final Provider<FirebaseDatabase> firebaseDatabaseProvider;

  public FirebaseModule_ProvideFirebaseDatabaseServiceFactory(
      FirebaseModule module, Provider<FirebaseDatabase> firebaseDatabaseProvider) {
    this.module = module;
    this.firebaseDatabaseProvider = firebaseDatabaseProvider;
  }

  @Override
  public IDatabase get() {
    // The provider is asked again on every call, so whether the same FirebaseDatabase comes back
    // depends on how that provider is scoped. A null from the module method throws
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideFirebaseDatabaseService(firebaseDatabaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IDatabase> create(
      FirebaseModule module, Provider<FirebaseDatabase> firebaseDatabaseProvider) {
    return new FirebaseModule_ProvideFirebaseDatabaseServiceFactory(module, firebaseDatabaseProvider);
  }
}
