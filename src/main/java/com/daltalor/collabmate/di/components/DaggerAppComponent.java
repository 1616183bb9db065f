/*
 * Assembles the app-wide services from three modules and hands them out to the screen-level
 * components. The Builder collects the modules, and the private constructor runs initialize.
 * initialize wraps each module factory in DoubleCheck.provider, so every service is created lazily
 * on its first get() and that same instance is reused for the life of this component. Firebase and
 * preference providers are chained, so a later provider receives earlier provider fields as
 * inputs. The expose methods return those cached instances. The other components call them each
 * time they build a presenter.
 */
package com.daltalor.collabmate.di.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.database.FirebaseDatabase;
import com.daltalor.collabmate.di.modules.FirebaseModule;
import com.daltalor.collabmate.di.modules.FirebaseModule_ProvideFirebaseDatabaseFactory;
import com.daltalor.collabmate.di.modules.FirebaseModule_ProvideFirebaseDatabaseServiceFactory;
import com.daltalor.collabmate.di.modules.InstagramModule;
import com.daltalor.collabmate.di.modules.InstagramModule_ProvideInstagramDownloadServiceFactory;
import com.daltalor.collabmate.di.modules.InstagramModule_ProvideInstagramServiceFactory;
import com.daltalor.collabmate.di.modules.PrefsModule;
import com.daltalor.collabmate.di.modules.PrefsModule_ProvideContextFactory;
import com.daltalor.collabmate.di.modules.PrefsModule_ProvidePrefsManagerFactory;
import com.daltalor.collabmate.di.modules.PrefsModule_ProvideSharedPrefsFactory;
import com.daltalor.collabmate.di.modules.PrefsModule_ProvideStoreFactory;
import com.daltalor.collabmate.services.database.IDatabase;
import com.daltalor.collabmate.services.instagram.InstagramLiveDownloadService;
import com.daltalor.collabmate.services.instagram.InstagramService;
import com.daltalor.collabmate.utils.PrefsManager;
import com.daltalor.collabmate.utils.Store;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Each provider field is assigned once in initialize and never reassigned. After its first
     * get(), each field keeps returning the instance it created then.
     */
    private Provider<Context> provideContextProvider;
    private Provider<FirebaseDatabase> provideFirebaseDatabaseProvider;
    private Provider<IDatabase> provideFirebaseDatabaseServiceProvider;
    private Provider<InstagramLiveDownloadService> provideInstagramDownloadServiceProvider;
    private Provider<InstagramService> provideInstagramServiceProvider;
    private Provider<SharedPreferences> provideSharedPrefsProvider;
    private Provider<PrefsManager> providePrefsManagerProvider;
    private Provider<Store> provideStoreProvider;

    /**
     * Only Builder.build reaches this constructor, and only after the required modules have been
     * checked, so initialize can read the builder's module fields directly.
     */
    private DaggerAppComponent(Builder builder) {
        this.initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        // The two Instagram providers depend only on the Instagram module and on nothing else
        // here, so their position in this method does not matter.
        this.provideInstagramServiceProvider = DoubleCheck.provider(InstagramModule_ProvideInstagramServiceFactory.create(builder.instagramModule));
        this.provideInstagramDownloadServiceProvider = DoubleCheck.provider(InstagramModule_ProvideInstagramDownloadServiceFactory.create(builder.instagramModule));

        // This must be assigned before the next statement reads it. Reordering would pass a null
        // provider into the database service factory.
        this.provideFirebaseDatabaseProvider = DoubleCheck.provider(FirebaseModule_ProvideFirebaseDatabaseFactory.create(builder.firebaseModule));
        // The database service factory receives the cached FirebaseDatabase provider rather than a
        // fresh one, so the service and any other user of that provider see one database object.
        this.provideFirebaseDatabaseServiceProvider = DoubleCheck.provider(FirebaseModule_ProvideFirebaseDatabaseServiceFactory.create(builder.firebaseModule,
                provideFirebaseDatabaseProvider));

        // The context and shared-preferences providers take only the prefs module, and they must
        // be set before the two factories below read them.
        provideContextProvider = DoubleCheck.provider(PrefsModule_ProvideContextFactory.create(builder.prefsModule));
        provideSharedPrefsProvider = DoubleCheck.provider(PrefsModule_ProvideSharedPrefsFactory.create(builder.prefsModule));
        // The prefs manager is built from the same cached context and shared-preferences
        // providers. The store below is then built from that context and this prefs manager.
        providePrefsManagerProvider = DoubleCheck.provider(PrefsModule_ProvidePrefsManagerFactory.create(builder.prefsModule,
                provideContextProvider, provideSharedPrefsProvider));
        provideStoreProvider = DoubleCheck.provider(PrefsModule_ProvideStoreFactory.create(builder.prefsModule,
                provideContextProvider,
                providePrefsManagerProvider));

    }

    /**
     * The first call creates the database service through its factory, and later calls return that
     * same object.
     */
    public IDatabase exposeIDatabase() {
        return this.provideFirebaseDatabaseServiceProvider.get();
    }

    public InstagramLiveDownloadService exposeInstagramDownloadService() {
        return this.provideInstagramDownloadServiceProvider.get();
    }

    public InstagramService exposeInstagramService() {
        return this.provideInstagramServiceProvider.get();
    }

    /**
     * The Store is created on first request from the context and prefs-manager providers, and it
     * is cached like the other services.
     */
    public Store exposeStore() {
        return this.provideStoreProvider.get();
    }

    public static final class Builder {
        private InstagramModule instagramModule;
        private FirebaseModule firebaseModule;
        private PrefsModule prefsModule;

        private Builder() {
        }

        /**
         * Checks run in a fixed order: Instagram module, then Firebase, then prefs. For example, a
         * builder with only instagramModule set gets a default FirebaseModule assigned and then
         * throws for the missing PrefsModule. Firebase is the one module that may be left unset,
         * because a new instance is created in its place.
         */
        public AppComponent build() {
            if (this.instagramModule == null) {
                throw new IllegalStateException(InstagramModule.class.getCanonicalName() + " must be set");
            } else {
                if (this.firebaseModule == null) {
                    this.firebaseModule = new FirebaseModule();
                }
                if (this.prefsModule == null) {
                    throw new IllegalStateException(PrefsModule.class.getCanonicalName() + " must be set");
                } else {
                    return new DaggerAppComponent(this);
                }
            }
        }

        /**
         * checkNotNull throws at once on null, so a null module is never stored. Calling a setter
         * again replaces the earlier module.
         */
        public Builder instagramModule(InstagramModule module) {
            this.instagramModule = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder firebaseModule(FirebaseModule module) {
            this.firebaseModule = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder prefsModule(PrefsModule module) {
            this.prefsModule = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
