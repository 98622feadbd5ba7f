package util;

import com.google.common.net.InetAddresses;

/**
 * Host name helpers for TLS host checks.
 */
public final class HostAddressUtils {

    private HostAddressUtils() {
    }

    /**
     * True when the host is a literal IPv4 or IPv6 address rather than a DNS name.
     */
    public static boolean isIpAddress(String host) {
        return host != null && InetAddresses.isInetAddress(host);
    }
}
