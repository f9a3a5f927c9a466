/*
 * Checks, off the main thread, whether the air server host answers HTTPS and reports a yes or no
 * through the given Handler. The URL is the host name plus a path decoded at the start of run. The
 * SSLContext is set up with ground or air trust managers, depending on the host. Up to three HEAD
 * requests are then tried, one second apart, and the loop stops at the first that yields a
 * response code. A bad URL, a failed TLS setup or three failed attempts all leave the result
 * false. The result is posted as a ServerStatusNotifier that holds this task, so it is handled on
 * the handler's thread.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.sslconfig.CertificateKeyManager;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import decoding.XorDecoderState;

public final class HostCheckTask implements Runnable {

    public final Handler handler;
    public final ServiceDiscoveryV1.ServerStatusCallback callback;

    public HostCheckTask(Handler handler, ServiceDiscoveryV1.ServerStatusCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpsURLConnection urlConnection = null;
        String airServerHostName = HostNameManager.getAirServerHostName();
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int key = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 55603;
        char[] encoded = ""
                .toCharArray();
        String decoded;
        // Decoding happens under XorDecoderState.lock because its key and position are shared
        // static fields; two threads decoding at once would otherwise overwrite each other's state
        // mid-loop.
        synchronized (XorDecoderState.lock) {
            XorDecoderState.key = key;
            char[] chars = new char[encoded.length];
            XorDecoderState.position = 0;
            while (true) {
                int index = XorDecoderState.position;
                if (index >= encoded.length) {
                    break;
                }
                chars[index] = (char) (int) (encoded[index] ^ XorDecoderState.key * index ^ 0x3af41c6cbcd9b2cbL);
                index++;
                XorDecoderState.position = index;
            }
            decoded = new String(chars);
        }
        String path = decoded.intern();
        String tag = ServiceDiscoveryController.logTag;
        Log.v(tag, "checkHost() ");
        boolean isAvailableServer = false;
        URL url = null;
        try {
            // A MalformedURLException leaves url null, which skips the whole check below and
            // reports the server as unavailable.
            url = new URL("https://" + airServerHostName + path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            CertificateKeyManager.getTrustManagerFactory();
            CertificateKeyManager.getGroundTrustManagerFactory();
            try {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                byte shift = (byte) (16
                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                SSLContext instance = SSLContext.getInstance(ServiceDiscoveryController.unscramble((packedPosition < 0L ? -1
                        : packedPosition == 0L ? 0 : 1) + 4, shift).intern());
                if (instance != null) {
                    // ServiceUtil.isGroundMode decides from the host name which trust managers to
                    // use: the ground set in ground mode, otherwise CertificateKeyManager's
                    // default set. No key managers and no SecureRandom are passed, so no client
                    // certificate is offered and the default randomness source is used.
                    if (!ServiceUtil.isGroundMode(airServerHostName)) {
                        instance.init(null, CertificateKeyManager.getTrustManagers(), null);
                    } else {
                        ServiceDiscoveryController.controlIndex = (ServiceDiscoveryController.controlState + 57) % 128;
                        instance.init(null,
                                CertificateKeyManager.getGroundTrustManagerFactory().getTrustManagers(), null);
                    }
                    int i = 0;
                    boolean reachable = false;
                    // At most three attempts (i = 0, 1, 2); the loop ends early as soon as one
                    // attempt sets reachable.
                    while (i <= 2 && !reachable) {
                        // Only retries wait one second first; an interrupt ends the wait early but
                        // the attempt still follows.
                        if (i > 0) {
                            int state = ServiceDiscoveryController.controlState + 1;
                            ServiceDiscoveryController.controlIndex = state % 128;
                            try {
                                if (state % 2 == 0) {
                                    Thread.sleep(1000);
                                } else {
                                    Thread.sleep(1000);
                                    throw null;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            urlConnection = (HttpsURLConnection) url.openConnection();
                            urlConnection.setSSLSocketFactory(instance.getSocketFactory());
                            // Each attempt can take about six seconds (three to connect, three to
                            // read). In the worst case that is 3 × 6 + 2 × 1 = 20 seconds before a
                            // false result.
                            urlConnection.setConnectTimeout(3000);
                            urlConnection.setReadTimeout(3000);
                            // HEAD asks for headers only, so the check transfers no response body.
                            urlConnection.setRequestMethod("HEAD");
                            urlConnection.connect();
                            int responseCode = urlConnection.getResponseCode();
                            Log.d(tag, "checkHost response code="
                                    .concat(String.valueOf(responseCode)));
                            // getResponseCode gives -1 when the reply is not valid HTTP. Any real
                            // status, including 404 or 500, counts as the host being reachable.
                            if (responseCode != -1) {
                                ServiceDiscoveryController.controlIndex = (ServiceDiscoveryController.controlState + 61) % 128;
                                reachable = true;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // a failed openConnection leaves the previous connection in place
                            if (urlConnection != null) {
                                // The connection is released after every attempt, whether it got a
                                // response or threw.
                                urlConnection.disconnect();
                            }
                        }
                        i++;
                        ServiceDiscoveryController.controlIndex = (ServiceDiscoveryController.controlState + 29) % 128;
                    }
                    isAvailableServer = reachable;
                } else {
                    int state = ServiceDiscoveryController.controlIndex + 7;
                    ServiceDiscoveryController.controlState = state % 128;
                    if (state % 2 == 0) {
                        isAvailableServer = true;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                // the server is reported as unavailable
            }
        }
        Handler handler = this.handler;
        // The result travels as a Runnable posted to the handler, so the callback runs on the
        // thread whose looper owns that handler, not on this worker thread.
        ServerStatusNotifier notifier = new ServerStatusNotifier();
        notifier.holder = this;
        notifier.serverAvailable = isAvailableServer;
        handler.post(notifier);
    }
}
