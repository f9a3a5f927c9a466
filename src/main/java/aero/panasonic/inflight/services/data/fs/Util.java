package aero.panasonic.inflight.services.data.fs;

import aero.panasonic.inflight.services.utils.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network helper of the file server's event channels.
 */
public final class Util {

    private Util() {
    }

    /**
     * The first non-loopback address of this device: an IPv4 one when useIPv4 is true, else an IPv6
     * one (without its zone suffix). Empty when none is found.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    int zone = host.indexOf('%');
                    return zone < 0 ? host : host.substring(0, zone);
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return "";
    }
}
