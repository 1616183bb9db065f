/*
 * Gives an existing PostsFragment its PostsPresenter by assigning the presenter field.
 * injectMembers takes a presenter from the held provider on every call and passes it to the static
 * injectPresenter, which performs the plain assignment.
 */
package com.daltalor.collabmate.main.mainfragments;

import com.daltalor.collabmate.main.mainpresenters.PostsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostsFragment_MembersInjector implements MembersInjector<PostsFragment> {
  private final Provider<PostsPresenter> presenterProvider;

  public PostsFragment_MembersInjector(Provider<PostsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PostsFragment> create(Provider<PostsPresenter> presenterProvider) {
    return new PostsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PostsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Replaces whatever presenter the fragment held before.
   */
  public static void injectPresenter(PostsFragment instance, PostsPresenter presenter) {
    instance.presenter = presenter;
  }
}
