package com.daltalor.collabmate

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.daltalor.collabmate.login.LoginActivity
import com.daltalor.collabmate.login.LoginFragment
import com.daltalor.collabmate.main.MainActivity
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import com.facebook.login.LoginManager
import dev.daltalor.com.instagram4android.Instagram4Android
import instagramserver.InstagramServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import keystore.AndroidKeyStoreProvider
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.Security
import java.time.Duration

/**
 * The phone's side of the app in Robolectric, for the tests and the start: runs the stand-in
 * Instagram server, installs the Android keystore provider as a phone's platform does, initializes
 * the Facebook SDK as its init provider would, starts the app from its launcher entry, lets the main
 * thread run while the app works, and answers permission requests as the phone's user. As on a
 * phone, an exception that reaches the main thread's handler ends the app, and with it the test.
 */
abstract class AppHost {
    lateinit var server: InstagramServer

    val app: Application
        get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() {
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
        // a phone grants the app's install-time permissions when it installs the app
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        // the port is a setting; by default a free one
        server = InstagramServer.start(Integer.getInteger("instagram.server.port", 0), File("stubs/instagramserver"))
        System.setProperty(Instagram4Android.SERVER_PROPERTY, server.address)
        Security.removeProvider(AndroidKeyStoreProvider.NAME)
        Security.addProvider(AndroidKeyStoreProvider())
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    @After
    fun stopHost() {
        LoginManager.getInstance().logOut()
        server.stop()
        // the SDK keeps its state in statics, which outlive each test's application
        FacebookSdk::class.java.getDeclaredField("sdkInitialized").apply { isAccessible = true }.set(null, false)
        RxJavaPlugins.reset()
        Thread.currentThread().uncaughtExceptionHandler = null
    }

    /**
     * The app's background requests run at once on the thread that makes them, so that what they
     * answer, or how they fail, reaches the main thread by its next idle.
     */
    fun runRequestsInPlace() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Starts the app as the phone's launcher does.
     */
    fun launch(): Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get() as T

    /**
     * Opens the activity of type T once it is the one that the app started last; the starts before
     * it are dropped, so that none of them answers a later call.
     */
    inline fun <reified T : Activity> next(): T {
        waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == T::class.java.name }
        val intent = shadowOf(app).nextStartedActivity
        shadowOf(app).clearNextStartedActivities()
        return open(intent)
    }

    /**
     * Lets the main thread run until the condition holds.
     */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    fun loginFragment(activity: Activity) =
            (activity as LoginActivity).supportFragmentManager.findFragmentByTag("LOGIN") as LoginFragment

    /**
     * Types the username and password on the login screen and taps the login button.
     */
    fun typeLogin(login: LoginFragment, username: String, password: String, follow: Boolean = false) {
        login.usernameInput.setText(username)
        login.passwordInput.setText(password)
        login.checkbox.isChecked = follow
        login.loginBtn.performClick()
    }

    fun logIn(): MainActivity {
        typeLogin(loginFragment(launch()), "demo", "demo-password")
        return next()
    }

    /**
     * The phone's user answers the app's last permission request.
     */
    fun answerPermission(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        if (grant) {
            shadowOf(app).grantPermissions(*request.requestedPermissions)
        }
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(request.requestedPermissions.size) { result })
        // the way the system's permission dialog hands its answer back
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer)
    }
}
