// Part of the Instagram client stand-in (see Instagram4Android).
package dev.daltalor.com.instagram4android.requests.payload;

import java.io.Serializable;

public class InstagramVideoVersions implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
