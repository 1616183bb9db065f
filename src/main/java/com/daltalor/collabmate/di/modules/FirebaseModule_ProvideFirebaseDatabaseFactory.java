/*
 * Supplies the FirebaseDatabase that a FirebaseModule provides, and throws if the module returns
 * null. create wraps a module exactly as the constructor does.
 */
package com.daltalor.collabmate.di.modules;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideFirebaseDatabaseFactory implements Factory<FirebaseDatabase> {
  private final FirebaseModule module;

  public FirebaseModule_ProvideFirebaseDatabaseFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public FirebaseDatabase get() {
    // Nothing is cached: each get asks the module again, so whether the same instance returns is
    // up to the module.
    return Preconditions.checkNotNull(
        module.provideFirebaseDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseDatabase> create(FirebaseModule module) {
    return new FirebaseModule_ProvideFirebaseDatabaseFactory(module);
  }
}
