/*
 * Holds string keys shared across the app: the preference file name and keys that
 * VerticalAppPrefrence reads and writes, plus other intent and package names.
 */
package kr.co.raltalin.verticalapp.jomyungseop.common;

public final class Constants {
    // SharedPreference
    public static final String SHARED_PREFERENCE_VERTICAL_APP = "shared_preference_vertical_app";
    /**
     * Application uses this as both the Remote Config parameter name and the preference key under
     * which the fetched JSON is stored; the next constant is used the same way.
     */
    public static final String SHARED_PREFERENCE_APP_CONSTRUCT_UI = "construct_ui_jomyungseop";
    public static final String SHARED_PREFERENCE_APP_COMMON_CONSTRUCT_UI = "common_ui";

    public static final String SHARED_PREFERENCE_APP_PUSH_ON_OFF = "push_on_off";
    public static final String SHARED_PREFERENCE_APP_NOTICE_CURRENT_DATE = "notice_current_date";
    public static final String SHARED_PREFERENCE_APP_NOT_SHOWING_NOTICE = "not_showing_notice";
    public static final String SHARED_PREFERENCE_APP_CURRENT_DATE = "current_date";
    public static final String SHARED_PREFERENCE_APP_NOT_SHOWING_EVENT = "not_showing_event";

    // Intent key
    public static final String INTENT_KEY_SETTING_CONTACT = "setting_contact";

    // package
    public static final String SBS_APP_PACKAGE_NAME = "kr.co.raltalin.videoplayer";

}
