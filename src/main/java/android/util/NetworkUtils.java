/*
 * Finds the first usable IPv4 address on the device's network interfaces and pairs it with that
 * interface's hardware address, then combines both with a connectivity type into a NetworkState.
 * getNetworkStateFor checks the NetworkInfo and calls getNetworkState, which runs findNetworkState
 * with no name filter; it returns NetworkState.EMPTY when nothing is connected or no address is
 * found.
 */
package android.util;

import android.log.L;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    public static final byte[] EMPTY_MAC = new byte[0];

    /**
     * Passing a null filter means the name check in findNetworkState never skips an interface, so
     * interfaces that are down are searched too.
     */
    public static InterfaceInfo getNetworkState() {
        return findNetworkState((String) null);
    }

    private static InterfaceInfo findNetworkState(String iface) {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == interfaces) return null;

        while (interfaces.hasMoreElements()) {
            NetworkInterface nif = interfaces.nextElement();

            boolean isUp = false;
            // Stays EMPTY_MAC when the interface has no MAC or its queries throw, so the array
            // handed on is never null.
            byte[] hardwareAddress = EMPTY_MAC;
            if (null != nif) {
                try {
                    boolean up = nif.isUp();
                    byte[] result = nif.getHardwareAddress();
                    if (null != result) hardwareAddress = result;
                    isUp = up;
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
            // An interface is skipped only when it is down, a non-empty filter is given, and its
            // name does not begin with that filter.
            if (!isUp && null != iface && iface.length() > 0 && !nif.getName().startsWith(iface))
                continue;

            Enumeration<InetAddress> addresses = nif.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress inetAddress = addresses.nextElement();
                // Skips non-IPv4, loopback, link-local and wildcard addresses; the first address
                // that passes ends the whole search, so the enumeration order of interfaces
                // decides the result.
                if (!(inetAddress instanceof Inet4Address) || isLocalAddress(inetAddress) || "0.0.0.0".equals(inetAddress.getHostAddress()))
                    continue;
                return new InterfaceInfo(hardwareAddress, inetAddress);
            }
        }
        return null;
    }

    private static boolean isLocalAddress(InetAddress inetAddress) {
        return (inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress()) || inetAddress.isAnyLocalAddress();
    }

    public static NetworkState getNetworkStateFor(NetworkInfo networkInfo) {
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NetworkState.EMPTY;
        }
        // The address comes from the first qualifying interface, not from an interface matched to
        // this network type.
        int networkType = networkInfo.getType();
        InterfaceInfo nif = NetworkUtils.getNetworkState();
        if (nif == null) return NetworkState.EMPTY;
        L.i("Networks", "NetworkState pase result, nif.mAddress:" + nif.address + ", nif.mMac:" + nif.hardwareAddress);
        return new NetworkState(networkType, nif.address, nif.hardwareAddress);
    }

    public static class InterfaceInfo {
        public final byte[] hardwareAddress;
        public final InetAddress address;

        public InterfaceInfo(byte[] mac, InetAddress address) {
            this.hardwareAddress = mac;
            this.address = address;
        }
    }
}
