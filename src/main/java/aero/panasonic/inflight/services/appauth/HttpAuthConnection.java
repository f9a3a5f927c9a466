package aero.panasonic.inflight.services.appauth;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Process-wide holder of the airline key the client app set with InFlight.setAppId. The key is
 * the app's id towards the IFE servers (setAirlineId) and the token sent with their requests (AT),
 * and is kept in preferences so the services find it after a restart.
 */
public final class HttpAuthConnection {
    private static final String TAG = "HttpAuthConnection";
    private static final String PREFS_NAME = "aero.panasonic.inflight.services.appauth";
    private static final String KEY_AIRLINE = "airline_key";

    private static HttpAuthConnection instance;

    private Context context;
    private String airlineKey;
    private boolean groundMode;

    public static synchronized HttpAuthConnection getInstance() {
        if (instance == null) {
            instance = new HttpAuthConnection();
        }
        return instance;
    }

    /**
     * True for the http(s) URLs the SDK sends to, which get the token.
     */
    public static boolean checkUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            String protocol = new URL(url).getProtocol();
            return "http".equals(protocol) || "https".equals(protocol);
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public synchronized void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (airlineKey == null) {
            airlineKey = prefs(context).getString(KEY_AIRLINE, null);
        }
    }

    public synchronized void setAirlineKey(Context ctx, String key) {
        init(ctx);
        airlineKey = key;
        prefs(context).edit().putString(KEY_AIRLINE, key).apply();
        Log.v(TAG, "setAirlineKey()");
    }

    public synchronized String getAirlineId() {
        return airlineKey;
    }

    public synchronized AuthToken getAuthToken() {
        return airlineKey == null ? null : new AuthToken(airlineKey);
    }

    public synchronized void setGroundMode(boolean groundMode) {
        this.groundMode = groundMode;
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static final class AuthToken {
        private final String token;

        public AuthToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
