/*
 * Checks the login screen end to end: the form's validation, password and Facebook logins against
 * the test server, and what the credentials store keeps encrypted. It also covers automatic login
 * on a second start, the optional follow request and logout. Failures come from stopping the
 * server. runRequestsInPlace is called first so that each request runs inside the tap that makes
 * it, which fixes whether it happens before or after the stop.
 */
package com.daltalor.collabmate

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import com.daltalor.collabmate.login.LoginActivity
import com.daltalor.collabmate.login.LoginFragment
import com.daltalor.collabmate.main.MainActivity
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.login.FacebookLoginPage
import keystore.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.KeyStore
import java.security.Security

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppHost() {

    /**
     * A getter, not a stored value, so each access goes through the current
     * MyApplication.appComponent of the app this test started.
     */
    private val store get() = MyApplication.appComponent.exposeStore()

    @Test
    fun startShowsLoginForm() {
        val login: LoginFragment = loginFragment(launch())
        for (view in listOf(login.loginTitle, login.usernameWrapper, login.usernameInput, login.passwordWrapper,
                login.passwordInput, login.loginBtn, login.customFbBtn, login.checkbox)) {
            assertTrue(view.isShown)
        }
        assertEquals(View.GONE, login.loginProgressBar.visibility)
    }

    @Test
    fun loginButtonIsEnabledOnlyWhenBothFieldsAreFilled() {
        val login = loginFragment(launch())
        login.usernameInput.setText("demo")
        login.passwordInput.setText("secret")
        assertTrue(login.loginBtn.isEnabled)
        // Full opacity marks the enabled button and 0.5 the disabled one; the button is enabled
        // only while both fields are non-empty.
        assertEquals(1f, login.loginBtn.alpha)

        login.passwordInput.setText("")
        assertFalse(login.loginBtn.isEnabled)
        assertEquals(0.5f, login.loginBtn.alpha)
        // Emptying a field also sets that field's error message.
        assertEquals(app.getString(R.string.password_error), login.passwordInput.error)

        login.usernameInput.setText("")
        login.passwordInput.setText("secret")
        assertFalse(login.loginBtn.isEnabled)
        assertEquals(app.getString(R.string.username_error), login.usernameInput.error)
    }

    @Test
    fun passwordLoginSavesEncryptedPasswordAndOpensMainScreen() {
        val login = loginFragment(launch())
        typeLogin(login, "demo", "wrong-password")
        // The button is visible again once the failed login is answered, which is when its toast
        // can be checked.
        waitUntil { login.loginBtn.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.login_error), ShadowToast.getTextOfLatestToast())
        // A failed login starts no activity and stores no username.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("", store.getStoredUsername())

        typeLogin(login, "demo", "demo-password")
        next<MainActivity>()
        assertEquals("demo", store.getStoredUsername())
        // The stored text differs from the plain password yet decrypts back to it. trim drops
        // whitespace around the stored text before the comparison.
        assertNotEquals("demo-password", store.getEncryptedPassword().trim())
        assertEquals("demo-password", store.decryptPassword())
        // With the checkbox left clear, no follow reaches the server.
        assertFalse(server.follows("demo", "exampledevaccount"))
    }

    @Test
    fun unreachableServerShowsLoginErrorAndFormAgain() {
        val activity = launch()
        val login = loginFragment(activity)
        // Requests now run on the calling thread, so the stopped server fails the login during the
        // tap, and its error reaches the main thread by the next idle.
        runRequestsInPlace()
        server.stop()
        typeLogin(login, "demo", "demo-password")
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.login_error) }
        assertTrue(login.loginBtn.isShown)

        // Clearing the toasts makes the second wait see a new error, not the one left by the
        // password login.
        ShadowToast.reset()
        signInWithFacebook(activity, "demo-facebook-token")
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.login_error) }
        assertTrue(login.loginBtn.isShown)
    }

    @Test
    fun tickedCheckboxFollowsDeveloperBeforeMainScreen() {
        typeLogin(loginFragment(launch()), "demo", "demo-password", follow = true)
        next<MainActivity>()
        assertTrue(server.follows("demo", "exampledevaccount"))
    }

    @Test
    fun failedFollowStillOpensMainScreen() {
        val login = loginFragment(launch())
        // In place, the login request is answered inside the tap, so it succeeds before the stop
        // below; only the follow that comes after finds the server gone.
        runRequestsInPlace()
        typeLogin(login, "demo", "demo-password", follow = true)
        // the login is answered; the server is gone before the follow request
        server.stop()
        next<MainActivity>()
        assertFalse(server.follows("demo", "exampledevaccount"))
    }

    @Test
    fun facebookLoginLogsInWithTokenAndSavesItEncrypted() {
        val activity = launch()
        val login = loginFragment(activity)
        signInWithFacebook(activity, "unknown-token")
        waitUntil { login.loginBtn.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.login_error), ShadowToast.getTextOfLatestToast())
        // A rejected token leaves no encrypted token in the store.
        assertEquals("", store.getEncryptedAccessToken())

        // signed in to Facebook, the button first offers to log out of it
        login.customFbBtn.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until confirming the dialog has cleared the SDK's current token, so the next
        // sign-in starts signed out.
        waitUntil { AccessToken.getCurrentAccessToken() == null }
        signInWithFacebook(activity, "demo-facebook-token")
        next<MainActivity>()
        assertNotEquals("demo-facebook-token", store.getEncryptedAccessToken().trim())
        assertEquals("demo-facebook-token", store.decryptAccessToken())

        // the next start logs in with the stored token by itself
        launch()
        next<MainActivity>()
    }

    /**
     * Taps the Facebook button and answers as Facebook's login page does once the user signed in.
     */
    private fun signInWithFacebook(activity: Activity, token: String) {
        loginFragment(activity).customFbBtn.performClick()
        // The Facebook button starts the SDK's FacebookActivity for a result; the test answers
        // that start instead of showing the page.
        val loginPage = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, loginPage.intent.component!!.className)
        // receiveResult delivers the crafted answer to the activity as if the page had finished
        // with it.
        shadowOf(activity).receiveResult(loginPage.intent, Activity.RESULT_OK, FacebookLoginPage.signIn(loginPage.intent, token))
    }

    @Test
    fun secondStartLogsInWithStoredPassword() {
        logIn()
        launch()
        // The second launch reaches the main screen without typing, from the credentials stored by
        // the first login.
        next<MainActivity>()
    }

    @Test
    fun storeKeepsFirstSavedCredentialsUntilCleared() {
        launch()
        // the keystore fails while the first password is saved, so the next save stores it
        KeyStore.getInstance(AndroidKeyStoreProvider.NAME).apply { load(null) }.deleteEntry(app.getString(R.string.key_alias))
        // Without the key and the provider, encryption fails, so the first save leaves no password
        // that decrypts.
        Security.removeProvider(AndroidKeyStoreProvider.NAME)
        store.saveUsernameAndPassword("demo", "demo-password")
        assertNull(store.decryptPassword())
        // Putting the provider back lets the next save succeed.
        Security.addProvider(AndroidKeyStoreProvider())

        store.saveUsernameAndPassword("demo", "demo-password")
        // Saving a different user now leaves the first stored credentials in place, as the two
        // checks below show.
        store.saveUsernameAndPassword("anna", "anna-password")
        assertEquals("demo", store.getStoredUsername())
        assertEquals("demo-password", store.decryptPassword())
        // After clearing, both the password and the Facebook token decrypt to null.
        store.clearSharedPrefs()
        assertNull(store.decryptPassword())
        assertNull(store.decryptAccessToken())
    }

    @Test
    fun logoutClearsCredentialsAndStaysOnLoginForm() {
        val main = logIn()
        shadowOf(main).clickMenuItem(R.id.logout)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // Masking tests only this flag, since the intent may carry other flags too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        assertEquals("", store.getStoredUsername())
        assertNull(store.decryptPassword())

        val login = loginFragment(open<LoginActivity>(intent))
        // Idling lets the login screen run its start-up. No started activity afterwards shows it
        // did not log in again with the cleared credentials.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(login.loginBtn.isShown)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
