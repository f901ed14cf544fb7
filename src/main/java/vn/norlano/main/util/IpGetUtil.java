package vn.norlano.main.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * This device's own IP address, read from its network interfaces (nothing is sent anywhere).
 */
public class IpGetUtil {

    /**
     * The first IPv4 address of an active, non-loopback interface, e.g. "192.168.1.23"; "" when
     * there is none.
     */
    public static String getIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // NullPointerException: getNetworkInterfaces returns null when there are none.
            e.printStackTrace();
        }
        return "";
    }
}
