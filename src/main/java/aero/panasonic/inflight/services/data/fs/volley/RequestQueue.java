/*
 * Builds and caches one Volley queue for each InFlightServices key. getInstance() creates the
 * queue on first use. It prepares separate SSL contexts for air and ground traffic from
 * CertificateKeyManager trust managers and wraps their socket factories in an HttpConnection that
 * BasicNetwork uses. It then adds a disk cache under the app cache directory and starts the queue
 * with one network thread. Later calls with the same key return the stored queue, and
 * submitRequest() and cancelRequest() act on it.
 */
package aero.panasonic.inflight.services.data.fs.volley;

import codec.LocationUtils;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.service.HttpConnection;
import aero.panasonic.inflight.services.sslconfig.CertificateKeyManager;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class RequestQueue
{
    public com.android.volley.RequestQueue volleyQueue;
    /**
     * Keyed by the services object through its equals() and hashCode(); entries are never removed,
     * so each queue lives as long as the class.
     */
    public static final HashMap<Object, RequestQueue> instances;

    static
    {
        instances = new HashMap<Object, RequestQueue>();
    }

    // Decodes an obfuscated string constant.
    public static String decode(char key, int offset)
    {
        char[] carries = "".toCharArray();
        char[] keys = "".toCharArray();
        char[] input = "".toCharArray();
        // The lock covers the whole loop because the position counter is the shared static
        // LocationUtils.index, which this method resets and advances on every call.
        synchronized (LocationUtils.lock) {
            char[] keyState = keys.clone();
            char[] carryState = carries.clone();
            keyState[0] = (char) (key ^ keyState[0]);
            carryState[2] += (char) offset;
            int length = input.length;
            char[] output = new char[length];
            LocationUtils.index = 0;
            while (true) {
                int index = LocationUtils.index;
                if (index >= length) {
                    return new String(output);
                }
                int next = (index + 2) % 4;
                int last = (index + 3) % 4;
                int product = keyState[index % 4] * 32718;
                char carry = carryState[next];
                char mixed = (char) ((product + carry) % 65535);
                carryState[last] = (char) ((keyState[last] * 32718 + carry) / 65535);
                keyState[last] = mixed;
                long value = input[index] ^ mixed ^ 0xedabe0fa8335e73cL;
                long zero = 0;
                output[index] = (char) (value ^ zero ^ zero);
                index++;
                LocationUtils.index = index;
            }
        }
    }

    public static RequestQueue getInstance(final Context context, final InFlightServices services)
    {
        if (RequestQueue.instances.get(services) == null) {
            final RequestQueue requestQueue = new RequestQueue();

            CertificateKeyManager.getTrustManagerFactory();
            CertificateKeyManager.getGroundTrustManagerFactory();

            SSLContext airSslContext = null;
            SSLContext groundSslContext = null;
            try {
                int airOffset = 197865764 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                airSslContext = SSLContext.getInstance(decode((char) (Color.red(0) + 31257), airOffset).intern());
                int groundOffset = View.resolveSize(0, 0) + 197865764;
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                groundSslContext = SSLContext.getInstance(decode((char) (31258
                        - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)), groundOffset).intern());
                // A null key-manager array and a null random source make SSLContext use its
                // defaults, so only the trust managers are supplied.
                airSslContext.init(null, CertificateKeyManager.getTrustManagers(), null);
                groundSslContext.init(null, CertificateKeyManager.getGroundTrustManagerFactory().getTrustManagers(), null);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                // A failure leaves the remaining contexts as they are.
            }

            SSLSocketFactory airSSLSocketFactory = airSslContext.getSocketFactory();
            SSLSocketFactory groundSSLSocketFactory = groundSslContext.getSocketFactory();
            HttpConnection httpConnection = new HttpConnection(null, airSSLSocketFactory, groundSSLSocketFactory, context.getPackageName());

            httpConnection.setUserAgent(InFlight.getUserAgentString(context));


            // HttpConnection acts as BasicNetwork's HTTP stack, so every request this queue sends
            // goes through those two socket factories.
            final BasicNetwork basicNetwork = new BasicNetwork(httpConnection);
            final File cacheDir = context.getCacheDir();
            final File file = new File(cacheDir, "PacMetadataCache");
            Log.v("RequestQueue", "force DiskBasedCache");

            // getTotalSpace() is the size of the partition, not its free space; an eighth of it is
            // used. For example, 16,000,000,000 bytes gives 2,000,000,000, which fits, while
            // 32,000,000,000 gives 4,000,000,000, which is clamped to Integer.MAX_VALUE
            // (2,147,483,647) because DiskBasedCache takes an int.
            final long totalSpace = context.getCacheDir().getTotalSpace();
            long diskCacheSize = totalSpace / 8L;
            Log.v("RequestQueue", "Queue: internalMemory= " + totalSpace + "; cacheSize=" + diskCacheSize);
            if (diskCacheSize > Integer.MAX_VALUE)
            {
                diskCacheSize = Integer.MAX_VALUE;
            }
            final DiskBasedCache diskCache = new DiskBasedCache(file, (int)diskCacheSize);
            final DeliveryExecutor deliveryExecutor = new DeliveryExecutor(0);
            final ExecutorDelivery delivery = new ExecutorDelivery(deliveryExecutor);
            // A pool size of 1 means a single network dispatcher thread, so network requests run
            // one at a time; responses reach listeners through the DeliveryExecutor.
            requestQueue.volleyQueue = new com.android.volley.RequestQueue(diskCache, basicNetwork,1,delivery);
            VolleyLog.setTag("Volley");
            // VolleyLog settings are static, so they apply to every Volley queue in the process.
            VolleyLog.DEBUG = false;
            // The dispatcher threads start before the queue is stored, so the queue is already
            // running for the first caller that gets it.
            requestQueue.volleyQueue.start();
            RequestQueue.instances.put(services, requestQueue);
        }
        return RequestQueue.instances.get(services);
    }

    public void cancelRequest(final String s)
    {
        // Cancels every request in this queue whose tag equals the given string.
        this.volleyQueue.cancelAll(s);
    }

    public void submitRequest(final Request request)
    {
        // Replaces any policy the request carried: a 15 s timeout, one retry, and a backoff
        // multiplier of 1 that doubles the timeout, so a request gets at most two attempts, of 15
        // s and then 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
        this.volleyQueue.add(request);
    }
}
