/*
 * Login screen view: it injects its presenter, wires the username/password form and a Facebook
 * login button, and forwards user actions to the presenter. The presenter calls back through the
 * LoginContract.View methods to show errors, toggle loading and move to MainActivity. Setup runs
 * in onCreateView (injection and the Facebook callback) and then in onViewCreated (click
 * listeners, the field stream and the stored-credential check), so the presenter and
 * callbackManager exist before any listener can fire. Facebook results arrive through
 * onActivityResult and must pass through callbackManager.
 */
package com.daltalor.collabmate.login

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.jakewharton.rxbinding2.widget.RxTextView
import com.daltalor.collabmate.MyApplication
import com.daltalor.collabmate.R
import com.daltalor.collabmate.di.components.DaggerLoginComponent
import com.daltalor.collabmate.di.modules.LoginModule
import com.daltalor.collabmate.main.MainActivity
import com.daltalor.collabmate.ViewValuesModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import kotterknife.bindView

class LoginFragment : Fragment(), LoginContract.View {

    /**
     * Created in onCreateView; it routes activity results to the Facebook button's callback.
     */
    lateinit var callbackManager: CallbackManager
    lateinit var realFbBtn : LoginButton
    lateinit var checkbox : CheckBox

    @Inject
    lateinit var presenter: LoginPresenter

    /**
     * These views are resolved lazily from the fragment's view, so they can be used only after
     * onCreateView has returned it.
     */
    val usernameInput: TextInputEditText by bindView(R.id.usernameInput)
    val passwordInput: TextInputEditText by bindView(R.id.passwordInput)
    val usernameWrapper: TextInputLayout by bindView(R.id.usernameWrapper)
    val passwordWrapper: TextInputLayout by bindView(R.id.passwordWrapper)
    val loginBtn: Button by bindView(R.id.loginBtn)
    val customFbBtn: Button by bindView(com.daltalor.collabmate.prod.R.id.fb_custom_login_btn)
    val loginProgressBar: ProgressBar by bindView(R.id.login_progress)
    val loginTitle : TextView by bindView(R.id.login_title)

    companion object Factory {
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    /**
     * RxTextView emits the current text on subscription, and skip(1) drops that value. As a
     * result, combineLatest emits only after both fields have been edited at least once, and then
     * on every later edit of either field. Typing "a" in the username alone emits nothing until
     * the password also changes.
     */
    private fun combineLatestEvents() {
        val usernameFieldChangeObservable = RxTextView.textChanges(usernameInput).skip(1)
        val passwordFieldChangeObservable = RxTextView.textChanges(passwordInput).skip(1)
        val combinedObservable = Observable.combineLatest<CharSequence, CharSequence, ViewValuesModel>(
                usernameFieldChangeObservable,
                passwordFieldChangeObservable,
                BiFunction { username, password ->
                    ViewValuesModel(username, password)
                })
        presenter.observeEditableFieldChanges(combinedObservable)
    }

    override fun enableButton(enable: Boolean) {
        loginBtn.isEnabled = enable
        // A disabled button is drawn at half opacity.
        loginBtn.alpha = if(enable) 1f else 0.5f
    }

    override fun displayLoginError() {
        Toast.makeText(activity, R.string.login_error, Toast.LENGTH_LONG).show()
    }

    /**
     * Passing true shows the form and hides the progress bar, and false does the reverse. The
     * view!! call means this may only run while the fragment has a view.
     */
    override fun displayButtons(display: Boolean) {
        if(display){
            loginBtn.visibility = View.VISIBLE
            view!!.findViewById<Button>(R.id.fb_custom_login_btn).visibility = View.VISIBLE
            loginTitle.visibility = View.VISIBLE
            usernameInput.visibility = View.VISIBLE
            passwordInput.visibility = View.VISIBLE
            checkbox.visibility = View.VISIBLE
            usernameWrapper.visibility = View.VISIBLE
            passwordWrapper.visibility = View.VISIBLE
            loginProgressBar.visibility = View.GONE
        } else {
            loginBtn.visibility = View.GONE
            view!!.findViewById<Button>(R.id.fb_custom_login_btn).visibility = View.GONE
            loginTitle.visibility = View.GONE
            usernameInput.visibility = View.GONE
            passwordInput.visibility = View.GONE
            checkbox.visibility = View.GONE
            loginProgressBar.visibility = View.VISIBLE
            usernameWrapper.visibility = View.GONE
            passwordWrapper.visibility = View.GONE
        }
    }

    /**
     * Passing the result to callbackManager is what delivers a Facebook login to the callback
     * registered in onCreateView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs first so that presenter is set before any callback below can use it.
        DaggerLoginComponent.builder().appComponent(MyApplication.appComponent).loginModule(LoginModule(this)).build().inject(this)
        callbackManager = CallbackManager.Factory.create()
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        checkbox  = view.findViewById(R.id.followCheckbox)
        realFbBtn = view.findViewById(R.id.fb_login_button)
        // Makes the Facebook login flow's result come back to this fragment's onActivityResult.
        realFbBtn.setFragment(this)
        realFbBtn.setReadPermissions(listOf("email", "public_profile"))
        realFbBtn.setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY)
        realFbBtn.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // The follow checkbox state is read when the login succeeds, not when the button
                // was pressed.
                presenter.loginWithFb(loginResult.accessToken.token, checkbox.isChecked)
            }

            // Cancelling does nothing, so the form stays as it is.
            override fun onCancel() {

            }

            override fun onError(exception: FacebookException) {
                // Errors are only logged, and the user sees no message.
                Log.e("LOGIN", exception.localizedMessage)
            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customFbBtn.setOnClickListener {
            // The custom button only triggers the Facebook LoginButton, so both paths share one
            // callback.
            realFbBtn.performClick()
        }
        loginBtn.setOnClickListener { presenter.login(usernameInput.text.toString(), passwordInput.text.toString(), checkbox.isChecked) }
        // The field stream and the stored-credential check run only once the view and its bindings
        // exist.
        combineLatestEvents()
        presenter.checkStoredCredentials()
    }

    override fun proceedToMainView() {
        // Starts MainActivity; this activity is not finished here.
        startActivity(Intent(activity, MainActivity::class.java))
    }

    override fun setPassInputError() {
        // The error is set on the edit text itself, not on its TextInputLayout wrapper.
        passwordInput.error = getString(R.string.password_error)
    }

    override fun setUserInputError() {
        usernameInput.error = getString(R.string.username_error)
    }
}
