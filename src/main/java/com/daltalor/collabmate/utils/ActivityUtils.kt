/*
 * Replaces whatever fragment is in the container frameLayoutId with the given fragment, under the
 * tag; commit schedules the transaction instead of running it at once.
 */
package com.daltalor.collabmate.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity

class ActivityUtils : AppCompatActivity() {
    companion object {
        fun addFragmentToActivity(manager: FragmentManager, fragment: Fragment, frameLayoutId: Int, tag: String) {
            val transaction = manager.beginTransaction()
            transaction.replace(frameLayoutId, fragment, tag).commit()
        }
    }
}
