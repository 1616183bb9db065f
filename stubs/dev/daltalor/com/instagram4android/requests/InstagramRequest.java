package dev.daltalor.com.instagram4android.requests;

/**
 * A request of the Instagram client stand-in: a path under the API root, an optional JSON payload
 * (sent as a POST) and the class its answer is read into.
 */
public abstract class InstagramRequest<T> {
    public abstract String getUrl();

    public String getPayload() {
        return null;
    }

    public abstract Class<T> getResultClass();
}
