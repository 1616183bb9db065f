// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests;

import dev.daltalor.com.instagram4android.requests.payload.InstagramUserStoryFeedResult;

public class InstagramUserStoryFeedRequest extends InstagramRequest<InstagramUserStoryFeedResult> {
    private final String userId;

    public InstagramUserStoryFeedRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return "feed/user/" + userId + "/story/";
    }

    @Override
    public Class<InstagramUserStoryFeedResult> getResultClass() {
        return InstagramUserStoryFeedResult.class;
    }
}
