/*
 * Produces InstagramService for Dagger by calling InstagramModule.provideInstagramService on each
 * get(). No other dependency is needed, so the module is the only state.
 */
package com.daltalor.collabmate.di.modules;

import com.daltalor.collabmate.services.instagram.InstagramService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstagramModule_ProvideInstagramServiceFactory
    implements Factory<InstagramService> {
  private final InstagramModule module;

  public InstagramModule_ProvideInstagramServiceFactory(InstagramModule module) {
    this.module = module;
  }

  @Override
  public InstagramService get() {
    // Each call reaches the module afresh, and a null result throws NullPointerException rather
    // than being passed on.
    return Preconditions.checkNotNull(
        module.provideInstagramService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InstagramService> create(InstagramModule module) {
    return new InstagramModule_ProvideInstagramServiceFactory(module);
  }
}
