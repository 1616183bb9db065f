/*
 * Holds a FirebaseDatabase instance as an implementation of IDatabase.
 */
package com.daltalor.collabmate.services.database

import com.google.firebase.database.FirebaseDatabase

class FirebaseDatabaseService(val database: FirebaseDatabase): IDatabase {

}
