// Stand-in for Firebase Remote Config (not served by any registry). A fetch reads a JSON object of
// key to value from the system property sport24.remoteconfig.root followed by "config.json"
// (the stand-in server here); at most once per minimum fetch interval, later calls activate the
// values already fetched. Without that property no fetch succeeds and no value is active.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private Map<String, String> mFetched = new HashMap<>();
    private Map<String, String> mActive = new HashMap<>();
    private long mMinimumFetchIntervalInSeconds = 43200;
    private long mLastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        mMinimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    /** Succeeds with true when the activated values differ from the ones active before. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(mExecutor, () -> {
            if (mLastFetchMillis == 0 || System.currentTimeMillis() - mLastFetchMillis >= mMinimumFetchIntervalInSeconds * 1000) {
                mFetched = fetch();
                mLastFetchMillis = System.currentTimeMillis();
            }
            boolean changed = !mFetched.equals(mActive);
            mActive = mFetched;
            return changed;
        });
    }

    private static Map<String, String> fetch() throws Exception {
        String root = System.getProperty("sport24.remoteconfig.root");
        if (root == null) {
            throw new IllegalStateException("sport24.remoteconfig.root is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(root + "config.json").openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        try (InputStream input = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = input.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : mActive.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** 0 for a missing key or a value that is no number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True for "true" (any case) or "1", false for a missing key or any other value. */
    public boolean getBoolean(String key) {
        String value = getString(key).trim();
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** "" for a missing key. */
    public String getString(String key) {
        String value = mActive.get(key);
        return value != null ? value : "";
    }
}
