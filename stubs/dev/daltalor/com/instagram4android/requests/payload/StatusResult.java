package dev.daltalor.com.instagram4android.requests.payload;

/**
 * Part of the Instagram client stand-in: every answer of the server carries its status, "ok" or
 * "fail".
 */
public class StatusResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
