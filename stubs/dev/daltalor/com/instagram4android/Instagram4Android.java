package dev.daltalor.com.instagram4android;

import com.google.gson.Gson;

import dev.daltalor.com.instagram4android.requests.InstagramRequest;
import dev.daltalor.com.instagram4android.requests.payload.InstagramLoginResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the Instagram client library, which no registry here serves: it sends each request
 * as JSON over HTTP to the stand-in Instagram server (stubs/instagramserver) at the address in the
 * system property "instagram.server", and keeps the session that a login answers with.
 */
public class Instagram4Android {
    public static final String SERVER_PROPERTY = "instagram.server";

    private static final Gson GSON = new Gson();

    private final String username;
    private final String password;
    private String server;
    private String session;

    private Instagram4Android(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reads the server address; call it before logging in.
     */
    public void setup() {
        server = System.getProperty(SERVER_PROPERTY, "http://localhost:8765");
    }

    public InstagramLoginResult login() throws IOException {
        return logIn("accounts/login/", Map.of("username", username, "password", password));
    }

    /**
     * Logs in with the Facebook access token that the builder got as the password.
     */
    public InstagramLoginResult loginFb() throws IOException {
        return logIn("fb/facebook_signup/", Map.of("fb_access_token", password));
    }

    public <T> T sendRequest(InstagramRequest<T> request) throws IOException {
        return send(request.getUrl(), request.getPayload(), request.getResultClass());
    }

    private InstagramLoginResult logIn(String path, Map<String, String> form) throws IOException {
        session = null;
        return send(path, GSON.toJson(form), InstagramLoginResult.class);
    }

    private <T> T send(String path, String payload, Class<T> resultClass) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/api/v1/" + path).openConnection();
        if (session != null) {
            connection.setRequestProperty("Cookie", session);
        }
        if (payload != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Instagram answers a refused request with an error status and a JSON body all the same
        InputStream body = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        String cookie = connection.getHeaderField("Set-Cookie");
        if (cookie != null) {
            session = cookie.split(";")[0];
        }
        try (Reader reader = new InputStreamReader(body, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, resultClass);
        }
    }

    public static final class Builder {
        private String username;
        private String password;

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Instagram4Android build() {
            return new Instagram4Android(username, password);
        }
    }
}
