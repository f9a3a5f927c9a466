/*
 * Holds the ground and air server host names as static state. The ground name starts at the
 * production host; it can be switched to the test host by prepare with the "use_test_host" option
 * or by useTestGroundServer, or set to a GroundServerType host, and the last call wins. The air
 * name is resolved once by prepare: first a built-in default from decodeString, then, on seatback,
 * the configured IFE app server name when one is present. On seatback, getAirServerHostName throws
 * until the air name is set; elsewhere it falls back to a built-in name on first use.
 */
package aero.panasonic.inflight.services.utils;

import aero.panasonic.inflight.services.data.iicore.datasource.IICoreConfigDataSource;

import android.content.Context;
import android.text.AndroidCharacter;
import android.view.View;
import android.view.ViewConfiguration;

import cipher.CharCipher;

public class HostNameManager {

    /**
     * Ground server type
     */
    public enum GroundServerType {
        DEVELOPMENT("ground-dev.example"),

        PRODUCTION("ground-prod.example");

        private final String hostName;

        GroundServerType(String hostName) {
            this.hostName = hostName;
        }

        public final String getHostName() {
            return this.hostName;
        }
    }

    public static final String logTag = "HostNameManager";

    public static String groundServerHostName = "ground-prod.example";

    public static String airServerHostName;

    public static boolean prepared = false;

    static {
        decodeString(AndroidCharacter.getMirror('0') - 47).intern();
    }

    /**
     * Prepares the host names without switching to the test ground server.
     */
    static synchronized public void prepare(Context context) {
        prepare(context, null);
    }

    /**
     * Prepares the host names; the option "use_test_host" switches to the test ground server.
     */
    static synchronized public void prepare(Context context, String option) {
        // The option is applied on every call, before the prepared check, so a later prepare can
        // still switch to the test host after the air name has been resolved.
        if ("use_test_host".equals(option)) {
            useTestGroundServer();
        }

        if (!prepared) {
            resolveAirServerHostName(context);
            prepared = true;
        }
    }


    /**
     * This method is public and not synchronized, so calling it directly skips the once-only guard
     * in prepare and resolves the name again.
     */
    public static void resolveAirServerHostName(Context cxt) {
        airServerHostName = decodeString((ViewConfiguration.getTouchSlop() >> 8) + 1).intern();
        if (ServiceUtil.isOnSeatback()) {
            String ifeAppServerHostName = IICoreConfigDataSource.getInstance(cxt).getIfeAppServerHostName();
            Log.v(logTag, "IICoreConfigDataSource=" + ifeAppServerHostName);
            // An empty or null configured name keeps the built-in default.
            if (ifeAppServerHostName != null && !ifeAppServerHostName.isEmpty()) {
                airServerHostName = ifeAppServerHostName;
            }
        }
        Log.v(logTag, "mAirServerHostName=" + airServerHostName);
    }

    static synchronized public void setGroundServerType(GroundServerType groundServerType) {
        groundServerHostName = groundServerType.getHostName();
        Log.v(logTag, "Ground server hostname set to: " + groundServerHostName);
    }


    static synchronized public void useTestGroundServer() {
            groundServerHostName = "ground-test.example";
            Log.v(logTag, "Ground server hostname set internally to: " + groundServerHostName);
    }


    static public String getAirServerHostName() {

        if (null != airServerHostName)
            return airServerHostName;

        if (!ServiceUtil.isOnSeatback()) {
            String aircraftHostName = decodeString(1 - View.MeasureSpec.getSize(0)).intern();
            airServerHostName = aircraftHostName;
        } else {
            throw new RuntimeException("HostNameManager.prepare(Context) need to be called on seat");
        }
        return airServerHostName;
    }


    static public String getGrndServerHostName() {
        return groundServerHostName;
    }

    // Restores a string that is kept in encoded form
    public static String decodeString(int key) {
        char[] encoded = (char[]) ""
                .toCharArray();
        synchronized (CharCipher.lock) {
            char[] chars = CharCipher.transform(-2159947847259891419L, encoded, key);
            CharCipher.index = 4;
            while (true) {
                int index = CharCipher.index;
                if (index >= chars.length) {
                    return new String(chars, 4, chars.length - 4);
                }
                chars[index] = (char) (int) (chars[index] ^ chars[index % 4] ^ (index - 4) * -2159947847259891419L);
                index++;
                CharCipher.index = index;
            }
        }
    }
}
