/*
 * Injects a StoryVideoPresenter into a StoryVideoFragment. build requires a StoryVideoModule and
 * an AppComponent, and initialize stores the AppComponent and a cached provider for the module's
 * fragment. Each inject call creates a new presenter with new, from the shared Instagram service
 * and that cached fragment. The constructor takes them in that order, service first, unlike the
 * fragment-first Live, Posts and Stories presenters.
 */
package com.daltalor.collabmate.di.components;

import com.daltalor.collabmate.di.modules.StoryVideoModule;
import com.daltalor.collabmate.di.modules.StoryVideoModule_ProvideStoryVideoFragmentFactory;
import com.daltalor.collabmate.storyview.storyviewfragments.StoryVideoFragment;
import com.daltalor.collabmate.storyview.storyviewfragments.StoryVideoFragment_MembersInjector;
import com.daltalor.collabmate.storyview.storyviewfragments.StoryVideoPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerStoryVideoComponent implements StoryVideoComponent {
    private Provider<StoryVideoFragment> provideStoryVideoFragmentProvider;
    private AppComponent appComponent;

    private DaggerStoryVideoComponent(Builder builder) {
        this.initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        this.appComponent = builder.appComponent;
        // DoubleCheck makes every presenter from this component receive one fragment object from
        // the module. That object is not necessarily the one passed to inject.
        this.provideStoryVideoFragmentProvider = DoubleCheck.provider(StoryVideoModule_ProvideStoryVideoFragmentFactory.create(builder.storyVideoModule));
    }

    public void inject(StoryVideoFragment fragment) {
        this.injectStoryVideoFragment(fragment);
    }

    private StoryVideoFragment injectStoryVideoFragment(StoryVideoFragment fragment) {
        // The presenter is set on the fragment through its members injector. inject does not use
        // the returned fragment.
        StoryVideoFragment_MembersInjector.injectPresenter(fragment, this.getStoryVideoPresenter());
        return fragment;
    }

    private StoryVideoPresenter getStoryVideoPresenter() {
        // The service argument comes before the fragment here. checkNotNull throws with the given
        // message if the AppComponent returns null.
        return new StoryVideoPresenter(Preconditions.checkNotNull(this.appComponent.exposeInstagramService(), "Cannot return null from a non-@Nullable component method"), this.provideStoryVideoFragmentProvider.get());
    }

    public static final class Builder {
        private StoryVideoModule storyVideoModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public StoryVideoComponent build() {
            // The StoryVideoModule is checked first, so a builder missing both inputs reports the
            // module rather than the AppComponent.
            if (this.storyVideoModule == null) {
                throw new IllegalStateException(StoryVideoModule.class.getCanonicalName() + " must be set");
            } else if (this.appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            } else {
                return new DaggerStoryVideoComponent(this);
            }
        }

        public Builder storyVideoModule(StoryVideoModule module) {
            this.storyVideoModule = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder appComponent(AppComponent component) {
            this.appComponent = Preconditions.checkNotNull(component);
            return this;
        }
    }
}
