/*
 * Static helpers around one private SharedPreferences file. They store plain string values, values
 * encrypted with AES/GCM under a key that is created on first use in the Android key store, a
 * random id per installation, and the login session cookies as a JSON array. initialize creates
 * the id and the key up front, and the getters also create them on demand. Encrypted values are
 * Base64 of the IV followed by the ciphertext and tag, and decrypt depends on that layout. Cookies
 * are filtered by the environment's login host when saved, and dropped when their expiresAt is 0
 * both on save and on load.
 */
package prefs;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import app.http.AppCookie;
import app.http.LoginCookieConfig;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.exception.JalLoginException;
import jp.co.norvolin.jalloginapp.network.http.SerialCookie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login SDK storage: values in the "JalLoginSharedPref" preferences, secrets encrypted with an
 * AES/GCM key kept in the Android key store, and the login session cookies.
 */
public final class LoginStorage {
    private static final String PREF_NAME = "JalLoginSharedPref";
    private static final String KEY_ALIAS = "JalLoginSecretKey";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String SESSION_COOKIE_KEY = "JalLoginSessionCookie";
    private static final String DEVICE_ID_KEY = "JalLoginDeviceId";
    /**
     * GCM IV size in bytes. decrypt reads exactly this many leading bytes as the IV, so it must
     * equal the length of the IV the cipher generates in encrypt.
     */
    private static final int IV_LENGTH = 12;

    /** Logger of the SDK's shared routines; the client factory replaces it with its own. */
    public static JalLoginLogger logger = new JalLoginLogger(JALogLevel.DEFAULT, null);

    private LoginStorage() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void putPreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void removePreference(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    /**
     * @param encrypted true for a value stored with encrypt(); it is returned decrypted, or null
     *                  when it cannot be decrypted
     */
    public static String loadValue(String key, boolean encrypted, Context context) {
        String value = getPreference(context, key);
        // A missing key returns null in either case; when encrypted is false, the stored text is
        // returned as is.
        if (value == null || !encrypted) {
            return value;
        }
        try {
            // Any decrypt failure (bad Base64, another key, altered data) is logged and returned
            // as null, so callers cannot tell it apart from a missing value.
            return decrypt(value);
        } catch (JalLoginException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    public static void saveValue(String key, String value, Context context) {
        // Stores the value as given. A caller that wants it encrypted must pass encrypt(value) and
        // later load it with encrypted set to true.
        putPreference(context, key, value);
    }

    /** Prepares the device id and the encryption key. */
    public static void initialize(Context context) throws JalLoginException {
        // Both calls run only for their side effects, which create and persist the id and the key
        // if they are absent; a key failure propagates as JalLoginException.
        getUuid(context);
        secretKey();
    }

    /** The id generated once for this installation. */
    public static String getUuid(Context context) {
        String deviceId = getPreference(context, DEVICE_ID_KEY);
        if (deviceId == null) {
            // The random UUID is created on the first call and kept in preferences, so later calls
            // return the same id.
            deviceId = UUID.randomUUID().toString();
            preferences(context).edit().putString(DEVICE_ID_KEY, deviceId).apply();
        }
        return deviceId;
    }

    /** True when a screen lock (PIN, pattern, password) is set. */
    public static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as not secure.
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    private static SecretKey secretKey() throws JalLoginException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            // An existing alias is reused, so earlier ciphertext stays decryptable; generating a
            // new key would make every stored encrypted value unreadable.
            if (keyStore.containsAlias(KEY_ALIAS)) {
                return ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            // The key may be used only with GCM and no padding, which matches the
            // AES/GCM/NoPadding transform in encrypt and decrypt.
            generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            return generator.generateKey();
        } catch (Exception e) {
            throw new JalLoginException("secret key unavailable", e);
        }
    }

    /** @return Base64 of IV followed by the AES/GCM ciphertext */
    public static String encrypt(String plain) throws JalLoginException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the provider generates a fresh one on each call, and the output
            // must carry it for decryption.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey());
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is the IV bytes, then the ciphertext with the 16-byte GCM tag. For example, a
            // 5-byte plain text gives 12 + 5 + 16 = 33 bytes before Base64.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (JalLoginException e) {
            throw e;
        } catch (Exception e) {
            throw new JalLoginException("encrypt failed", e);
        }
    }

    public static String decrypt(String encoded) throws JalLoginException {
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Takes the IV from the first IV_LENGTH bytes and expects a 128-bit tag, the same
            // layout encrypt writes.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            // Input that is too short or altered fails the bounds check or tag verification, and
            // the failure ends up as JalLoginException.
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (JalLoginException e) {
            throw e;
        } catch (Exception e) {
            throw new JalLoginException("decrypt failed", e);
        }
    }

    /**
     * Stores the unexpired cookies of the environment's login host (host-only cookies of that host
     * and domain cookies covering it) as the session cookies.
     */
    public static void saveCookies(Context context, JATargetCAEnvironment env, List<AppCookie> cookies) throws JSONException {
        // With a null login host no domain cookie matches, and a host-only cookie matches only if
        // its host is null as well.
        String loginHost = LoginCookieConfig.hostsByEnvironment.get(env);
        JSONArray array = new JSONArray();
        for (AppCookie cookie : cookies) {
            // A host-only cookie, one with no Domain attribute, must come from exactly the login
            // host; a domain cookie matches when HttpCookie.domainMatches accepts the login host.
            boolean ofHost = TextUtils.isEmpty(cookie.cookie.getDomain())
                    ? TextUtils.equals(loginHost, cookie.host)
                    : loginHost != null && HttpCookie.domainMatches(cookie.cookie.getDomain(), loginHost);
            // Cookies whose expiresAt is 0 are skipped, the same test loadCookies applies.
            if (!ofHost || cookie.expiresAt == 0) {
                continue;
            }
            SerialCookie serial = cookie.toSerialCookie();
            JSONObject item = new JSONObject();
            item.put("raw", serial.getRawValue());
            item.put("host", serial.getHostName());
            item.put("expires", serial.getWillExpires());
            array.put(item);
        }
        // Replaces the whole stored set, so cookies not passed in this call are dropped; an empty
        // list is stored as "[]".
        putPreference(context, SESSION_COOKIE_KEY, array.toString());
    }

    /** The stored session cookies that have not expired; empty when none are stored. */
    public static ArrayList<AppCookie> loadCookies(Context context) throws JSONException {
        ArrayList<AppCookie> cookies = new ArrayList<>();
        String stored = getPreference(context, SESSION_COOKIE_KEY);
        // A null or empty preference yields an empty list, never null.
        if (TextUtils.isEmpty(stored)) {
            return cookies;
        }
        JSONArray array = new JSONArray(stored);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // A malformed entry or a missing field throws JSONException out of the method, and the
            // remaining cookies are lost.
            AppCookie cookie = new AppCookie(item.getString("raw"), item.getString("host"), item.getLong("expires"));
            if (cookie.expiresAt != 0) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
