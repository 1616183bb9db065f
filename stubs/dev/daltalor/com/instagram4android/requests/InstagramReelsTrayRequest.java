// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests;

import dev.daltalor.com.instagram4android.requests.payload.InstagramReelsTrayFeedResult;

/**
 * The tray of the logged-in user: the followed accounts with stories, and their finished lives.
 */
public class InstagramReelsTrayRequest extends InstagramRequest<InstagramReelsTrayFeedResult> {
    @Override
    public String getUrl() {
        return "feed/reels_tray/";
    }

    @Override
    public Class<InstagramReelsTrayFeedResult> getResultClass() {
        return InstagramReelsTrayFeedResult.class;
    }
}
