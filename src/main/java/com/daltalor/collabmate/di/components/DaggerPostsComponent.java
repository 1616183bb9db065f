/*
 * Injects a PostsPresenter into a PostsFragment. build requires a PostsModule and an AppComponent,
 * and initialize keeps a cached fragment provider from the module plus the AppComponent. Each
 * inject call builds a new presenter with new, from that cached fragment and the shared Instagram
 * service. Repeated injections therefore create separate presenters around the same module
 * fragment and service.
 */
package com.daltalor.collabmate.di.components;

import com.daltalor.collabmate.di.modules.PostsModule;
import com.daltalor.collabmate.di.modules.PostsModule_ProvidePostsFragmentFactory;
import com.daltalor.collabmate.main.mainfragments.PostsFragment;
import com.daltalor.collabmate.main.mainfragments.PostsFragment_MembersInjector;
import com.daltalor.collabmate.main.mainpresenters.PostsPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPostsComponent implements PostsComponent {
    private Provider<PostsFragment> providePostsFragmentProvider;
    private AppComponent appComponent;

    private DaggerPostsComponent(Builder builder) {
        this.initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        // DoubleCheck makes every presenter from this component receive one fragment instance from
        // the module. That is not necessarily the fragment given to inject.
        this.providePostsFragmentProvider = DoubleCheck.provider(PostsModule_ProvidePostsFragmentFactory.create(builder.postsModule));
        this.appComponent = builder.appComponent;
    }

    public void inject(PostsFragment fragment) {
        this.injectPostsFragment(fragment);
    }

    private PostsFragment injectPostsFragment(PostsFragment fragment) {
        // The presenter is written into the fragment's field by its members injector, and the
        // returned fragment is ignored.
        PostsFragment_MembersInjector.injectPresenter(fragment, this.getPostsPresenter());
        return fragment;
    }

    private PostsPresenter getPostsPresenter() {
        // If the AppComponent returns a null Instagram service, checkNotNull throws with the given
        // message before a presenter exists.
        return new PostsPresenter(this.providePostsFragmentProvider.get(), Preconditions.checkNotNull(this.appComponent.exposeInstagramService(), "Cannot return null from a non-@Nullable component method"));
    }

    public static final class Builder {
        private AppComponent appComponent;
        private PostsModule postsModule;

        private Builder() {
        }

        public PostsComponent build() {
            // The module check comes first, so a builder missing both inputs reports the
            // PostsModule.
            if (this.postsModule == null) {
                throw new IllegalStateException(PostsModule.class.getCanonicalName() + " must be set");
            } else if (this.appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            } else {
                return new DaggerPostsComponent(this);
            }
        }

        public Builder postsModule(PostsModule module) {
            this.postsModule = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder appComponent(AppComponent component) {
            this.appComponent = Preconditions.checkNotNull(component);
            return this;
        }
    }
}
