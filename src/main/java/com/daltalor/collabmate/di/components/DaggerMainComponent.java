/*
 * Builds the main screen's injector from a parent AppComponent and fills MainActivity's store from
 * it. A caller must hand the AppComponent to the Builder before build. inject then asks that
 * component for the store on each call, so the activity gets whatever the parent exposes.
 */
package com.daltalor.collabmate.di.components;

import com.daltalor.collabmate.main.MainActivity;
import com.daltalor.collabmate.main.MainActivity_MembersInjector;

import dagger.internal.Preconditions;

/**
 * Main screen graph. It has no module of its own: the store comes from the parent AppComponent.
 */
public final class DaggerMainComponent implements MainComponent {
    private AppComponent appComponent;

    private DaggerMainComponent(Builder builder) {
        this.appComponent = builder.appComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void inject(MainActivity activity) {
        // A null store from the parent fails here with a NullPointerException, before the activity
        // is touched.
        MainActivity_MembersInjector.injectStore(activity, Preconditions.checkNotNull(this.appComponent.exposeStore(), "Cannot return null from a non-@Nullable component method"));
    }

    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {
        }

        public MainComponent build() {
            // build refuses to run without the parent, since inject would otherwise dereference a
            // null component.
            if (this.appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerMainComponent(this);
        }

        public Builder appComponent(AppComponent component) {
            // A null component is rejected at once rather than at build.
            this.appComponent = Preconditions.checkNotNull(component);
            return this;
        }
    }
}
