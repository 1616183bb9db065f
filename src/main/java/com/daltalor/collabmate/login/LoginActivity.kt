/*
 * Hosts the login screen: it clears the title, hides the action bar and places a new LoginFragment
 * in the container.
 */
package com.daltalor.collabmate.login

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.daltalor.collabmate.R
import com.daltalor.collabmate.utils.ActivityUtils

class LoginActivity : AppCompatActivity() {

    /**
     * Tag under which the login fragment is added.
     */
    val TAG: String = "LOGIN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        title = ""
        supportActionBar?.hide()
        val loginFragment = LoginFragment.newInstance()
        ActivityUtils.addFragmentToActivity(supportFragmentManager, loginFragment, R.id.login_fragment_container, TAG)
    }
}
