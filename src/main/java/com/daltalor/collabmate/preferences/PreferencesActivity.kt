package com.daltalor.collabmate.preferences

import android.os.Bundle

import com.daltalor.collabmate.R

/**
 * Settings screen. Its only entry opens ThirdPartyLibActivity through the intent in the XML.
 */
class PreferencesActivity : AppCompatPreferenceActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
    }
}
