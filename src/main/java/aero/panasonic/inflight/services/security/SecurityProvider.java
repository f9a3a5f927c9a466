package aero.panasonic.inflight.services.security;

import aero.panasonic.inflight.services.utils.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManagerFactory;

/**
 * Holds the trust manager factories for the SSL connections to the air server and to the ground
 * server. Both validate against the platform's trusted CAs (full SSL validation).
 */
public final class SecurityProvider {

    private static SecurityProvider instance;

    private final TrustManagerFactory trustManagerFactory;
    private final TrustManagerFactory groundTrustManagerFactory;

    private SecurityProvider() {
        trustManagerFactory = newDefaultFactory();
        groundTrustManagerFactory = newDefaultFactory();
    }

    public static synchronized SecurityProvider getInstance() {
        if (instance == null) {
            instance = new SecurityProvider();
        }
        return instance;
    }

    public TrustManagerFactory getTrustManagerFactory() {
        return trustManagerFactory;
    }

    public TrustManagerFactory getGroundTrustManagerFactory() {
        return groundTrustManagerFactory;
    }

    private static TrustManagerFactory newDefaultFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store selects the platform's trusted CA certificates.
            factory.init((KeyStore) null);
            return factory;
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            Log.e("SecurityProvider", "Trust manager factory unavailable: " + e.getLocalizedMessage());
            throw new IllegalStateException(e);
        }
    }
}
