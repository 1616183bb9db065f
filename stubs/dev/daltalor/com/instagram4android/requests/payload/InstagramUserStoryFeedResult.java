// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

import java.util.List;

/**
 * A user's story items (reel) and the broadcast the user is running, if any.
 */
public class InstagramUserStoryFeedResult extends StatusResult {
    private Reel reel;
    private InstagramBroadcast broadcast;

    public Reel getReel() {
        return reel;
    }

    public InstagramBroadcast getBroadcast() {
        return broadcast;
    }

    public static class Reel {
        private List<InstagramFeedItem> items;

        public List<InstagramFeedItem> getItems() {
            return items;
        }
    }
}
