// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A post or story item: media_type 1 is a photo, 2 a video (with video_versions), 8 an album (with
 * carousel_media).
 */
public class InstagramFeedItem implements Serializable {
    private String id;
    private int media_type;
    private InstagramUser user;
    private InstagramImageVersions image_versions2;
    private List<InstagramVideoVersions> video_versions;
    private List<InstagramCarouselMedia> carousel_media;
    private Map<String, Object> caption;

    public String getId() {
        return id;
    }

    public int getMedia_type() {
        return media_type;
    }

    public InstagramUser getUser() {
        return user;
    }

    public InstagramImageVersions getImage_versions2() {
        return image_versions2;
    }

    public List<InstagramVideoVersions> getVideo_versions() {
        return video_versions;
    }

    public List<InstagramCarouselMedia> getCarousel_media() {
        return carousel_media;
    }

    public Map<String, Object> getCaption() {
        return caption;
    }
}
