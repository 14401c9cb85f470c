/*
 * Maps each stored setting of the push client to a SharedPreferences key name by prefixing a fixed
 * stem. Current keys start with "belnovex_" and legacy ones with "fp_". One lazily created
 * instance serves every caller, and callers pass the returned names to FPPreferences.
 */
package com.belnovex.android;

/**
 * Preference keys of the push client. The "del" keys are the legacy names that
 * FPUtility.migrateLegacyPrefs copies to the current ones.
 */
public class FPPrefConstants {
    /**
     * Prefix of the current keys; for example getToken() yields "belnovex_token".
     */
    private static final String KEY = "belnovex_";
    /**
     * Prefix of the legacy keys; getDelToken() yields "fp_token", the counterpart of getToken().
     */
    private static final String OLD = "fp_";
    private static FPPrefConstants instance;

    /**
     * Creates the single instance on first use; synchronized so two threads calling first at the
     * same time still share one object.
     */
    public static synchronized FPPrefConstants getInstance() {
        if (instance == null)
            instance = new FPPrefConstants();
        return instance;
    }

    public String getToken() { return KEY + "token"; }
    public String getDelToken() { return OLD + "token"; }
    public String getTokenIdx() { return KEY + "token_idx"; }
    public String getDelTokenIdx() { return OLD + "token_idx"; }
    public String getAppKey() { return KEY + "app_key"; }
    public String getDelAppKey() { return OLD + "app_key"; }
    /**
     * Unlike every other key here, this one has no legacy counterpart.
     */
    public String getPublicKey() { return KEY + "public_key"; }
    public String getSdkVersion() { return KEY + "sdk_version"; }
    public String getDelSdkVersion() { return OLD + "sdk_version"; }
    public String getBelnoVexVersion() { return KEY + "version"; }
    public String getDelBelnoVexVersion() { return OLD + "version"; }
    public String getAppVersionCode() { return KEY + "app_version_code"; }
    public String getDelAppVersionCode() { return OLD + "app_version_code"; }
    public String getAppVersionName() { return KEY + "app_version_name"; }
    public String getDelAppVersionName() { return OLD + "app_version_name"; }
    public String getCountryCode() { return KEY + "country_code"; }
    public String getDelCountryCode() { return OLD + "country_code"; }
    public String getTimezone() { return KEY + "timezone"; }
    public String getDelTimezone() { return OLD + "timezone"; }
    /**
     * Like every method here, this only returns a key name, "belnovex_is_encrypt_identity", even
     * though the name reads like a flag.
     */
    public String isEncryptIdentity() { return KEY + "is_encrypt_identity"; }
    public String delIsEncryptIdentity() { return OLD + "is_encrypt_identity"; }
    public String getIdentity() { return KEY + "identity"; }
    public String getDelIdentity() { return OLD + "identity"; }
    public String getDeviceTag() { return KEY + "device_tag"; }
    public String getDelDeviceTag() { return OLD + "device_tag"; }
    public String getPushReceive() { return KEY + "push_receive"; }
    public String getDelPushReceive() { return OLD + "push_receive"; }
    public String getAdPushReceive() { return KEY + "ad_push_receive"; }
    public String getDelAdPushReceive() { return OLD + "ad_push_receive"; }
}
