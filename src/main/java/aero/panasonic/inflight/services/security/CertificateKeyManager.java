package aero.panasonic.inflight.services.security;

import javax.net.ssl.TrustManagerFactory;

/**
 * This class provides an interface to get TrustManagerFactory object.
 * <p>This class provides an API to return instance of TrustManagerFactory. TrustManagerFactory object
 * of two types viz. the default one & one for Ground server is supported.</p>
 */
public class CertificateKeyManager {

    /**
     * Method {@code getTrustManagerFactory} returns the default instance of TrustManagerFactory.
     *
     * @return TrustManagerFactory instance
     */
    public static TrustManagerFactory getTrustManagerFactory() {
        return SecurityProvider.getInstance().getTrustManagerFactory();
    }

    /**
     * Method {@code getGroundTrustManagerFactory} returns an instance of TrustManagerFactory used to connect
     * to Ground server.
     *
     * @return TrustManagerFactory instance
     */
    public static TrustManagerFactory getGroundTrustManagerFactory() {
        return SecurityProvider.getInstance().getGroundTrustManagerFactory();
    }
}
