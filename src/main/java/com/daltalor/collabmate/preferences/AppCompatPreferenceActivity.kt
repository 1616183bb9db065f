/*
 * Routes a PreferenceActivity's content-view, menu, title and lifecycle calls through one
 * AppCompatDelegate, so the preference screen can use an AppCompat action bar and toolbar. The
 * delegate is built on first access and reused. In onCreate the delegate is set up before the
 * framework's own onCreate runs, while the later lifecycle hooks call super first and then
 * forward.
 */
package com.daltalor.collabmate.preferences

import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceActivity
import android.support.annotation.LayoutRes
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.Toolbar
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

/**
 * A [android.preference.PreferenceActivity] which implements and proxies the necessary calls
 * to be used with AppCompat.
 */
abstract class AppCompatPreferenceActivity : PreferenceActivity() {

    private var mDelegate: AppCompatDelegate? = null

    /**
     * Creates the delegate on first read, with this activity as host and no callback, then returns
     * that same instance each time. AppCompatDelegate.create does not return null, so the safe
     * calls below only satisfy the nullable type.
     */
    private val delegate: AppCompatDelegate?
        get() {
            if (mDelegate == null) {
                mDelegate = AppCompatDelegate.create(this, null)
            }
            return mDelegate
        }

    override fun addContentView(view: View, params: ViewGroup.LayoutParams) {
        delegate?.addContentView(view, params)
    }

    override fun getMenuInflater(): MenuInflater {
        return delegate!!.getMenuInflater()
    }

    fun getSupportActionBar(): ActionBar? {
        return delegate?.getSupportActionBar()
    }

    override fun invalidateOptionsMenu() {
        delegate?.invalidateOptionsMenu()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        delegate?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view factory has to be installed before super.onCreate inflates any views, or
        // AppCompat widgets would not replace the framework ones.
        delegate?.installViewFactory()
        delegate?.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate?.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        delegate?.onPostCreate(savedInstanceState)
    }

    override protected fun onPostResume() {
        super.onPostResume()
        delegate?.onPostResume()
    }

    override protected fun onStop() {
        super.onStop()
        delegate?.onStop()
    }

    override fun onTitleChanged(title: CharSequence, color: Int) {
        super.onTitleChanged(title, color)
        delegate?.setTitle(title)
    }

    /**
     * Content goes to the delegate, not the framework, so it sits inside AppCompat's decor beneath
     * the support action bar.
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        delegate?.setContentView(layoutResID)
    }

    override fun setContentView(view: View) {
        delegate?.setContentView(view)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        delegate?.setContentView(view, params)
    }

    fun setSupportActionBar(toolbar: Toolbar?) {
        delegate?.setSupportActionBar(toolbar)
    }

}
