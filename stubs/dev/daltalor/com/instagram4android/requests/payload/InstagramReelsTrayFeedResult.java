// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

import java.util.List;

/**
 * The followed accounts with stories (tray) and the finished live broadcasts (post_live).
 */
public class InstagramReelsTrayFeedResult extends StatusResult {
    private List<Tray> tray;
    private PostLive post_live;

    public List<Tray> getTray() {
        return tray;
    }

    public PostLive getPost_live() {
        return post_live;
    }

    public static class Tray {
        private InstagramUser user;

        public InstagramUser getUser() {
            return user;
        }
    }

    public static class PostLive {
        private List<PostLiveItem> post_live_items;

        public List<PostLiveItem> getPost_live_items() {
            return post_live_items;
        }
    }

    public static class PostLiveItem {
        private List<InstagramBroadcast> broadcasts;

        public List<InstagramBroadcast> getBroadcasts() {
            return broadcasts;
        }
    }
}
