/*
 * Static wrapper over two SharedPreferences stores: a private named file and the default
 * preferences. makeInstance lazily creates both stores and one cached editor for each, so every
 * public method calls it first, and only the Context from the first call matters. The two UI
 * config values are stored as raw JSON and parsed with Gson on each read. When nothing is stored,
 * the getters return a new empty object. The other settings are booleans and date strings, written
 * synchronously through the shared editor.
 */
package kr.co.raltalin.verticalapp.jomyungseop.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import kr.co.raltalin.verticalapp.jomyungseop.network.data.CommonConfigConstructUI;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.RemoteConfigConstructUI;

public class VerticalAppPrefrence {

    /**
     * Cached for the life of the process once the first call creates it.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;

    private static SharedPreferences defaultPref;
    private static SharedPreferences.Editor defaultEditor;

    private static void makeInstance(Context context) {
        if (pref == null)
            pref = context.getSharedPreferences(Constants.SHARED_PREFERENCE_VERTICAL_APP, Context.MODE_PRIVATE);
        // One editor is shared by all setters that use it, so a commit also writes any put still
        // pending from another caller.
        if (editor == null)
            editor = pref.edit();

        if (defaultPref == null)
            defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultEditor == null)
            defaultEditor = defaultPref.edit();
    }

    /**
     * Empties both stores; each commit blocks until that store is written.
     */
    public static void removeDatas(Context context) {
        makeInstance(context);
        editor.clear();
        editor.commit();

        defaultEditor.clear();
        defaultEditor.commit();
    }

    public static void setContructUI(Context context, String contructUI) {
        makeInstance(context);
        // Uses a fresh editor with apply: memory is updated immediately and the disk write happens
        // later.
        pref.edit().putString(Constants.SHARED_PREFERENCE_APP_CONSTRUCT_UI, contructUI).apply();
    }

    public static RemoteConfigConstructUI getContructUI(Context context) {
        makeInstance(context);
        // An empty default means nothing has been stored yet.
        String contructUI = pref.getString(Constants.SHARED_PREFERENCE_APP_CONSTRUCT_UI, "");
        RemoteConfigConstructUI remoteConfigConstructUI = new RemoteConfigConstructUI();
        // For example, an empty string returns new RemoteConfigConstructUI(), while stored JSON
        // returns the object Gson builds from it.
        if (!contructUI.isEmpty())
            remoteConfigConstructUI = new Gson().fromJson(contructUI, RemoteConfigConstructUI.class);
        return remoteConfigConstructUI;
    }

    public static void setCommonContructUI(Context context, String contructUI) {
        makeInstance(context);
        pref.edit().putString(Constants.SHARED_PREFERENCE_APP_COMMON_CONSTRUCT_UI, contructUI).apply();
    }

    public static CommonConfigConstructUI getCommonContructUI(Context context) {
        makeInstance(context);
        String commonUI = pref.getString(Constants.SHARED_PREFERENCE_APP_COMMON_CONSTRUCT_UI, "");
        CommonConfigConstructUI commonConfigConstructUI = new CommonConfigConstructUI();
        // Same rule as getContructUI: empty gives a new object, otherwise the value is parsed with
        // Gson.
        if (!commonUI.isEmpty())
            commonConfigConstructUI = new Gson().fromJson(commonUI, CommonConfigConstructUI.class);
        return commonConfigConstructUI;
    }

    // app push
    public static void setPushOnOff(Context context, boolean pushOnOff) {
        makeInstance(context);
        editor.putBoolean(Constants.SHARED_PREFERENCE_APP_PUSH_ON_OFF, pushOnOff);
        editor.commit();
    }

    public static Boolean getPushOnOff(Context context) {
        makeInstance(context);
        // Defaults to true, so push counts as on until it is explicitly turned off.
        return pref.getBoolean(Constants.SHARED_PREFERENCE_APP_PUSH_ON_OFF, true);
    }

    // Setting of notice
    public static void setNoticeCurrentDate(Context context, String currentDate) {
        makeInstance(context);
        editor.putString(Constants.SHARED_PREFERENCE_APP_NOTICE_CURRENT_DATE, currentDate);
        editor.commit();
    }

    public static String getNoticeCurrentDate(Context context) {
        makeInstance(context);
        // Returns an empty string when no date has been stored.
        return pref.getString(Constants.SHARED_PREFERENCE_APP_NOTICE_CURRENT_DATE, "");
    }

    public static void setNotShowingNotice(Context context, boolean b) {
        makeInstance(context);
        editor.putBoolean(Constants.SHARED_PREFERENCE_APP_NOT_SHOWING_NOTICE, b);
        editor.commit();
    }

    public static Boolean getNotShowingNotice(Context context) {
        makeInstance(context);
        // Defaults to false when never set.
        return pref.getBoolean(Constants.SHARED_PREFERENCE_APP_NOT_SHOWING_NOTICE, false);
    }

    // Setting of event
    public static void setCurrentDate(Context context, String currentDate) {
        makeInstance(context);
        editor.putString(Constants.SHARED_PREFERENCE_APP_CURRENT_DATE, currentDate);
        editor.commit();
    }

    public static String getCurrentDate(Context context) {
        makeInstance(context);
        // Returns an empty string when no date has been stored.
        return pref.getString(Constants.SHARED_PREFERENCE_APP_CURRENT_DATE, "");
    }

    public static void setNotShowingEvent(Context context, boolean b) {
        makeInstance(context);
        editor.putBoolean(Constants.SHARED_PREFERENCE_APP_NOT_SHOWING_EVENT, b);
        editor.commit();
    }

    public static Boolean getNotShowingEvent(Context context) {
        makeInstance(context);
        // Defaults to false when never set.
        return pref.getBoolean(Constants.SHARED_PREFERENCE_APP_NOT_SHOWING_EVENT, false);
    }

}
