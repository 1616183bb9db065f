// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

import java.io.Serializable;
import java.util.List;

/**
 * The sizes an image is served in, largest first.
 */
public class InstagramImageVersions implements Serializable {
    private List<Candidate> candidates;

    public List<Candidate> getCandidates() {
        return candidates;
    }

    public static class Candidate implements Serializable {
        private String url;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getHeight() {
            return height;
        }
    }
}
