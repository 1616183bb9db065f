/*
 * Supplies the database layer to the app graph: the shared FirebaseDatabase instance is wrapped in
 * FirebaseDatabaseService and bound as IDatabase, and each is created at most once per
 * AppComponent.
 */
package com.daltalor.collabmate.di.modules

import com.google.firebase.database.FirebaseDatabase
import com.daltalor.collabmate.services.database.FirebaseDatabaseService
import com.daltalor.collabmate.services.database.IDatabase
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Its constructor takes no arguments, so Dagger's generated builder creates it and MyApplication
 * does not pass one.
 */
@Module
class FirebaseModule() {

    @Singleton
    @Provides
    fun provideFirebaseDatabase(): FirebaseDatabase {
        return FirebaseDatabase.getInstance()
    }

    @Singleton
    @Provides
    fun provideFirebaseDatabaseService(firebaseDatabase: FirebaseDatabase): IDatabase {
        return FirebaseDatabaseService(firebaseDatabase)
    }
}
