// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an album: a photo (media_type 1) or a video (2, with video_versions).
 */
public class InstagramCarouselMedia implements Serializable {
    private int media_type;
    private InstagramImageVersions image_versions2;
    private List<InstagramVideoVersions> video_versions;

    public int getMedia_type() {
        return media_type;
    }

    public InstagramImageVersions getImage_versions2() {
        return image_versions2;
    }

    public List<InstagramVideoVersions> getVideo_versions() {
        return video_versions;
    }
}
