// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests;

import dev.daltalor.com.instagram4android.requests.payload.InstagramTimelineFeedResult;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The first page of the timeline, or with a max_id the page after it, leaving out the media
 * already seen.
 */
public class InstagramTimelineFeedRequest extends InstagramRequest<InstagramTimelineFeedResult> {
    private final String maxId;
    private final List<String> seenPosts;

    public InstagramTimelineFeedRequest() {
        this(null, List.of());
    }

    public InstagramTimelineFeedRequest(String maxId, List<String> seenPosts) {
        this.maxId = maxId;
        this.seenPosts = seenPosts;
    }

    @Override
    public String getUrl() {
        if (maxId == null) {
            return "feed/timeline/";
        }
        return "feed/timeline/?max_id=" + URLEncoder.encode(maxId, StandardCharsets.UTF_8)
                + "&seen_posts=" + URLEncoder.encode(String.join(",", seenPosts), StandardCharsets.UTF_8);
    }

    @Override
    public Class<InstagramTimelineFeedResult> getResultClass() {
        return InstagramTimelineFeedResult.class;
    }
}
