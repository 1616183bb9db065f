/*
 * Splits login into a passive view and a presenter. The view renders input errors, the loading
 * state and navigation, while the presenter handles credential, Facebook-token and
 * stored-credential logins.
 */
package com.daltalor.collabmate.login

import com.daltalor.collabmate.ViewValuesModel
import io.reactivex.Observable

interface LoginContract {
    /**
     * The shouldFollow flag that reaches the Presenter comes from the fragment's follow checkbox.
     */
    interface View {
        fun proceedToMainView()
        fun setUserInputError()
        fun setPassInputError()
        fun displayButtons(display: Boolean)
        fun displayLoginError()
        fun enableButton(enable : Boolean)
    }

    interface Presenter {
        fun login(username: String, password: String, shouldFollow: Boolean)
        fun loginWithFb(accessToken: String, shouldFollow: Boolean)
        fun loginWithStoredCredentials()
        fun loginWithStoredCredentialsFb()
        fun checkStoredCredentials()
        /**
         * Receives the stream of combined username and password values that the view builds.
         */
        fun observeEditableFieldChanges(observable: Observable<ViewValuesModel>)
    }
}
