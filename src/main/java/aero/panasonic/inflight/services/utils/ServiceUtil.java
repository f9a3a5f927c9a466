package aero.panasonic.inflight.services.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import aero.panasonic.inflight.services.ifeservice.IfeService;

/**
 * Binds clients to the IFE services of this app and answers where the SDK runs.
 */
public class ServiceUtil {
    private static final String TAG = "ServiceUtil";
    private static final String IFE_SERVICE = "aero.panasonic.inflight.services.ifeservice.IfeService";
    private static final String IFE_DATA_SERVICE = "aero.panasonic.inflight.services.service.IfeDataService";
    /** The ground server hosts HostNameManager can select. */
    private static final String[] GROUND_HOSTS = {"ground-prod.example", "ground-dev.example", "ground-test.example"};

    private final Context context;

    public ServiceUtil(Context context) {
        this.context = context;
    }

    /**
     * Binds {@code connection} to IfeService with the given bind flags.
     *
     * @return whether the bind was started
     */
    public boolean bindToIfeService(ServiceConnection connection, int flags) {
        Log.v(TAG, "bindToIfeService " + connection);
        return context.bindService(serviceIntent(IFE_SERVICE).setAction(IfeService.REMOTE_SERVICE_ACTION), connection, flags);
    }

    /**
     * Binds {@code connection} to IfeDataService, creating the service if needed.
     *
     * @param tag names the client in the log
     * @return whether the bind was started
     */
    public boolean bindToIfeDataService(String tag, ServiceConnection connection) {
        Log.v(tag, "bindToIfeDataService " + connection);
        return context.bindService(serviceIntent(IFE_DATA_SERVICE), connection, Context.BIND_AUTO_CREATE);
    }

    private Intent serviceIntent(String className) {
        return new Intent().setComponent(new ComponentName(context.getPackageName(), className));
    }

    /**
     * @return the version of {@code packageName} when it declares the service {@code serviceClass},
     * otherwise 0
     */
    public int getServiceVersion(String packageName, Class<?> serviceClass) {
        return getServiceVersion(packageName, serviceClass.getSimpleName());
    }

    /**
     * @param serviceName simple class name of the service
     * @return the version of {@code packageName} when it declares a service of that name, otherwise
     * 0 (also for an unknown package)
     */
    public int getServiceVersion(String packageName, String serviceName) {
        if (packageName == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    String name = service.name;
                    if (name != null && name.substring(name.lastIndexOf('.') + 1).equals(serviceName)) {
                        return info.versionCode;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getServiceVersion: unknown package " + packageName);
        }
        return 0;
    }

    /**
     * @return whether the SDK runs on a seatback monitor, which carries the vendor imagestream
     * library
     */
    public static boolean isOnSeatback() {
        return Utils.isBroadcastMapLibInstalled();
    }

    public static boolean isOnSeatback(Context context) {
        return isOnSeatback();
    }

    /**
     * @return whether {@code hostName} is one of the ground servers
     */
    public static boolean isGroundMode(String hostName) {
        if (hostName != null) {
            for (String groundHost : GROUND_HOSTS) {
                if (groundHost.equalsIgnoreCase(hostName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return whether verbose logging is enabled for IfeFileProvider, which then dumps its entries
     */
    public static boolean isTestingIfeFileProvider() {
        return android.util.Log.isLoggable("IfeFileProvider", android.util.Log.VERBOSE);
    }
}
