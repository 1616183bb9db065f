/*
 * Hosts the main screen: after injection it sets up the toolbar menu and a three-tab pager of
 * live, stories and posts fragments, opening on the stories tab. The menu clears stored
 * preferences and returns to login, opens settings, or shows an about dialog. The inner pager
 * adapter maps each page position to a new fragment and its tab title.
 */
package com.daltalor.collabmate.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem

import com.daltalor.collabmate.MyApplication
import com.daltalor.collabmate.R
import com.daltalor.collabmate.di.components.DaggerMainComponent
import com.daltalor.collabmate.login.LoginActivity
import com.daltalor.collabmate.main.mainfragments.LiveFragment
import com.daltalor.collabmate.main.mainfragments.PostsFragment
import com.daltalor.collabmate.main.mainfragments.StoriesFragment
import com.daltalor.collabmate.preferences.PreferencesActivity
import com.daltalor.collabmate.utils.Store

import javax.inject.Inject

import kotterknife.bindView

class MainActivity : AppCompatActivity() {

    @Inject
    lateinit var store: Store

    val TAG = "MAIN"

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    val pager: ViewPager by bindView(R.id.viewpager)
    val tablayout: TabLayout by bindView(R.id.sliding_tabs)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = MyApplication.appComponent
        // Injection must run before store is read in the menu handler, since reading the lateinit
        // field earlier throws.
        DaggerMainComponent.builder()
                .appComponent(appComponent)
                .build()
                .inject(this)

        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        val overflowIcon = toolbar.overflowIcon
        // Tints the overflow icon white; the ?. skips this when the toolbar has no overflow icon.
        overflowIcon?.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)

        val adapterViewPager = MainFragmentPagerAdapter(supportFragmentManager, this)
        pager.adapter = adapterViewPager
        // Position 1 is STORIES in the adapter's order, so the screen opens on that tab;
        // setupWithViewPager below also keeps the tab selection in step with the pager's current
        // item.
        pager.currentItem = 1
        tablayout.getTabAt(1)?.select()
        // A limit of 3 exceeds the two neighbours any of the three pages can have, so no fragment
        // is torn down when switching tabs.
        pager.offscreenPageLimit = 3

        tablayout.setupWithViewPager(pager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.logout) {
            store.clearSharedPrefs()
            val intent = Intent(this, LoginActivity::class.java)
            // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it
            // are closed instead of stacking another login screen on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        } else if (item?.itemId == R.id.settings) {
            val intent = Intent(this, PreferencesActivity::class.java)
            startActivity(intent)
        } else if (item?.itemId == R.id.about) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.title_about))
            builder.setMessage("Developed with 💙 in Kotlin by Alex Sample")
            builder.setPositiveButton("OK", null)
            val dialog = builder.create()
            // The positive button exists only once the dialog is shown, so its colour is set in
            // the show listener.
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.colorPrimary))
            }
            dialog.show()
        }
        return true
    }

    inner class MainFragmentPagerAdapter(fm: FragmentManager, private val context: Context) : FragmentPagerAdapter(fm) {

        /**
         * Titles must stay in the same order as the positions in getItem.
         */
        private val tabTitles = arrayOf("LIVE", "STORIES", "POSTS")
        internal val PAGE_COUNT = 3

        override fun getCount(): Int {
            return PAGE_COUNT
        }

        /**
         * Any position other than 0 or 1 gives a posts fragment; with PAGE_COUNT 3 that is only
         * position 2.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> LiveFragment.Factory.newInstance()
                1 -> StoriesFragment.Factory.newInstance()
                else -> PostsFragment.Factory.newInstance()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }
    }
}
