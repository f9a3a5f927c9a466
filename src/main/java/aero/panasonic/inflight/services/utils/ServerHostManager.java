/*
 * Chooses the host name that in-flight service calls should use and probes hosts over HTTPS to
 * decide. On a seat-back device the name comes straight from decryptString. Otherwise the cached
 * airHostName is returned. When it is unset, a probe either runs in the background through
 * HostCheckTask, with getAirServerHostName returning JPN_NRT meanwhile, or runs inline under the
 * instance lock in getAirServerHostNameSync. checkHost builds an SSLContext whose trust managers
 * depend on ground mode and sends up to three HEAD requests. Host strings are rebuilt at run time
 * from int tables by decryptString and decodeText, each locking a shared object while it drives
 * static counters held in other classes.
 */
package aero.panasonic.inflight.services.utils;

import aero.panasonic.inflight.services.security.CertificateKeyManager;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;

import b.c.c.ExcludeFromJacocoGeneratedReport;
import b.c.c.isSeatBack;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ServerHostManager {

    private static final String TAG = ServerHostManager.class.getSimpleName();
    private static final String GRND_HOST_NAME = "ground.hosts.example";
    /**
     * Host returned whenever a probe fails, and by getAirServerHostName while a background check
     * is still pending.
     */
    private static final String JPN_NRT = "fallback.hosts.example";

    /**
     * Appended to the host by the one-argument checkHost.
     */
    private static final String API_PATH = "/inflight";
    /**
     * Non-null only while a background check is pending, which stops startHostCheck from launching
     * a second one; it is cleared in onPostExecute.
     */
    private HostCheckTask hostCheckTask;

    /**
     * Cached host; null or empty means unresolved. The seat-back paths, the sync path and the
     * background task all write it.
     */
    private String airHostName = "";

    // key table used by decodeText()
    private static int[] decodeKey = {};

    static {

        // Must run before any decryptString call, because decryptString copies from cipherChars.
        initCipherChars();
        // The interned result is dropped, so this only runs the decoder once during class
        // initialization and puts the string in the pool.
        decryptString(new int[] { }, "", true).intern();
    }

    /**
     * Private, so instances can only be created inside this class.
     */
    private ServerHostManager() {
        // don't construct
    }

    /**
     * Never blocks. When the cache is empty it starts a background probe and returns JPN_NRT at
     * once. The task runs asynchronously, so the logged cache value may still be empty.
     */
    public String getAirServerHostName() {
        if (ServiceUtil.isOnSeatback()){
            airHostName = decryptString(new int[] { }, "", true).intern();
            Log.v(TAG, "getAirServerHostName() current host name: " + airHostName);
            return airHostName;
        }

        if (airHostName == null || airHostName.equals("")) {
            startHostCheck();
            Log.w(TAG, "getAirServerHostName() return " + airHostName);
            return JPN_NRT;
        } else {
            return airHostName;
        }
    }

    /**
     * Blocks the caller while probing. The worst case is about 3×(3000 connect + 3000 read) +
     * 2×1000 sleep = 20000 ms, plus TLS setup. It does not consult hostCheckTask, so it can
     * overlap a background check, and both write airHostName.
     */
    public synchronized String getAirServerHostNameSync() {

        if (ServiceUtil.isOnSeatback()){
            airHostName = decryptString(new int[] { }, "", true).intern();
            Log.v(TAG, "getAirServerHostNameSync() current host name: " + airHostName);
            return airHostName;
        }

        Log.v(TAG, "getAirServerHostNameSync() current host name: " + airHostName);

        // A resolved value is reused without probing again.
        if (airHostName != null && !airHostName.equals("")) {
            return airHostName;
        }

        // Probes the decoded host at API_PATH; on failure JPN_NRT is cached instead.
        boolean result = checkHost(decryptString(new int[] { }, "", true).intern());

        if (result) {
            Log.w(TAG, decryptString(new int[] { }, "", true).intern());
            airHostName = decryptString(new int[] { }, "", true).intern();
        } else {
            Log.w(TAG, decryptString(new int[] { }, "", true).intern());
            Log.w(TAG, "use " + JPN_NRT + " to instead.");
            airHostName = JPN_NRT;
        }

        Log.w(TAG, "getAirServerHostNameSync return " + airHostName);

        return airHostName;
    }

    public String getGrndServerHostName() {
        return GRND_HOST_NAME;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array: set works, but add and remove
     * throw UnsupportedOperationException.
     */
    public List<String> getHostCandidates() {
        List<String> hosts = Arrays
                .asList("dev.hosts.example",
                        "ground.hosts.example",
                        JPN_NRT,
                        decryptString(new int[] { }, "", true).intern());
        return hosts;
    }

    /**
     * Leaves the cached airHostName in place, so callers keep getting the old value until the new
     * check overwrites it.
     */
    public void onConnectionReset() {
        startHostCheck();
    }

    // Starts a background host check unless one is already running.
    private String startHostCheck() {
        if (hostCheckTask == null) {
            hostCheckTask = new HostCheckTask();
            // An AsyncTask can execute only once, hence a fresh instance per check. The ""
            // argument is ignored by doInBackground.
            hostCheckTask.execute("");
        }
        // Returns the cache as it is now, not the result of the task just started.
        return airHostName;
    }

    /**
     * Inner class, so it writes the outer airHostName and hostCheckTask directly. doInBackground
     * runs on a worker thread and onPostExecute on the main thread.
     */
    final class HostCheckTask extends AsyncTask<String, Void, String> {

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final String doInBackground(String... params) {
            Log.w(TAG, "doInBackground()");

            // The length arguments combine Android helper calls with constants. decodeText returns
            // that many leading chars of its output.
            if (checkHost(decodeText(new int[] { }, TextUtils.lastIndexOf("", '0', 0) + 32).intern())) {
                Log.w(TAG, decodeText(new int[] { }, 16777263 + Color.rgb(0, 0, 0)).intern());
                airHostName = decodeText(new int[] { }, -16777185 - Color.rgb(0, 0, 0)).intern();
            } else {
                Log.w(TAG, decodeText(new int[] { }, Color.alpha(0) + 54).intern());
                Log.w(TAG, "use " + JPN_NRT + " to instead.");
                airHostName = JPN_NRT;
            }
            return airHostName;
        }

        @Override
        protected final void onProgressUpdate(Void... values) {
        }

        @Override
        protected final void onPostExecute(String result) {
            // Clearing only after the probe has stored its result means a new check can start only
            // once this one is done.
            clearHostCheckTask();
        }

        private void clearHostCheckTask() {
            hostCheckTask = null;
        }
    }

    public boolean checkHost(String hostname) {
        return checkHost(hostname, API_PATH);
    }

    /**
     * Returns true as soon as any of up to three HEAD attempts yields a response code other than
     * -1. An HTTP error status such as 404 or 500 still counts as reachable. A malformed URL or
     * SSLContext setup failure returns false without touching the network.
     */
    public boolean checkHost(String hostname, String path) {
        Log.v(TAG, "checkHost() ");

        String httpsUrl = "https://" + hostname + path;
        boolean isValid = false;
        URL url = null;
        try {
            url = new URL(httpsUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return false;
        }

        TrustManagerFactory defaultTrustManagerFactory = CertificateKeyManager
                .getTrustManagerFactory();
        TrustManagerFactory groundTrustManagerFactory = CertificateKeyManager
                .getGroundTrustManagerFactory();
        SSLContext sslContext;
        try {
            // The TLS protocol name comes from decryptString.
            sslContext = SSLContext.getInstance(decryptString(new int[] { }, "", true).intern());            if (sslContext == null) {
                return false;
            } else {
                // ServiceUtil.isGroundMode(hostname) picks the ground trust managers. Null key
                // managers mean no client certificate is sent, and null randomness means the
                // default source is used.
                if (!ServiceUtil.isGroundMode(hostname)) {
                    sslContext.init(null, defaultTrustManagerFactory.getTrustManagers(), null);
                } else {
                    sslContext.init(null, groundTrustManagerFactory.getTrustManagers(), null);
                }
            }
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            return false;
        }

        // retry takes the values 0, 1 and 2, so there are at most three attempts, and the loop
        // stops after the first success.
        for (int retry = 0; retry <= 2 && !isValid; retry++) {

            if (retry > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // The interrupt is swallowed and the next attempt still runs; the thread's
                    // interrupted status is cleared by the throw.
                    e.printStackTrace();
                }
            }

            HttpsURLConnection con = null;
            try {
                // Wrapped for Firebase Performance monitoring. The cast relies on the URL being
                // https.
                con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                // Set per connection, so the chosen trust managers apply only to this probe and
                // not to the default socket factory.
                con.setSSLSocketFactory(sslContext.getSocketFactory());
                con.setConnectTimeout(3000);
                con.setReadTimeout(3000);
                // HEAD fetches just the status line and headers.
                con.setRequestMethod("HEAD");
                con.connect();
                int response = con.getResponseCode();
                Log.d(TAG, "checkHost response code=" + response);
                if (response != -1) {
                    isValid = true;
                }
            } catch (IOException e) {
                // Timeouts, refused connections and handshake failures leave isValid false, and
                // the loop tries again.
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        return isValid;
    }

    // Rebuilds a string from a slice of cipherChars described by params (offset, length, subtrahend, rotation).
    private static String decryptString(int[] parameterFeld, String string, boolean reverse) {
        // The string's ISO-8859-1 bytes serve as per-position flags and must be at least length
        // long. A null string skips the chaining stage.
        byte[] flags = string != null ? string.getBytes(StandardCharsets.ISO_8859_1) : null;

        String result;
        // The loop index is a static field in another class, so this lock keeps concurrent calls
        // from overwriting each other's index.
        synchronized (ExcludeFromJacocoGeneratedReport.onSurveyRequestSuccess) {
            int offset = parameterFeld[0];
            int length = parameterFeld[1];
            int subtrahend = parameterFeld[2];
            int rotation = parameterFeld[3];
            char[] source = cipherChars;
            char[] chars = new char[length];
            // Copies cipherChars[offset, offset+length); stages then run in the order chain,
            // rotate, reverse, subtract.
            System.arraycopy(source, offset, chars, 0, length);
            if (flags != null) {
                char[] decoded = new char[length];
                ExcludeFromJacocoGeneratedReport.setLangIso = 0;
                char previous = 0;
                // Each char becomes twice itself, plus 1 where the flag byte is 1, minus the
                // previous decoded char. For example, 65 and 66 with flags 1 and 0 give 131−0=131,
                // then 132−131=1. The char cast wraps modulo 65536.
                while (ExcludeFromJacocoGeneratedReport.setLangIso < length) {
                    if (flags[ExcludeFromJacocoGeneratedReport.setLangIso] == 1) {
                        decoded[ExcludeFromJacocoGeneratedReport.setLangIso] = (char)
                                (((chars[ExcludeFromJacocoGeneratedReport.setLangIso]
                                        << 1) + 1)
                                        - previous);
                    } else {
                        decoded[ExcludeFromJacocoGeneratedReport.setLangIso] = (char)
                                ((chars[ExcludeFromJacocoGeneratedReport.setLangIso]
                                        << 1)
                                        - previous);
                    }
                    previous = decoded[ExcludeFromJacocoGeneratedReport.setLangIso];
                    ExcludeFromJacocoGeneratedReport.setLangIso++;
                }
                chars = decoded;
            }
            // Rotates left by rotation positions and requires rotation ≤ length. For example,
            // "abcde" with rotation 2 becomes "cdeab".
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                ExcludeFromJacocoGeneratedReport.setLangIso = 0;
                while (ExcludeFromJacocoGeneratedReport.setLangIso < length) {
                    reversed[ExcludeFromJacocoGeneratedReport.setLangIso] = chars[length - ExcludeFromJacocoGeneratedReport.setLangIso - 1];
                    ExcludeFromJacocoGeneratedReport.setLangIso++;
                }
                chars = reversed;
            }
            // Subtracts parameterFeld[2], the same value as subtrahend, from every char, wrapping
            // modulo 65536.
            if (subtrahend > 0) {
                ExcludeFromJacocoGeneratedReport.setLangIso = 0;
                while (ExcludeFromJacocoGeneratedReport.setLangIso < length) {
                    chars[ExcludeFromJacocoGeneratedReport.setLangIso] = (char) (chars[ExcludeFromJacocoGeneratedReport.setLangIso] - parameterFeld[2]);
                    ExcludeFromJacocoGeneratedReport.setLangIso++;
                }
            }
            result = new String(chars);
        }
        return result;
    }

    // Decodes pairs of ints as 64-bit blocks with a 16-round Feistel scheme and returns the first length chars.
    private static String decodeText(int[] data, int length) {
        String result;
        // The working halves and the block index are static fields of isSeatBack, so this lock
        // serializes all callers.
        synchronized (isSeatBack.ISurveysCallback$Default) {
            char[] block = new char[4];
            // Each int holds two 16-bit chars, so the output is twice data.length. data is read in
            // pairs, so its length must be even.
            char[] output = new char[data.length << 1];
            // Works on a clone, so changes made through buildDataBundle(key) never reach
            // decodeKey. key must have at least 18 entries.
            int[] key = (int[]) decodeKey.clone();
            isSeatBack.getResponseFields = 0;
            while (isSeatBack.getResponseFields < data.length) {
                // Splits two ints into four 16-bit chars; the shift and add rebuild each int
                // exactly as the left and right halves.
                block[0] = (char) (data[isSeatBack.getResponseFields] >> 16);
                block[1] = (char) data[isSeatBack.getResponseFields];
                block[2] = (char) (data[isSeatBack.getResponseFields + 1] >> 16);
                block[3] = (char) data[isSeatBack.getResponseFields + 1];
                isSeatBack.setResponseFields = (block[0] << 16) + block[1];
                isSeatBack.setLangIso = (block[2] << 16) + block[3];
                isSeatBack.buildDataBundle(key);
                // Each round XORs the left half with key[round], feeds it to getRequestId, XORs
                // that into the right half, then swaps the halves.
                for (int round = 0; round < 16; round++) {
                    isSeatBack.setLangIso = isSeatBack.getRequestId(isSeatBack.setResponseFields ^= key[round])
                            ^ isSeatBack.setLangIso;
                    int swap = isSeatBack.setResponseFields;
                    isSeatBack.setResponseFields = isSeatBack.setLangIso;
                    isSeatBack.setLangIso = swap;
                }
                // Undoes the last round's swap before whitening with key[16] and key[17].
                int swap = isSeatBack.setResponseFields;
                isSeatBack.setResponseFields = isSeatBack.setLangIso;
                isSeatBack.setLangIso = swap;
                isSeatBack.setLangIso = swap ^ key[16];
                isSeatBack.setResponseFields ^= key[17];
                block[0] = (char) (isSeatBack.setResponseFields >>> 16);
                block[1] = (char) isSeatBack.setResponseFields;
                block[2] = (char) (isSeatBack.setLangIso >>> 16);
                block[3] = (char) isSeatBack.setLangIso;
                isSeatBack.buildDataBundle(key);
                // Block index i steps by 2, so block k fills output[2i .. 2i+3], e.g. i=2 writes 4
                // to 7.
                output[isSeatBack.getResponseFields << 1] = block[0];
                output[(isSeatBack.getResponseFields << 1) + 1] = block[1];
                output[(isSeatBack.getResponseFields << 1) + 2] = block[2];
                output[(isSeatBack.getResponseFields << 1) + 3] = block[3];
                isSeatBack.getResponseFields += 2;
            }
            // length must not exceed output.length.
            result = new String(output, 0, length);
        }
        return result;
    }

    static void initCipherChars() {
        cipherChars = new char[]{};
    }

    /**
     * Has no initializer, so the value set by initCipherChars in the earlier static block is kept.
     * Adding one would overwrite it, because static initializers run in textual order.
     */
    private static char[] cipherChars;

}
