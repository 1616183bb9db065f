/*
 * Injects a StoriesPresenter into a StoriesFragment. The builder requires a StoriesModule and an
 * AppComponent. initialize then caches the module's fragment provider and keeps the AppComponent
 * for later service lookups. Each inject call constructs a new presenter from the cached fragment
 * and the Instagram service fetched from the AppComponent at that moment. Several injections share
 * the same fragment object and service instance but never share a presenter.
 */
package com.daltalor.collabmate.di.components;

import com.daltalor.collabmate.di.modules.StoriesModule;
import com.daltalor.collabmate.di.modules.StoriesModule_ProvideStoriesFragmentFactory;
import com.daltalor.collabmate.main.mainfragments.StoriesFragment;
import com.daltalor.collabmate.main.mainfragments.StoriesFragment_MembersInjector;
import com.daltalor.collabmate.main.mainpresenters.StoriesPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerStoriesComponent implements StoriesComponent {
    private Provider<StoriesFragment> provideStoriesFragmentProvider;
    private AppComponent appComponent;

    private DaggerStoriesComponent(Builder builder) {
        this.initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        // DoubleCheck means the module is asked for the fragment once per component, and every
        // later presenter reuses that object.
        this.provideStoriesFragmentProvider = DoubleCheck.provider(StoriesModule_ProvideStoriesFragmentFactory.create(builder.storiesModule));
        this.appComponent = builder.appComponent;
    }

    public void inject(StoriesFragment fragment) {
        this.injectStoriesFragment(fragment);
    }

    private StoriesFragment injectStoriesFragment(StoriesFragment fragment) {
        // The presenter reaches the fragment through its members injector. inject discards the
        // returned fragment.
        StoriesFragment_MembersInjector.injectPresenter(fragment, this.getStoriesPresenter());
        return fragment;
    }

    private StoriesPresenter getStoriesPresenter() {
        // The Instagram service is null-checked here, so a null from the AppComponent fails with
        // the given message rather than producing a presenter without a service.
        return new StoriesPresenter(this.provideStoriesFragmentProvider.get(), Preconditions.checkNotNull(this.appComponent.exposeInstagramService(), "Cannot return null from a non-@Nullable component method"));
    }

    public static final class Builder {
        private AppComponent appComponent;
        private StoriesModule storiesModule;

        private Builder() {
        }

        public StoriesComponent build() {
            // The StoriesModule is checked before the AppComponent, so a builder missing both
            // throws for the module.
            if (this.storiesModule == null) {
                throw new IllegalStateException(StoriesModule.class.getCanonicalName() + " must be set");
            } else if (this.appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            } else {
                return new DaggerStoriesComponent(this);
            }
        }

        public Builder storiesModule(StoriesModule module) {
            this.storiesModule = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder appComponent(AppComponent component) {
            this.appComponent = Preconditions.checkNotNull(component);
            return this;
        }
    }
}
