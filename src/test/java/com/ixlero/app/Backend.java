package com.ixlero.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.messaging.model.User;

/**
 * Test helper: users on the backend that runs on this machine (backend/backend.sh start), and
 * waiting for its answers, which Parse hands to the main looper.
 */
public final class Backend {
    private Backend() {
    }

    /** Signs up a new user with a unique name (and the email, when given) and leaves it signed in. */
    public static User signUp(String email) throws ParseException {
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.logOut();
        }
        User user = new User();
        String name = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        user.setUsername(name);
        user.setPassword("secret");
        if (email != null) {
            user.setEmail(email.replace("@", "+" + name + "@"));
        }
        user.signUp();
        return user;
    }

    /**
     * Creates another user through the REST API, with the fields given as JSON, and returns it
     * fetched, while the signed-in user stays signed in.
     */
    public static User createUser(String fields) throws Exception {
        JSONObject body = new JSONObject(fields);
        body.put("username", "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        body.put("password", "secret");
        String id = master("POST", "users", body.toString()).getString("objectId");
        return (User) ParseObject.createWithoutData(User.class, id).fetch();
    }

    /** One REST call with the master key, for data that no user of the app may write. */
    public static JSONObject master(String method, String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("X-Parse-Application-Id", "ixlero");
        http.setRequestProperty("X-Parse-Master-Key", "ixlero-master");
        http.setRequestProperty("Content-Type", "application/json");
        if (json != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        boolean ok = http.getResponseCode() < 400;
        try (InputStream in = ok ? http.getInputStream() : http.getErrorStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!ok) {
                throw new AssertionError(method + " " + path + ": " + answer);
            }
            return new JSONObject(answer);
        }
    }

    /**
     * Ends the signed-in user's session on the backend and waits until the backend refuses its token: a
     * request that ran alongside the delete may keep the token in the server's cache a few seconds.
     */
    public static void endSession(User user) throws Exception {
        String where = URLEncoder.encode("{\"sessionToken\":\"" + user.getSessionToken() + "\"}", "UTF-8");
        String id = master("GET", "sessions?where=" + where, null).getJSONArray("results").getJSONObject(0).getString("objectId");
        master("DELETE", "sessions/" + id, null);
        await(() -> {
            try {
                user.fetch();
                return false;
            } catch (ParseException e) {
                return e.getCode() == ParseException.INVALID_SESSION_TOKEN;
            }
        });
    }

    /** The mails the backend's mail stand-in wrote to this address, oldest first. */
    public static List<JSONObject> mails(String to) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        File[] files = new File("target/mail").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                JSONObject mail = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (to.equals(mail.optString("to"))) {
                    found.add(mail);
                }
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
