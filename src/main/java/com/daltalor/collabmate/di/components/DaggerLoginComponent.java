/*
 * Injects a LoginPresenter into a LoginFragment. build requires a LoginModule and an AppComponent,
 * and initialize stores the AppComponent and a cached provider for the login view. Every inject
 * call creates a new presenter. Its inputs are the database service, the cached view, the
 * Instagram service and the Store, with all three services fetched from the AppComponent on that
 * call and returned there as shared cached instances.
 */
package com.daltalor.collabmate.di.components;

import com.daltalor.collabmate.di.modules.LoginModule;
import com.daltalor.collabmate.di.modules.LoginModule_ProvideLoginViewFactory;
import com.daltalor.collabmate.login.LoginContract;
import com.daltalor.collabmate.login.LoginFragment;
import com.daltalor.collabmate.login.LoginFragment_MembersInjector;
import com.daltalor.collabmate.login.LoginPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginComponent implements LoginComponent {
    private Provider<LoginContract.View> provideLoginViewProvider;
    private AppComponent appComponent;

    private DaggerLoginComponent(Builder builder) {
        this.initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The two assignments are independent, so their order here does not matter.
     */
    private void initialize(Builder builder) {
        this.appComponent = builder.appComponent;
        // DoubleCheck gives every presenter built by this component the same view object from the
        // module.
        this.provideLoginViewProvider = DoubleCheck.provider(LoginModule_ProvideLoginViewFactory.create(builder.loginModule));
    }

    public void inject(LoginFragment fragment) {
        this.injectLoginFragment(fragment);
    }

    /**
     * The new presenter is set on the fragment through its members injector, and inject discards
     * the return value.
     */
    private LoginFragment injectLoginFragment(LoginFragment fragment) {
        LoginFragment_MembersInjector.injectPresenter(fragment, this.getLoginPresenter());
        return fragment;
    }

    private LoginPresenter getLoginPresenter() {
        // Arguments follow the constructor's order: database, view, Instagram service, store. Each
        // AppComponent result is null-checked and fails with the given message instead of passing
        // null on.
        return new LoginPresenter(Preconditions.checkNotNull(this.appComponent.exposeIDatabase(), "Cannot return null from a non-@Nullable component method"), this.provideLoginViewProvider.get(), Preconditions.checkNotNull(this.appComponent.exposeInstagramService(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(this.appComponent.exposeStore(), "Cannot return null from a non-@Nullable component method") );
    }

    public static final class Builder {
        private AppComponent appComponent;
        private LoginModule loginModule;

        private Builder() {
        }

        public LoginComponent build() {
            // The LoginModule is checked first, so a builder missing both inputs reports the
            // module, not the AppComponent.
            if (this.loginModule == null) {
                throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
            } else if (this.appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            } else {
                return new DaggerLoginComponent(this);
            }
        }

        public Builder loginModule(LoginModule module) {
            this.loginModule = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder appComponent(AppComponent component) {
            this.appComponent = Preconditions.checkNotNull(component);
            return this;
        }
    }
}
