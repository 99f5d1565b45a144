package android.util;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * Snapshot of the active network: the connectivity type from NetworkInfo, the first usable IPv4
 * address and the interface MAC.
 */
public class NetworkState {

    /**
     * Stands for "no usable network"; type -1, no address and a zero-length MAC.
     */
    public static final NetworkState EMPTY = new NetworkState(-1, null, NetworkUtils.EMPTY_MAC);

    public final int index;
    public final InetAddress address;
    public final byte[] hardwareAddress;

    @SuppressWarnings("WeakerAccess")
    public NetworkState(int networkType, InetAddress inetAddress, byte[] hardwareAddress) {
        this.index = networkType;
        this.address = inetAddress;
        this.hardwareAddress = hardwareAddress;
    }

    @Override
    public int hashCode() {
        // An int shifted right by 32 is unchanged in Java, so the first term is index ^ index ^
        // 1000003, always 1000003. The MAC adds a hash of its contents, consistent with
        // equals().
        return ((index ^ (index >>> 32) ^ 1000003) * 1000003 ^ (address == null ? 0 : address.hashCode())) * 1000003 ^ Arrays.hashCode(hardwareAddress);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof  NetworkState)) return false;
        NetworkState other = (NetworkState)obj;
        if (index != other.index) return false;
        // Two null addresses count as equal; a null address never equals a non-null one.
        if(address != null || other.address != null) {
            if(address == null || !address.equals(other.address)) return false;
        }
        if(hardwareAddress == null && other.hardwareAddress == null) return true;
        return Arrays.equals(hardwareAddress, other.hardwareAddress);
    }
}
