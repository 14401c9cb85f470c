/*
 * Stores this app's SDK settings in preferences through FPPreferences, and in an XML file on
 * external storage that is shared by package name, and builds device and request values from them.
 * Most preference getters read the current key and fall back to the matching Del key when the
 * current one is absent; migrateLegacyPrefs copies the Del values onto the current keys and
 * removes the Del keys. In the XML file, a root holds one element named after each package, each
 * with APP children keyed by an app key and holding IDX, TOKEN, MODEL, OS and SDK text. setXmlNode
 * writes these entries, getFileValue reads them and deleteXmlNode removes one.
 * getInstanceWithContext must run before any method that touches preferences or PackageManager,
 * because the Context is a static field shared by the single instance.
 */
package com.belnovex.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class FPUtility {
    /**
     * Set only by getInstanceWithContext and shared by every caller of the singleton; getInstance
     * leaves it untouched, so it stays null until some caller supplies a Context.
     */
    private static Context context;
    /**
     * readXmlDocument reads this field directly, so prepareXmlFile or getXmlFile has to set it
     * before any parse.
     */
    private File xmlFile;
    /**
     * A dot-prefixed folder at the external storage root, computed once when the class loads;
     * every package on the device that uses this code resolves to the same folder and file.
     */
    private static final String belnoVexDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.BelnoVex/";
    private static final String belnoVexXmlPath = belnoVexDir + "belnoVex.xml";
    private static FPUtility instance = null;

    /**
     * Fixed paths of su and busybox binaries, superuser packages and the folders that hold them.
     */
    private final String[] rootBinaryPaths = {
            "/sbin/su", "/system/su", "/system/bin/su",
            "/system/bin/busybox", "/system/sbin/su", "/system/xbin/su",
            "/system/xbin/mu", "/system/xbin/busybox", "/system/bin/.ext/.su",
            "/system/usr/su-backup", "/data/data/com.noshufou.android.su",
            "/system/app/Superuser.apk", "/system/app/SuperUser.apk", "/system/app/su.apk",
            "/system/bin/.ext", "/system/xbin/.ext", "/data/local/xbin/su",
            "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/data/local/su", "/su/bin/su",
            "/data/local/bin", "/data/local/xbin", "/su/bin/", "/system/bin/failsafe/",
            "/system/sd/xbin/", "/system/usr/we-need-root/"
    };

    /**
     * Fixed system directory paths.
     */
    private final String[] systemPaths = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"
    };

    /**
     * mkdir creates only the last path level, so this depends on the external storage root already
     * existing; xmlFile is then reset to the fixed path whether or not the folder was created.
     */
    private void prepareXmlFile() {
        File belnoVexRootDir = new File(belnoVexDir);
        if (!belnoVexRootDir.exists()) {
            belnoVexRootDir.mkdir();
        }
        xmlFile = new File(belnoVexXmlPath);
    }

    /**
     * Lazily binds the field to the fixed path, so callers get the same File object that
     * prepareXmlFile set.
     */
    private File getXmlFile() {
        if (xmlFile == null) {
            xmlFile = new File(belnoVexXmlPath);
        }
        return xmlFile;
    }

    /**
     * Returns a parsed DOM, or null when the file is missing, empty or unparseable. Parser errors
     * are logged and any other Throwable is swallowed, so callers must treat null as "no data".
     */
    private Document readXmlDocument() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // File.length returns 0 both for an empty file and for one that does not exist, so
            // this one check covers both cases and keeps the parser from failing on empty input.
            if (xmlFile.length() == 0) {
                return null;
            }
            return db.parse(xmlFile);
        } catch (ParserConfigurationException e) {
            FPLogger.e("ReadFile Error", "", e);
        } catch (SAXException e) {
            FPLogger.e("ReadFile Error", "", e);
        } catch (IOException e) {
            FPLogger.e("ReadFile Error", "", e);
        } catch (Throwable throwable) {
            return null;
        }
        return null;
    }

    /**
     * Creates the shared instance on first use. Unlike getInstanceWithContext it never sets
     * context.
     */
    protected static FPUtility getInstance() {
        if (instance == null)
            instance = new FPUtility();
        return instance;
    }


    /**
     * Every call replaces the static context, even when the instance already exists, so the last
     * Context passed is the one all later calls use.
     */
    protected static FPUtility getInstanceWithContext(Context _context) {
        if (instance == null)
            instance = new FPUtility();

        context = _context;
        return instance;
    }

    /**
     * Checks only the current key, so a value still held under the Del key counts as absent here
     * even though isAdPushReceive would read it.
     */
    protected boolean hasAdPushReceive() {

        return FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getAdPushReceive());

    }

    /**
     * Both the Del key and the current key are removed, because the getters fall back to the Del
     * key when the current one is missing; removing only the current key would make an old value
     * visible again. The Del key is removed through the raw SharedPreferences editor, with commit
     * writing synchronously.
     */
    protected void clearPushReceive() {

        FPPreferences.getInstance(context).getSharedPreferences().edit().remove(FPPrefConstants.getInstance().getDelPushReceive()).commit();
        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getPushReceive());
    }

    /**
     * Same two-key removal as clearPushReceive, so isAdPushReceive reads false afterwards instead
     * of falling back.
     */
    protected void clearAdPushReceive() {

        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getDelAdPushReceive());
        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getAdPushReceive());
    }

    /**
     * Removes both keys so getStoredIdentity returns neither value. The encrypted-identity flag is
     * kept.
     */
    protected void clearIdentity() {

        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getDelIdentity());
        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getIdentity());
    }

    /**
     * Clears both keys so getDeviceTags returns an empty list rather than the Del-key tags.
     */
    protected void clearDeviceTag() {

        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getDelDeviceTag());
        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getDeviceTag());
    }

    /**
     * Clearing both keys makes hasTokenIdx false, since it checks either key.
     */
    protected void clearTokenIdx() {

        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getDelTokenIdx());
        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getTokenIdx());

    }

    protected void clearToken() {

        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getDelToken());
        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getToken());
    }

    protected void clearAppKey() {

        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getDelAppKey());
        FPPreferences.getInstance(context).remove(FPPrefConstants.getInstance().getAppKey());

    }


    /**
     * Hashes the stored identity once and sets the flag through storeIdentity. The flag check
     * keeps a second call from hashing an already hashed value. An empty identity comes back from
     * sha512Hex unchanged but is still marked as encrypted.
     */
    protected void encryptStoredIdentity() {
        if (!isIdentityEncrypted()) {

            storeIdentity(sha512Hex(getStoredIdentity()));

        }
    }


    /**
     * A static switch that gates every XML file read, write and delete in this class.
     */
    protected boolean isFileAccessEnabled() {
        return FPConstants.fileAccessEnabled;
    }

    /**
     * Returns "" when the package lookup fails, so callers get a string rather than null.
     */
    protected String getInstalledVersionName() {
        PackageManager packageManager = context.getPackageManager();
        String version = "";
        try {
            version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns -1 when the package lookup fails, which no installed build reports as a real version
     * code.
     */
    protected int getInstalledVersionCode() {
        PackageManager packageManager = context.getPackageManager();
        int version = -1;
        try {
            version = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    protected String getAndroidSdkInt() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Fixed SDK build string that is stored and compared through setSdkVersion and
     * getStoredSdkVersion.
     */
    protected String getBelnoVexSdkVersion() {
        return "3502";
    }

    protected String getDeviceModel() {
        return Build.MODEL;
    }

    protected String getOsVersion() {
        return Build.VERSION.RELEASE;

    }

    /**
     * Offset of the default zone at this moment, daylight saving included, converted from
     * milliseconds to minutes: UTC+9 gives 32400000 / 60000 = 540, and UTC-5 gives -300.
     */
    protected int getTimezoneOffsetMinutes() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis()) / (60 * 1000);
    }

    /**
     * Maps the default locale's country to the numeric code in the table. A two-letter country is
     * compared with cd_2, a three-letter one with cd_3, and any other length (including an empty
     * country) leaves -1. The loop does not stop at a match, so the last matching row wins. A JSON
     * or null error during the scan also yields -1, unless a match was already found. For example,
     * a locale country "FR" has length 2, so only cd_2 values are compared.
     */
    protected int resolveCountryCode() {
        int countryCode = -1;

        try {
            String country = Locale.getDefault().getCountry();
            JSONArray codes = BelnoVexCountryCode.getCountryCodes();
            if (country.trim().length() == 2) {
                for (int i = 0; i < codes.length(); i++) {
                    JSONObject code = (JSONObject) codes.get(i);
                    String tmp = code.optString("cd_2");
                    if (country.trim().equals(tmp)) {
                        // optInt gives 0 when a matching row lacks cd_num, so a match can also
                        // produce 0.
                        countryCode = code.optInt("cd_num");
                    }
                }
            } else if (country.trim().length() == 3) {
                for (int i = 0; i < codes.length(); i++) {
                    JSONObject code = (JSONObject) codes.get(i);
                    String tmp = code.optString("cd_3");
                    if (country.trim().equals(tmp)) {
                        countryCode = code.optInt("cd_num");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return countryCode;
    }

    /**
     * Walks every stored preference and, for each Del key that has a current counterpart, copies
     * the value to the current key and then removes the Del key with a synchronous commit. Keys
     * outside this mapping, such as the device tag and public key, are left as they are, so their
     * getters still rely on the Del-key fallback.
     */
    protected void migrateLegacyPrefs() {
        Map<String, ?> keys = FPPreferences.getInstance(context).getSharedPreferences().getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            String setKey = null;

            if (FPPrefConstants.getInstance().getDelToken().equals(key)) {
                setKey = FPPrefConstants.getInstance().getToken();
            } else if (FPPrefConstants.getInstance().getDelTokenIdx().equals(key)) {
                setKey = FPPrefConstants.getInstance().getTokenIdx();
            } else if (FPPrefConstants.getInstance().getDelAppKey().equals(key)) {
                setKey = FPPrefConstants.getInstance().getAppKey();
            } else if (FPPrefConstants.getInstance().getDelSdkVersion().equals(key)) {
                setKey = FPPrefConstants.getInstance().getSdkVersion();
            } else if (FPPrefConstants.getInstance().getDelBelnoVexVersion().equals(key)) {
                setKey = FPPrefConstants.getInstance().getBelnoVexVersion();
            } else if (FPPrefConstants.getInstance().getDelAppVersionCode().equals(key)) {
                setKey = FPPrefConstants.getInstance().getAppVersionCode();
            } else if (FPPrefConstants.getInstance().getDelAppVersionName().equals(key)) {
                setKey = FPPrefConstants.getInstance().getAppVersionName();
            } else if (FPPrefConstants.getInstance().getDelCountryCode().equals(key)) {
                setKey = FPPrefConstants.getInstance().getCountryCode();
            } else if (FPPrefConstants.getInstance().getDelTimezone().equals(key)) {
                setKey = FPPrefConstants.getInstance().getTimezone();
            } else if (FPPrefConstants.getInstance().delIsEncryptIdentity().equals(key)) {
                setKey = FPPrefConstants.getInstance().isEncryptIdentity();
            } else if (FPPrefConstants.getInstance().getDelIdentity().equals(key)) {
                setKey = FPPrefConstants.getInstance().getIdentity();
            } else if (FPPrefConstants.getInstance().getDelPushReceive().equals(key)) {
                setKey = FPPrefConstants.getInstance().getPushReceive();
            } else if (FPPrefConstants.getInstance().getDelAdPushReceive().equals(key)) {
                setKey = FPPrefConstants.getInstance().getAdPushReceive();
            }

            // setKey stays null for unmapped keys, which skips both the copy and the removal.
            if (!TextUtils.isEmpty(setKey)) {
                FPLogger.d("copyPrefs", "key : " + key + " ||  value : " + value.toString());
                FPPreferences.getInstance(context).put(setKey, value);
                FPPreferences.getInstance(context).getSharedPreferences().edit().remove(key).commit();
            }
        }
    }

    /**
     * Below Android M, storage permissions are granted at install time, so this returns true. From
     * Q on, an app not running in legacy external storage mode gets false at once, which makes
     * every XML file method return early. Otherwise both read and write permission must be granted
     * at runtime.
     */
    protected boolean hasStoragePermission() {

        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    !Environment.isExternalStorageLegacy()) {
                return false;
            }

            result = (context.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) &&
                    (context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED);
        }

        return result;
    }

    /**
     * The literal "null" keeps later tag lookups and element names working with a plain string
     * instead of failing on a null name.
     */
    protected String getAppPackageName() {
        String packageName = context.getPackageName();
        return packageName == null ? "null" : packageName;
    }

    /**
     * Reads from the shared XML file in one of three modes. With tag "PACKAGE" it returns this
     * package's element name when that element exists. With aFlag 3 it returns appKey itself when
     * an APP with that key exists, which acts as an existence test. With aFlag 4 it returns the
     * text of the child named tag inside the APP whose key is appKey. Any other flag, a disabled
     * switch, a denied permission or a missing file gives "".
     */
    protected String getFileValue(String appKey, String tag, int aFlag) {

        if (!isFileAccessEnabled()) {
            FPLogger.i("getFileValue", "File Access False.");
            return "";
        }

        if (!hasStoragePermission()) {
            FPLogger.i("getFileValue", "Permission Denied.");
            return "";
        }

        prepareXmlFile();
        String resultValue = "";
        String packageName = getAppPackageName();

        Document doc = readXmlDocument();
        // Covers both the empty-file case and parse failures from readXmlDocument.
        if (doc == null) return "";

        try {
            // getElementsByTagName searches the whole document, so the first element with this
            // package's name in document order is used.
            Node nodeRoot = doc.getElementsByTagName(packageName).item(0);

            if (tag.equals("PACKAGE")) {
                if (nodeRoot != null) {
                    resultValue = nodeRoot.getNodeName();
                }

            } else {
                if (nodeRoot != null && packageName.equals(nodeRoot.getNodeName())) {
                    NodeList nodeList = nodeRoot.getChildNodes();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node item = nodeList.item(i);
                        // Indented files contain whitespace text nodes named "#text" between
                        // elements; matching on "APP" skips them.
                        if ("APP".equals(item.getNodeName())) {
                            if (aFlag == 3) {
                                if (item.getAttributes() != null) {
                                    // An APP element without a key attribute makes getNamedItem
                                    // return null. The resulting NullPointerException is caught
                                    // below, and the method returns whatever resultValue holds at
                                    // that point.
                                    if (appKey.equals(item.getAttributes().getNamedItem("key").getNodeValue())) {
                                        return item.getAttributes().getNamedItem("key").getNodeValue();
                                    }
                                }
                            } else {

                                NodeList itemChild = item.getChildNodes();
                                for (int ii = 0; ii < itemChild.getLength(); ii++) {
                                    Node item01 = itemChild.item(ii);
                                    if (item01.getTextContent() != null) {
                                        if (tag.equals(item01.getNodeName())) {
                                            if (aFlag == 4) {
                                                if (appKey.equals(item.getAttributes().getNamedItem("key").getNodeValue())) {
                                                    resultValue = item01.getTextContent();
                                                    // This break leaves only the child loop, so the scan
                                                    // goes on over later APP elements, and a later APP
                                                    // with the same key overwrites the result.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return resultValue;
    }

    /**
     * Parses the input with one pattern and reformats it with another, both using the default
     * locale and time zone; e.g. input pattern yyyyMMddHHmm with output pattern HH:mm turns a
     * 12-digit stamp into its hour and minute. Returns "" when the input does not match its
     * pattern.
     */
    protected String formatDate(String aInputPattern, String aOutputPattern, String aInputDateStr) {
        String ret = "";
        try {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(aInputPattern);
            final Date date = simpleDateFormat.parse(aInputDateStr);
            final SimpleDateFormat formatter = new SimpleDateFormat(aOutputPattern);
            ret = formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Request map for the server. token_idx is the RSA-encrypted "idx,time" value from
     * buildEncryptedToken, and country is an Integer that is -1 when the locale could not be
     * mapped.
     */
    protected HashMap<Object, Object> buildRequestParams(String appId, String appKey) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("appid", appId);
        params.put("appkey", appKey);
        params.put("token_idx", buildEncryptedToken(appId));
        params.put("device_type", "A");
        params.put("country", resolveCountryCode());
        return params;
    }

    /**
     * Stores the given int under the timezone key; getStoredTimezone reads it back with -1 as the
     * default.
     */
    protected void setTimezone(int aCountryCode) {
        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getTimezone(), aCountryCode);
    }

    protected void setToken(String aToken) {
        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getToken(), aToken);
    }

    /**
     * Joins the tags with commas; getDeviceTags splits on commas, so a tag that itself contains a
     * comma comes back as two tags.
     */
    protected void setDeviceTag(ArrayList aTags) {
        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getDeviceTag(), TextUtils.join(",", aTags));
    }

    /**
     * Serializes the DOM with a default identity Transformer, replacing the file's contents.
     * Errors are only printed, so the caller cannot tell whether the write happened.
     */
    protected void saveXmlDocument(Document aDoc, File aFile) {
        try {
            DOMSource source = new DOMSource(aDoc);

            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.transform(source, new StreamResult(aFile));
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

    }


    protected void setPushReceive(boolean aValue) {

        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getPushReceive(), aValue);

    }


    /**
     * Returns false for null or empty input and, when the listener is a
     * NetworkUtility.ObjectListener, reports the given code and message to it. Listeners of other
     * types are not notified.
     */
    protected boolean validateNotEmpty(String aString, String aErrCode, String aErrMsg, Object aListener) {

        if (TextUtils.isEmpty(aString)) {
            if (aListener != null) {
                if (aListener instanceof NetworkUtility.ObjectListener) {
                    ((NetworkUtility.ObjectListener) aListener).onError(aErrCode, aErrMsg);
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Finds this package's element, then the first APP whose key equals appKey, and overwrites the
     * text of its IDX, TOKEN, MODEL, OS and SDK children. Children that are missing are not
     * created. Returns true only when such an APP was found. setXmlNode appends a new APP whenever
     * this returns false.
     */
    protected boolean updateAppNode(String packageName, String appKey, String idx, String token, String model, String os, String sdk, Document doc) {

        try {
            Node nodeRoot = doc.getElementsByTagName(packageName).item(0);

            if (nodeRoot != null && packageName.equals(nodeRoot.getNodeName())) {
                NodeList nodeList = nodeRoot.getChildNodes();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node app = nodeList.item(i);
                    if ("APP".equals(app.getNodeName())) {
                        // Whitespace text nodes are already filtered out by the name check; the
                        // attribute check guards only against elements with no attribute map.
                        if (app.getAttributes() != null) {

                            FPLogger.d("checkAppkeyAndUpdate", "xml Appkey : " + app.getAttributes().getNamedItem("key").getNodeValue());
                            // A matching APP that has no key attribute throws here. The exception
                            // is caught below and turns into false, so the caller appends a new
                            // entry.
                            if (app.getAttributes().getNamedItem("key").getNodeValue().equals(appKey)) {
                                NodeList itemChild = app.getChildNodes();
                                for (int j = 0; j < itemChild.getLength(); j++) {
                                    Node temp = itemChild.item(j);
                                    if ("IDX".equals(temp.getNodeName())) {
                                        temp.setTextContent(idx);
                                    } else if ("TOKEN".equals(temp.getNodeName())) {
                                        temp.setTextContent(token);
                                    } else if ("MODEL".equals(temp.getNodeName())) {
                                        temp.setTextContent(model);
                                    } else if ("OS".equals(temp.getNodeName())) {
                                        temp.setTextContent(os);
                                    } else if ("SDK".equals(temp.getNodeName())) {
                                        temp.setTextContent(sdk);
                                    }
                                }
                                // Returns after the first match, so any later APP with the same
                                // key keeps its old values.
                                return true;
                            }
                        }
                    }
                }
                return false;

            } else {
                return false;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the current key and, only when it is absent, the Del key. The same pattern is used by
     * every getStored getter that has a Del counterpart.
     */
    protected String getStoredAppKey() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getAppKey())) {

            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getAppKey());

        } else {
            // Migration
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDelAppKey());
        }
    }

    /**
     * The key is Base64 text of an X.509 SubjectPublicKeyInfo. The target's default-charset bytes
     * are encrypted with RSA PKCS#1 v1.5 padding and returned as unwrapped Base64. PKCS#1 padding
     * limits the input to key bytes minus 11, e.g. 245 bytes for a 2048-bit key.
     */
    protected String encryptWithRsa(String aPublicKey, String aTarget) {
        Cipher cipher;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(aPublicKey, Base64.DEFAULT));
            PublicKey publicKey = keyFactory.generatePublic(spec);
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            return Base64.encodeToString(cipher.doFinal(aTarget.getBytes()), Base64.NO_WRAP);

        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return aTarget;
    }


    /**
     * Records appKey, idx and token for this package in the shared XML file, together with the
     * device model, OS release and API level. Nothing happens when file access is off, permission
     * is missing, or idx or token is empty. A missing or empty file is written fresh; otherwise
     * the file is parsed and the package's APP entry is updated or added, and the whole document
     * is saved back.
     */
    protected void setXmlNode(String appKey, String idx, String token) {
        try {
            if (!isFileAccessEnabled()) {
                FPLogger.i("setXmlNode", "File Access False.");
                return;
            }

            if (!hasStoragePermission()) {
                FPLogger.i("setXmlNode", "Permission Denied.");
                return;
            }

            if (TextUtils.isEmpty(idx)) {
                FPLogger.i("setXmlNode", "Idx is null");
                return;
            }

            if (TextUtils.isEmpty(token)) {
                FPLogger.i("setXmlNode", "Token is null");
                return;
            }

            FPLogger.e("setXmlNode", "IDX : " + idx + " | Token : " + token);

            prepareXmlFile();

            String packageName = getAppPackageName();
            String model = getDeviceModel();
            String os = getOsVersion();
            String sdk = getAndroidSdkInt();

            Document doc;
            File file = getXmlFile();

            // isFile is false for a missing path and length 0 for an empty file. Either way a
            // complete document is built from scratch instead of parsing.
            if (!file.isFile() || file.length() == 0) {
                file.createNewFile();
                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                serializer.setOutput(writer);
                // Writes the XML declaration with standalone set to true.
                serializer.startDocument(null, true);

                // Indented output puts whitespace text nodes between elements, which is why every
                // reader in this class matches on element names instead of child positions.
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

                serializer.startTag(null, "belnovex");
                // The package name becomes an element name. A name made of letters, digits,
                // underscores and dots, as well as the "null" fallback, is a valid XML name.
                serializer.startTag(null, packageName);

                serializer.startTag(null, "APP");
                serializer.attribute("", "key", appKey);
                serializer.startTag(null, "IDX");
                serializer.text(idx);
                serializer.endTag(null, "IDX");
                serializer.startTag(null, "TOKEN");
                serializer.text(token);
                serializer.endTag(null, "TOKEN");
                serializer.startTag(null, "MODEL");
                serializer.text(model);
                serializer.endTag(null, "MODEL");
                serializer.startTag(null, "OS");
                serializer.text(os);
                serializer.endTag(null, "OS");
                serializer.startTag(null, "SDK");
                serializer.text(sdk);
                serializer.endTag(null, "SDK");
                serializer.endTag(null, "APP");

                serializer.endTag(null, packageName);
                serializer.endTag(null, "belnovex");
                serializer.endDocument();
                serializer.flush();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    fos.write(writer.toString().getBytes());
                }
            } else {
                // The earlier length check means the file has content here, but it can still fail
                // to parse, in which case doc is null. The resulting NullPointerException is
                // caught at the end and nothing is written.
                doc = readXmlDocument();
                Node nodeRoot = doc.getElementsByTagName(packageName).item(0);
                if (nodeRoot != null && packageName.equals(nodeRoot.getNodeName())) {
                    // Zero children means an element such as <pkg/> with no whitespace inside. A
                    // package element that holds only whitespace text has children, so it goes to
                    // the update branch, where updateAppNode finds no match and a new APP is
                    // appended.
                    if (nodeRoot.getChildNodes().getLength() == 0) {
                        // item(0) of this list is the same element as nodeRoot, found again
                        // starting from the document root.
                        NodeList packageNodes = doc.getDocumentElement().getElementsByTagName(packageName);

                        Element app = doc.createElement("APP");
                        app.setAttribute("key", appKey);
                        Element eIdx = doc.createElement("IDX");
                        eIdx.appendChild(doc.createTextNode(idx));
                        Element eToken = doc.createElement("TOKEN");
                        eToken.appendChild(doc.createTextNode(token));
                        Element eModel = doc.createElement("MODEL");
                        eModel.appendChild(doc.createTextNode(model));
                        Element eOs = doc.createElement("OS");
                        eOs.appendChild(doc.createTextNode(os));
                        Element eSdk = doc.createElement("SDK");
                        eSdk.appendChild(doc.createTextNode(sdk));

                        app.appendChild(eIdx);
                        app.appendChild(eToken);
                        app.appendChild(eModel);
                        app.appendChild(eOs);
                        app.appendChild(eSdk);

                        packageNodes.item(0).appendChild(app);
                        saveXmlDocument(doc, file);
                    } else {
                        // Whatever happens inside the try, the document is saved afterwards, so
                        // any changes made before an exception are still written.
                        boolean isUpdate = false;
                        try {
                            isUpdate = updateAppNode(packageName, appKey, idx, token, model, os, sdk, doc);

                            if (!isUpdate) {
                                NodeList packageNodes = doc.getDocumentElement().getElementsByTagName(packageName);

                                Element app = doc.createElement("APP");
                                app.setAttribute("key", appKey);
                                Element eIdx = doc.createElement("IDX");
                                eIdx.appendChild(doc.createTextNode(idx));
                                Element eToken = doc.createElement("TOKEN");
                                eToken.appendChild(doc.createTextNode(token));
                                Element eModel = doc.createElement("MODEL");
                                eModel.appendChild(doc.createTextNode(model));
                                Element eOs = doc.createElement("OS");
                                eOs.appendChild(doc.createTextNode(os));
                                Element eSdk = doc.createElement("SDK");
                                eSdk.appendChild(doc.createTextNode(sdk));

                                app.appendChild(eIdx);
                                app.appendChild(eToken);
                                app.appendChild(eModel);
                                app.appendChild(eOs);
                                app.appendChild(eSdk);

                                packageNodes.item(0).appendChild(app);
                            }

                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                        saveXmlDocument(doc, file);
                    }
                } else {
                    // No node for this package yet: add the package node with its APP entry
                    Element root = doc.getDocumentElement();
                    Element packageElement = doc.createElement(packageName);

                    Element app = doc.createElement("APP");
                    app.setAttribute("key", appKey);
                    Element eIdx = doc.createElement("IDX");
                    eIdx.appendChild(doc.createTextNode(idx));
                    Element eToken = doc.createElement("TOKEN");
                    eToken.appendChild(doc.createTextNode(token));
                    Element eModel = doc.createElement("MODEL");
                    eModel.appendChild(doc.createTextNode(model));
                    Element eOs = doc.createElement("OS");
                    eOs.appendChild(doc.createTextNode(os));
                    Element eSdk = doc.createElement("SDK");
                    eSdk.appendChild(doc.createTextNode(sdk));

                    app.appendChild(eIdx);
                    app.appendChild(eToken);
                    app.appendChild(eModel);
                    app.appendChild(eOs);
                    app.appendChild(eSdk);

                    packageElement.appendChild(app);
                    root.appendChild(packageElement);
                    // xmlFile is the same File returned by getXmlFile above, so this writes to the
                    // file that was read.
                    saveXmlDocument(doc, xmlFile);
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    protected void setAdPushReceive(boolean aValue) {

        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getAdPushReceive(), aValue);

    }

    /**
     * Token value written by setToken; the Del key is read only when the current key is absent.
     */
    protected String getStoredToken() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getToken())) {

            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getToken());

        } else {
            // Migration
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDelToken());
        }
    }

    protected void setAppVersionCode(int aAppVersionCode) {
        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getAppVersionCode(), aAppVersionCode);
    }

    /**
     * Preference copy of the idx. buildEncryptedToken and getTokenIdxFromFile use it in preference
     * to the XML file's IDX.
     */
    protected void setTokenIdx(String aTokenIdx) {
        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getTokenIdx(), aTokenIdx);

    }

    protected String getStoredTokenIdx() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getTokenIdx())) {
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getTokenIdx());

        } else {
            // Migration
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDelTokenIdx());
        }
    }

    protected void setSdkVersion(String aSdkVersion) {
        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getSdkVersion(), aSdkVersion);


    }

    protected void setAppVersionName(String aAppVersionName) {
        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getAppVersionName(), aAppVersionName);
    }

    /**
     * True when either the current or the Del key exists, matching the getter's fallback.
     */
    protected boolean hasTokenIdx() {
        return FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getTokenIdx()) || FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getDelTokenIdx());
    }

    protected String getStoredSdkVersion() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getSdkVersion())) {
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getSdkVersion());

        } else {
            // Migration
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDelSdkVersion());
        }

    }

    protected void setBelnoVexVersion(String aBelnoVexVersion) {
        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getBelnoVexVersion(), aBelnoVexVersion);
    }

    protected void setIdentity(String aIdentity) {

        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getIdentity(), aIdentity);
    }

    /**
     * Counts either key, like hasTokenIdx.
     */
    protected boolean hasSdkVersion() {
        return FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getSdkVersion()) || FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getDelSdkVersion());

    }

    /**
     * Returns -1 when neither key holds a value.
     */
    protected int getStoredAppVersionCode() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getAppVersionCode())) {

            return FPPreferences.getInstance(context).getInt(FPPrefConstants.getInstance().getAppVersionCode(), -1);

        } else {
            // Migration
            return FPPreferences.getInstance(context).getInt(FPPrefConstants.getInstance().getDelAppVersionCode(), -1);
        }

    }

    /**
     * Base64 X.509 public key read by buildEncryptedToken through getStoredPublicKey.
     */
    protected void setPublicKey(String aPublicKey) {
        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().getPublicKey(), aPublicKey);
    }

    /**
     * Builds the plaintext "idx,time", with the time in UTC to the minute as yyyyMMddHHmm, and
     * encrypts it with the stored public key. For idx 57 at 14:05 UTC the plaintext is "57,"
     * followed by the date digits and "1405".
     */
    protected String buildEncryptedToken(String appId) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = sdf.format(new Date());
        String idx = getFileValue(appId, "IDX", 4);
        // The file's IDX is passed as the default, so a stored preference idx wins over the file.
        // The file is read on every call even when the preference exists. With neither source, idx
        // is "" and the plaintext becomes ",time".
        idx = FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getTokenIdx(), idx);

        return encryptWithRsa(getStoredPublicKey(), String.format("%s,%s", idx, time));
    }

    protected boolean hasAppVersionCode() {
        return FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getAppVersionCode()) || FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getDelAppVersionCode());

    }

    protected String getStoredAppVersionName() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getAppVersionName())) {

            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getAppVersionName());

        } else {
            // Migration
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDelAppVersionName());

        }
    }

    /**
     * Same lookup as in buildEncryptedToken: the preference idx if stored, otherwise the IDX of
     * the APP keyed by aAppId in the XML file.
     */
    protected String getTokenIdxFromFile(String aAppId) {
        String idx = getFileValue(aAppId, "IDX", 4);
        return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getTokenIdx(), idx);
    }

    /**
     * Hashes the default-charset bytes with SHA-512 and returns 128 lowercase hex characters for
     * the 64-byte digest. Null or empty input comes back unchanged, and null is returned if
     * SHA-512 is unavailable.
     */
    protected String sha512Hex(String aIdentity) {

        if (TextUtils.isEmpty(aIdentity)) {
            return aIdentity;
        }

        String sha512 = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
            messageDigest.update(aIdentity.getBytes());

            byte byteData[] = messageDigest.digest();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
                // keeps a leading zero: byte 0x0a gives 10 + 256 = 266, which is "10a", then "0a".
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }

            sha512 = sb.toString();

            FPLogger.d("encryptIdentity", sha512);


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sha512;
    }

    protected boolean hasAppVersionName() {
        return FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getAppVersionName()) || FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getDelAppVersionName());
    }

    protected String getStoredIdentity() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getIdentity())) {

            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getIdentity());

        } else {
            //Migration
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDelIdentity());
        }
    }

    /**
     * Sets the encrypted flag along with the value, so the identity passed in is expected to be
     * already hashed; setIdentity alone leaves the flag unchanged.
     */
    protected void storeIdentity(String identity) {
        setIdentity(identity);
        markIdentityEncrypted();

    }

    /**
     * Turns the three markers into a newline, a backslash and a double quote with literal,
     * non-regex replacement; e.g. "a<br>b" becomes "a" and "b" on two lines.
     */
    protected String decodeTagEscapes(String value)
    {   value = value.replace("<br>","\n");
        value = value.replace("<bs>","\\");
        value = value.replace("<quat>","\"");
        return value;
    }

    protected void markIdentityEncrypted() {
        FPPreferences.getInstance(context).put(FPPrefConstants.getInstance().isEncryptIdentity(), true);
    }

    /**
     * Boxed Boolean, unboxed by callers such as encryptStoredIdentity; false when neither key
     * holds a value.
     */
    protected Boolean isIdentityEncrypted() {
        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().isEncryptIdentity())) {
            return FPPreferences.getInstance(context).getBoolean(FPPrefConstants.getInstance().isEncryptIdentity(), false);
        } else {
            // Migration
            return FPPreferences.getInstance(context).getBoolean(FPPrefConstants.getInstance().delIsEncryptIdentity(), false);
        }
    }


    /**
     * Removes the first APP under this package whose key equals appKey, saves, and stops. The
     * package element stays even when it becomes empty, and preferences are not touched. As in
     * getFileValue, an APP without a key attribute aborts the scan through the caught exception.
     */
    protected void deleteXmlNode(String appKey) {
        if (!isFileAccessEnabled()) {
            FPLogger.i("deleteNode", "File Access False.");
            return;
        }

        if (!hasStoragePermission()) {
            FPLogger.i("deleteNode", "Permission Denied.");
            return;
        }

        prepareXmlFile();

        String packageName = getAppPackageName();

        Document doc = readXmlDocument();

        if (doc == null) return;
        try {

            NodeList packageNodes = doc.getElementsByTagName(packageName);

            Node nodeRoot = packageNodes.item(0);

            if (nodeRoot != null && packageName.equals(nodeRoot.getNodeName())) {
                NodeList nodeList = nodeRoot.getChildNodes();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node item = nodeList.item(i);
                    if ("APP".equals(item.getNodeName())) {
                        if (item.getAttributes() != null) {
                            if (appKey.equals(item.getAttributes().getNamedItem("key").getNodeValue())) {
                                // Removing a child shifts the live NodeList, which is why the
                                // method returns right after the save instead of continuing the
                                // loop.
                                item.getParentNode().removeChild(item);

                                saveXmlDocument(doc, xmlFile);
                                return;
                            }
                        }
                    }
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the stored comma string into a new mutable list, falling back to the Del key.
     * String.split keeps empty middle parts but drops trailing ones: "a,,b" gives [a, "", b],
     * while "a,b," gives [a, b]. An empty or missing value gives an empty list.
     */
    protected ArrayList getDeviceTags() {
        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getDeviceTag())) {
            String origin = FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDeviceTag());
            if (TextUtils.isEmpty(origin)) {
                return new ArrayList();
            }

            return new ArrayList<>(Arrays.asList(origin.split(",")));
        } else {
            // Migration
            String origin = FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDelDeviceTag());
            if (TextUtils.isEmpty(origin)) {
                return new ArrayList();
            }
            return new ArrayList(Arrays.asList(origin.split(",")));
        }

    }

    /**
     * Returns false for null or empty input or when any listed fragment appears anywhere in the
     * string; e.g. "50%" gives false and "abc" gives true.
     */
    protected boolean isSafeInput(String strTemp) {

        if (TextUtils.isEmpty(strTemp)) return false;

        ArrayList<String> al = new ArrayList<>();

        al.add("<!--");                                            	// HTML 주석문
        al.add("-->");                                             	// HTML 주석문
        al.add("\"");						                          	// "           쌍따옴표
        al.add("'");                                                 	// '           단따옴표
        al.add("%");                                                 	// %
        al.add("/*");						                     	// /*           주석처리
        al.add("*/");                                                	// */           주석처리
        al.add("%00");                                               	// %00         널바이트
        al.add("&");                                                 	// &
        ListIterator<String> li = al.listIterator();

        while (li.hasNext()) {
            String str = li.next();
            if (strTemp.contains(str)) {
                return false;
            }

        }

        return true;
    }

    protected String getStoredDeviceTag() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getDeviceTag())) {
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDeviceTag());

        } else {
            //Migration
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDelDeviceTag());
        }

    }

    /**
     * Unescapes the five HTML entities and then the three custom markers. &amp; is replaced after
     * the others, so "&amp;lt;" becomes "&lt;" and not "<". Null or empty input is returned as is.
     */
    protected String unescapeHtml(String input) {

        if (TextUtils.isEmpty(input)) {
            return input;
        }

        input = input.replaceAll("&lt;", "<");
        input = input.replaceAll("&gt;", ">");
        input = input.replaceAll("&quot;", "\"");
        input = input.replaceAll("&#039;", "'");
        input = input.replaceAll("&amp;", "&");
        input = input.replaceAll("<br>", "\n");
        // replace is used because in replaceAll a lone backslash in the replacement string is an
        // escape character and would throw.
        input = input.replace("<bs>", "\\");
        input = input.replaceAll("<quat>", "\"");
        return input;
    }

    /**
     * Has no Del-key fallback, unlike most getters here.
     */
    protected String getStoredPublicKey() {
        return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getPublicKey());
    }

    /**
     * Defaults to false when neither key holds a value.
     */
    protected boolean isPushReceive() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getPushReceive())) {
            return FPPreferences.getInstance(context).getBoolean(FPPrefConstants.getInstance().getPushReceive(), false);

        } else {
            // Migration

            return FPPreferences.getInstance(context).getBoolean(FPPrefConstants.getInstance().getDelPushReceive(), false);
        }
    }

    protected boolean isAdPushReceive() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getAdPushReceive())) {
            return FPPreferences.getInstance(context).getBoolean(FPPrefConstants.getInstance().getAdPushReceive(), false);

        } else {
            // Migration

            return FPPreferences.getInstance(context).getBoolean(FPPrefConstants.getInstance().getDelAdPushReceive(), false);
        }
    }

    /**
     * Returns -1 when neither key holds a value, the same sentinel getStoredCountryCode uses.
     */
    protected int getStoredTimezone() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getTimezone())) {
            return FPPreferences.getInstance(context).getInt(FPPrefConstants.getInstance().getTimezone(), -1);

        } else {
            // Migration
            return FPPreferences.getInstance(context).getInt(FPPrefConstants.getInstance().getDelTimezone(), -1);
        }
    }

    protected boolean hasTimezone() {
        return FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getTimezone()) || FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getDelTimezone());

    }

    /**
     * Stored country code, with -1 when absent under both keys.
     */
    protected int getStoredCountryCode() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getCountryCode())) {
            return FPPreferences.getInstance(context).getInt(FPPrefConstants.getInstance().getCountryCode(), -1);

        } else {
            // Migration
            return FPPreferences.getInstance(context).getInt(FPPrefConstants.getInstance().getDelCountryCode(), -1);

        }
    }

    protected boolean hasCountryCode() {
        return FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getCountryCode()) || FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getDelCountryCode());

    }

    /**
     * Stored version string, falling back to the Del key.
     */
    protected String getStoredBelnoVexVersion() {

        if (FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getBelnoVexVersion())) {
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getBelnoVexVersion());

        } else {
            // Migration
            return FPPreferences.getInstance(context).getString(FPPrefConstants.getInstance().getDelBelnoVexVersion());

        }

    }

    protected boolean hasBelnoVexVersion() {
        return FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getBelnoVexVersion()) || FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getDelBelnoVexVersion());
    }

    /**
     * Checks only the current key, unlike isPushReceive, which also reads the Del key.
     */
    protected boolean hasPushReceive() {

        return FPPreferences.getInstance(context).contains(FPPrefConstants.getInstance().getPushReceive());
    }


}
