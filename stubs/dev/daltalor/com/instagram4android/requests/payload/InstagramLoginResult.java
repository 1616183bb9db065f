// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

/**
 * logged_in_user is set only when the server took the login.
 */
public class InstagramLoginResult extends StatusResult {
    private InstagramUser logged_in_user;

    public InstagramUser getLogged_in_user() {
        return logged_in_user;
    }
}
