/*
 * Wraps SharedPreferences to save, read and wipe string values. get returns an empty string for a
 * missing key, and writes use apply, which saves asynchronously.
 */
package com.daltalor.collabmate.utils

import android.content.Context
import android.content.SharedPreferences

import javax.inject.Inject

class PrefsManager @Inject constructor(val context: Context, val prefs: SharedPreferences) {

    fun save(key: String, value: String) {

        val prefsEditor = prefs.edit()

        prefsEditor.putString(key,value)

        prefsEditor.apply()
    }

    fun get(key: String): String {

        return prefs.getString(key, "")!!
    }

    fun clear() {

        val prefsEditor = prefs.edit()
        prefsEditor.clear().apply()
    }
}
