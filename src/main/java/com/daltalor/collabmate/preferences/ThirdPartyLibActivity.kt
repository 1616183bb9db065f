/*
 * Shows one static layout and adds nothing beyond AppCompatActivity's own setup.
 */
package com.daltalor.collabmate.preferences

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.daltalor.collabmate.R

class ThirdPartyLibActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thrid_party)
    }

}
