// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

/**
 * A live broadcast: a running one has a playback URL, a finished one its DASH manifest.
 */
public class InstagramBroadcast {
    private String cover_frame_url;
    private String dash_manifest;
    private String dash_abr_playback_url;
    private InstagramUser broadcast_owner;

    public String getCover_frame_url() {
        return cover_frame_url;
    }

    public String getDash_manifest() {
        return dash_manifest;
    }

    public String getDash_abr_playback_url() {
        return dash_abr_playback_url;
    }

    public InstagramUser getBroadcast_owner() {
        return broadcast_owner;
    }
}
