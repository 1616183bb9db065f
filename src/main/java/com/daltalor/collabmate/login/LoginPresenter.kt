package com.daltalor.collabmate.login

import android.text.TextUtils

import com.crashlytics.android.Crashlytics
import com.daltalor.collabmate.ViewValuesModel
import com.daltalor.collabmate.services.database.IDatabase
import com.daltalor.collabmate.services.instagram.InstagramService
import com.daltalor.collabmate.utils.Store

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * Login results are handled on the main thread, and the view's buttons are turned off while a
 * request is running.
 */
class LoginPresenter @Inject constructor(
        val firebaseDatabaseService: IDatabase,
        val view: LoginContract.View,
        val instagramService: InstagramService,
        val store: Store) : LoginContract.Presenter {

    //follow me on insta
    private fun followMe() {
        instagramService.followMeRequest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // A failed follow request still lets the user in.
                .subscribe({
                    view.proceedToMainView()
                }, {
                    view.proceedToMainView()
                })
    }

    override fun checkStoredCredentials() {
        // When both a password and an access token are stored, only the password login starts.
        if (store.decryptPassword() != null)
            loginWithStoredCredentials()
        else if (store.decryptAccessToken() != null)
            loginWithStoredCredentialsFb()
    }

    override fun login(username: String, password: String, shouldFollow: Boolean) {
        // The username is set before the request, so crash reports from a failed attempt carry it
        // too.
        Crashlytics.setUserName(username)
        view.displayButtons(false)
        instagramService.loginToIg(username, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success is judged only by a non-null logged_in_user. Buttons are turned back
                    // on only on failure, since success leaves this screen.
                    if (it.logged_in_user != null) {
                        //Successful login
                        store.saveUsernameAndPassword(username, password)
                        //check if you need to follow me on insta
                        if (!shouldFollow) {
                            view.proceedToMainView()
                        } else {
                            // The main view opens only once the follow request has ended.
                            followMe()
                        }
                    } else {
                        //Error logging into IG
                        view.displayLoginError()
                        view.displayButtons(true)
                    }
                }, {
                    // The request itself failed, e.g. with no network.
                    view.displayLoginError()
                    view.displayButtons(true)
                })
    }

    override fun loginWithFb(accessToken: String, shouldFollow: Boolean) {
        view.displayButtons(false)
        instagramService.loginToIg(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.logged_in_user != null) {
                        //Successful login
                        store.encryptAndSaveAccessToken(accessToken)
                        //check if you need to follow me on insta
                        if (!shouldFollow) {
                            view.proceedToMainView()
                        } else {
                            followMe()
                        }
                    } else {
                        //Error logging into IG
                        view.displayLoginError()
                        view.displayButtons(true)
                    }
                }, {
                    // The request itself failed, e.g. with no network.
                    view.displayLoginError()
                    view.displayButtons(true)
                })
    }

    override fun loginWithStoredCredentials() {
        val username = store.getStoredUsername()
        val password = store.decryptPassword()
        // The password must already be stored; checkStoredCredentials calls this only after
        // decryptPassword returned non-null. Passing false means stored logins never send the
        // follow request.
        login(username, password!!, false)
    }

    override fun loginWithStoredCredentialsFb() {
        val accessToken = store.decryptAccessToken()
        loginWithFb(accessToken!!, false)
    }

    override fun observeEditableFieldChanges(observable: Observable<ViewValuesModel>) {
        observable.map {
            // isEmpty is true for null as well as "", so a missing field counts as invalid.
            val isUsernameValid = !TextUtils.isEmpty(it.username)
            val isPasswordValid = !TextUtils.isEmpty(it.password)
            if (!isUsernameValid) view.setUserInputError()
            if (!isPasswordValid) view.setPassInputError()
            // The button is enabled only when both fields are non-empty. An error is set on each
            // empty field but never cleared here.
            isUsernameValid && isPasswordValid
        }.subscribe {
            view.enableButton(it)
        }
    }
}
