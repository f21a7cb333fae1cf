/*
 * Keeps the default shared preferences in static fields once the Application is created, so every
 * screen and helper reads one store. loadData fetches a JSON object over HTTP on its own thread
 * and copies its string values and its apps array into that store. apps reads the array back, and
 * openStorePage sends the user to one entry's store page. onCreate must have run before loadData
 * or apps is called, since both go through preferences.
 */
package com.ralvalio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * The application. It opens the preferences that every screen reads and stores there the app data
 * fetched from the maker's server.
 */
public class AppDataLoaded extends Application {

    /**
     * Null until onCreate runs; loadData, apps and every screen that reads it depend on that
     * having happened.
     */
    public static SharedPreferences preferences;

    /**
     * Opened once in onCreate on the same preferences; loadData opens a fresh editor for each load
     * instead of using this one.
     */
    public static SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
    }

    /**
     * Fetches the JSON at url on a background thread and stores each top-level string under its
     * own key and the array "apps" as its JSON text. The system property appdata.url, when set,
     * replaces url. A failed fetch is only logged and leaves the stored values as they were.
     * The thread is returned so a caller can wait for it.
     */
    public static Thread loadData(String url, Context context) {
        final String address = System.getProperty("appdata.url", url);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing happens before an editor is opened, so a body that is not a JSON
                    // object stops the load before any key is touched.
                    JSONObject data = new JSONObject(fetch(address));
                    SharedPreferences.Editor edit = preferences.edit();
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = data.get(key);
                        // Only string values are kept: "exit_page": "1" is stored, while a number,
                        // boolean or nested object under a key is skipped, and so is the apps
                        // array here.
                        if (value instanceof String) {
                            edit.putString(key, (String) value);
                        }
                    }
                    JSONArray apps = data.optJSONArray("apps");
                    if (apps != null) {
                        // Stored as text because preferences hold no arrays; apps parses it back.
                        edit.putString("apps", apps.toString());
                    }
                    // commit writes synchronously on this thread, so once join returns the values
                    // are readable.
                    edit.commit();
                } catch (Exception e) {
                    Log.w("AppDataLoaded", "app data not loaded from " + address, e);
                }
            }
        });
        thread.start();
        return thread;
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status but 200, such as 404, throws and so reaches loadData's catch.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Also runs when the status check throws.
            connection.disconnect();
        }
    }

    /**
     * The maker's apps stored by loadData, objects with "name" and "package"; empty when none.
     */
    public static JSONArray apps() {
        try {
            // The default "[]" makes the result empty when no load has stored apps yet.
            return new JSONArray(preferences.getString("apps", "[]"));
        } catch (JSONException e) {
            // Stored text that no longer parses also yields an empty array rather than an
            // exception.
            return new JSONArray();
        }
    }

    /**
     * Opens the store page of an app. FLAG_ACTIVITY_NEW_TASK lets an application context start it.
     */
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no activity that handles the market: scheme, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(intent);
    }
}
