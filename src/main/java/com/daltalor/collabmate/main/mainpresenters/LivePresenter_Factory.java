/*
 * Builds a new LivePresenter on each get call from three providers: one for a LiveFragment, one
 * for an InstagramService and one for an InstagramLiveDownloadService. The static create method is
 * a shortcut for the constructor. Nothing is cached here, so instance sharing is decided by the
 * providers.
 */
package com.daltalor.collabmate.main.mainpresenters;

import com.daltalor.collabmate.main.mainfragments.LiveFragment;
import com.daltalor.collabmate.services.instagram.InstagramLiveDownloadService;
import com.daltalor.collabmate.services.instagram.InstagramService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LivePresenter_Factory implements Factory<LivePresenter> {
  private final Provider<LiveFragment> liveFragmentProvider;

  private final Provider<InstagramService> instagramServiceProvider;

  private final Provider<InstagramLiveDownloadService> instagramLiveDownloadServiceProvider;

  public LivePresenter_Factory(Provider<LiveFragment> liveFragmentProvider,
                               Provider<InstagramService> instagramServiceProvider,
                               Provider<InstagramLiveDownloadService> instagramLiveDownloadServiceProvider) {
    this.liveFragmentProvider = liveFragmentProvider;
    this.instagramServiceProvider = instagramServiceProvider;
    this.instagramLiveDownloadServiceProvider = instagramLiveDownloadServiceProvider;
  }

  @Override
  public LivePresenter get() {
    // Every provider is asked again on each call, in the order the LivePresenter constructor takes
    // them: fragment, service, download service. Two calls therefore yield two presenters, and
    // possibly two fragments, unless the fragment provider reuses one.
    return new LivePresenter(liveFragmentProvider.get(), instagramServiceProvider.get(), instagramLiveDownloadServiceProvider.get());
  }

  public static Factory<LivePresenter> create(Provider<LiveFragment> liveFragmentProvider,
                                              Provider<InstagramService> instagramServiceProvider,
                                              Provider<InstagramLiveDownloadService> instagramLiveDownloadServiceProvider) {
    return new LivePresenter_Factory(liveFragmentProvider, instagramServiceProvider, instagramLiveDownloadServiceProvider);
  }
}
