/*
 * Creates a PostsPresenter on demand, pairing a PostsFragment and an InstagramService taken from
 * the two stored providers. create wraps the constructor, and get builds a new presenter every
 * time, with no caching.
 */
package com.daltalor.collabmate.main.mainpresenters;

import com.daltalor.collabmate.main.mainfragments.PostsFragment;
import com.daltalor.collabmate.services.instagram.InstagramService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostsPresenter_Factory implements Factory<PostsPresenter> {
  private final Provider<PostsFragment> postsFragmentProvider;

  private final Provider<InstagramService> instagramServiceProvider;

  public PostsPresenter_Factory(Provider<PostsFragment> postsFragmentProvider,
                                Provider<InstagramService> instagramServiceProvider) {
    this.postsFragmentProvider = postsFragmentProvider;
    this.instagramServiceProvider = instagramServiceProvider;
  }

  @Override
  public PostsPresenter get() {
    // The fragment is passed first and the service second, which is the order the PostsPresenter
    // constructor expects. Each call fetches both values from their providers afresh.
    return new PostsPresenter(postsFragmentProvider.get(), instagramServiceProvider.get());
  }

  public static Factory<PostsPresenter> create(Provider<PostsFragment> postsFragmentProvider,
                                               Provider<InstagramService> instagramServiceProvider) {
    return new PostsPresenter_Factory(postsFragmentProvider, instagramServiceProvider);
  }
}
