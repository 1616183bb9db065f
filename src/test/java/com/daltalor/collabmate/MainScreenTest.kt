/*
 * Checks the main screen after a password login: the toolbar and its menu, the three tabs with the
 * middle one selected, and empty tabs when the server is gone. It also follows the settings entry
 * to the libraries page and opens and closes the about dialog. Each test reaches MainActivity
 * through the login form, either with logIn or by typing the login itself.
 */
package com.daltalor.collabmate

import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.GridView
import android.widget.TextView
import com.daltalor.collabmate.main.MainActivity
import com.daltalor.collabmate.main.mainfragments.LiveFragment
import com.daltalor.collabmate.main.mainfragments.PostsFragment
import com.daltalor.collabmate.main.mainfragments.StoriesFragment
import com.daltalor.collabmate.preferences.PreferencesActivity
import com.daltalor.collabmate.preferences.ThirdPartyLibActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppHost() {

    @Test
    fun mainScreenShowsToolbarMenuAndTabsOnStories() {
        val main = logIn()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        assertTrue(toolbar.isShown)
        assertNotNull(main.supportActionBar)
        for (item in listOf(R.id.logout, R.id.settings, R.id.about)) {
            assertNotNull(toolbar.menu.findItem(item))
        }
        assertEquals(listOf("LIVE", "STORIES", "POSTS"), (0 until main.tablayout.tabCount).map { main.tablayout.getTabAt(it)!!.text })
        // Both the tab layout and the pager start on position 1, the STORIES tab.
        assertEquals(1, main.tablayout.selectedTabPosition)
        assertEquals(1, main.pager.currentItem)
    }

    @Test
    fun unreachableServerLeavesTabsEmpty() {
        typeLogin(loginFragment(launch()), "demo", "demo-password")
        // Waiting for the main screen's start means the login has succeeded before the server is
        // stopped, so only the tabs' own requests fail.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // In-place requests make the tabs' failures land by the single idle below.
        runRequestsInPlace()
        server.stop()
        val main = next<MainActivity>()
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = main.supportFragmentManager.fragments
        // Each tab fragment is found by type, and single also checks that exactly one of each
        // exists.
        assertEquals(0, fragments.filterIsInstance<StoriesFragment>().single().storiesList.adapter!!.itemCount)
        assertEquals(0, fragments.filterIsInstance<PostsFragment>().single().postsList.adapter!!.itemCount)
        assertEquals(0, fragments.filterIsInstance<LiveFragment>().single().view!!.findViewById<GridView>(R.id.grid_view).count)
    }

    @Test
    fun settingsEntryOpensThirdPartyLibraries() {
        shadowOf(logIn()).clickMenuItem(R.id.settings)
        val settings = next<PreferencesActivity>()
        // Clicking item 0 of the preference screen's list opens its first entry without the screen
        // being touched.
        settings.preferenceScreen.onItemClick(settings.listView, null, 0, 0)
        val libraries = next<ThirdPartyLibActivity>()
        // A known library name in the text shows the libraries page loaded its content.
        assertTrue(libraries.findViewById<TextView>(R.id.third_party_libs).text.contains("Picasso"))
    }

    @Test
    fun aboutShowsDialogWithOkButton() {
        shadowOf(logIn()).clickMenuItem(R.id.about)
        val about = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(about.isShowing)
        // alertTitle is the title view inside the support AlertDialog's layout.
        assertEquals(about.context.getString(R.string.title_about), about.findViewById<TextView>(R.id.alertTitle)!!.text)
        val ok = about.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("OK", ok.text)
        ok.performClick()
        // The dialog is dismissed through the main looper, so the test lets the looper run before
        // the final check.
        waitUntil { !about.isShowing }
        assertFalse(about.isShowing)
    }
}
