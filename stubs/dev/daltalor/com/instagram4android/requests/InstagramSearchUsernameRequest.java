// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests;

import dev.daltalor.com.instagram4android.requests.payload.InstagramSearchUsernameResult;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class InstagramSearchUsernameRequest extends InstagramRequest<InstagramSearchUsernameResult> {
    private final String username;

    public InstagramSearchUsernameRequest(String username) {
        this.username = username;
    }

    @Override
    public String getUrl() {
        return "users/" + URLEncoder.encode(username, StandardCharsets.UTF_8) + "/usernameinfo/";
    }

    @Override
    public Class<InstagramSearchUsernameResult> getResultClass() {
        return InstagramSearchUsernameResult.class;
    }
}
