/*
 * Stand-in for Firebase Remote Config client: in-app defaults from an XML resource
 * (<defaultsMap><entry><key/><value/></entry></defaultsMap>), fetch and activate, getString.
 * There is no Remote Config server here, so a fetch succeeds with no values and activating it
 * changes nothing; getString then answers the defaults.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final Context mContext;
    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mActivated = new HashMap<>();
    private Map<String, String> mFetched;

    private FirebaseRemoteConfig(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context", e);
        }
        // One instance per application (a new application, as in each Robolectric test, starts afresh).
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new FirebaseRemoteConfig(app);
        }
        return sInstance;
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser parser = mContext.getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) defaults.put(key, value == null ? "" : value);
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            mDefaults.clear();
            mDefaults.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** Fetches the server's values; with no server there are none, so they are an empty set. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        mFetched = new HashMap<>();
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values active; answers whether the active values changed. */
    public synchronized Task<Boolean> activate() {
        if (mFetched == null) {
            return Tasks.forResult(false);
        }
        boolean changed = !mFetched.equals(mActivated);
        mActivated = mFetched;
        mFetched = null;
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        if (mActivated.containsKey(key)) return mActivated.get(key);
        if (mDefaults.containsKey(key)) return mDefaults.get(key);
        return "";
    }
}
