// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

public class InstagramSearchUsernameResult extends StatusResult {
    private InstagramUser user;

    public InstagramUser getUser() {
        return user;
    }
}
