/*
 * Hands InstagramLiveDownloadService instances to Dagger by sending each get() to
 * InstagramModule.provideInstagramDownloadService. That method takes no arguments, so the factory
 * holds only the module.
 */
package com.daltalor.collabmate.di.modules;

import com.daltalor.collabmate.services.instagram.InstagramLiveDownloadService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstagramModule_ProvideInstagramDownloadServiceFactory
    implements Factory<InstagramLiveDownloadService> {
  private final InstagramModule module;

  public InstagramModule_ProvideInstagramDownloadServiceFactory(InstagramModule module) {
    this.module = module;
  }

  @Override
  public InstagramLiveDownloadService get() {
    // Nothing is cached here, so every get() calls the module method again. A null return throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideInstagramDownloadService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InstagramLiveDownloadService> create(InstagramModule module) {
    return new InstagramModule_ProvideInstagramDownloadServiceFactory(module);
  }
}
