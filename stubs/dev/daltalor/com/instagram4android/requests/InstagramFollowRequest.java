// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests;

import dev.daltalor.com.instagram4android.requests.payload.StatusResult;

public class InstagramFollowRequest extends InstagramRequest<StatusResult> {
    private final long userId;

    public InstagramFollowRequest(long userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return "friendships/create/" + userId + "/";
    }

    @Override
    public String getPayload() {
        return "{\"user_id\":" + userId + "}";
    }

    @Override
    public Class<StatusResult> getResultClass() {
        return StatusResult.class;
    }
}
