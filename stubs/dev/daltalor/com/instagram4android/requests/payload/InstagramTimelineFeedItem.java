// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

/**
 * A row of the timeline; media_or_ad is null for rows that hold no post.
 */
public class InstagramTimelineFeedItem {
    private InstagramFeedItem media_or_ad;

    public InstagramFeedItem getMedia_or_ad() {
        return media_or_ad;
    }
}
