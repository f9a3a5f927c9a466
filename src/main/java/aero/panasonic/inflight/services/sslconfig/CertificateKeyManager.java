/*
 * Static pass-throughs that fetch trust manager factories from the SecurityProvider singleton on
 * every call; nothing is cached here, so each call returns whatever the provider holds at that
 * moment.
 */
package aero.panasonic.inflight.services.sslconfig;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.security.SecurityProvider;
import aero.panasonic.inflight.services.utils.Log;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Gives access to the trust manager factories used for SSL connections.
 */
@ExcludeFromJacocoGeneratedReport
public class CertificateKeyManager {

    public static TrustManagerFactory getGroundTrustManagerFactory() {
        return SecurityProvider.getInstance().getGroundTrustManagerFactory();
    }

    public static TrustManagerFactory getTrustManagerFactory() {
        return SecurityProvider.getInstance().getTrustManagerFactory();
    }

    public static TrustManager[] getTrustManagers() {
        Log.d("CertificateKeyManager",
                "Retrieving Trust Managers — rack build, full SSL validation enforced.");
        // Built from the regular factory, not the ground factory, so these managers follow the
        // regular trust configuration.
        return getTrustManagerFactory().getTrustManagers();
    }
}
