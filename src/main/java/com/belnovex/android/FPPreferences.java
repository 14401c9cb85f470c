/*
 * Wraps one private SharedPreferences file for the push client, shared as one instance per
 * application object. put chooses the typed setter from the value's runtime type. Each change is
 * written with commit, so a read right after a write sees it.
 */
package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push client's one SharedPreferences file.
 */
public class FPPreferences {
    private static final String PREF_NAME = "belnovex_pref";
    private static FPPreferences instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    /**
     * The context is already the application context here, because getInstance is the only caller
     * and passes it in.
     */
    private FPPreferences(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // One instance per application object (a new one when the application is created again)
    public static synchronized FPPreferences getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext())
            instance = new FPPreferences(context.getApplicationContext());
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    /**
     * Boolean, Integer, Long and Float keep their type. Anything else, such as a Double, is stored
     * as its toString. A null value stores a null string, which SharedPreferences treats as
     * removing the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    // "" when absent: FPUtility hands the stored public key straight to Base64.decode
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException. For example, a
     * value saved with put(k, 5L) is a long and must not be read with getInt.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
