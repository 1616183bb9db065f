// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

import java.util.List;

/**
 * One page of the timeline and the cursor of the page after it.
 */
public class InstagramTimelineFeedResult extends StatusResult {
    private List<InstagramTimelineFeedItem> feed_items;
    private String next_max_id;

    public List<InstagramTimelineFeedItem> getFeed_items() {
        return feed_items;
    }

    public String getNext_max_id() {
        return next_max_id;
    }
}
