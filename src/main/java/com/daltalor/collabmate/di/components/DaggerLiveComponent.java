/*
 * Injects a LivePresenter into a LiveFragment. build requires a LiveModule and an AppComponent,
 * and initialize stores the module's fragment provider and the AppComponent. Each inject call
 * constructs a fresh presenter with new. It combines the cached fragment from the module with the
 * Instagram service and download service fetched from the AppComponent. Two inject calls therefore
 * yield two presenters that share one module fragment and the same app-wide services.
 */
package com.daltalor.collabmate.di.components;

import com.daltalor.collabmate.di.modules.LiveModule;
import com.daltalor.collabmate.di.modules.LiveModule_ProvideLiveFragmentFactory;
import com.daltalor.collabmate.main.mainfragments.LiveFragment;
import com.daltalor.collabmate.main.mainfragments.LiveFragment_MembersInjector;
import com.daltalor.collabmate.main.mainpresenters.LivePresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLiveComponent implements LiveComponent {
    private Provider<LiveFragment> provideLiveFragmentProvider;
    private AppComponent appComponent;

    private DaggerLiveComponent(Builder builder) {
        this.initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        // DoubleCheck makes every presenter from this component receive the same fragment object
        // from the module. That fragment is not necessarily the one passed to inject.
        this.provideLiveFragmentProvider = DoubleCheck.provider(LiveModule_ProvideLiveFragmentFactory.create(builder.liveModule));
        this.appComponent = builder.appComponent;
    }

    public void inject(LiveFragment fragment) {
        this.injectLiveFragment(fragment);
    }

    private LiveFragment injectLiveFragment(LiveFragment fragment) {
        // The presenter is written into the fragment through its members injector. inject ignores
        // the returned fragment.
        LiveFragment_MembersInjector.injectPresenter(fragment, this.getLivePresenter());
        return fragment;
    }

    private LivePresenter getLivePresenter() {
        // Each app service is passed through checkNotNull, so a null from the AppComponent fails
        // here with the given message instead of reaching the presenter.
        return new LivePresenter(this.provideLiveFragmentProvider.get(), Preconditions.checkNotNull(this.appComponent.exposeInstagramService(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.appComponent.exposeInstagramDownloadService(), "Cannot return null from a non-@Nullable component method"));
    }

    public static final class Builder {
        private AppComponent appComponent;
        private LiveModule liveModule;

        private Builder() {
        }

        public LiveComponent build() {
            // The module is checked before the AppComponent, so a builder missing both reports the
            // LiveModule.
            if (this.liveModule == null) {
                throw new IllegalStateException(LiveModule.class.getCanonicalName() + " must be set");
            } else if (this.appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            } else {
                return new DaggerLiveComponent(this);
            }
        }

        public Builder liveModule(LiveModule module) {
            this.liveModule = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder appComponent(AppComponent component) {
            this.appComponent = Preconditions.checkNotNull(component);
            return this;
        }
    }
}
