// Stand-in for the monitoring agent's socket address helpers (outside SDK that no registry serves).
package com.welvilio.util2;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Reads names and addresses without any name lookup.
 */
public final class NetAddressUtil {
    private NetAddressUtil() {
    }

    public static String getHost(InetAddress address) {
        if (address == null) {
            return "";
        }
        String text = address.toString();
        int slash = text.indexOf('/');
        String host = slash > 0 ? text.substring(0, slash) : "";
        return host.length() > 0 ? host : address.getHostAddress();
    }

    public static String getIp(InetAddress address) {
        return address == null ? "" : address.getHostAddress();
    }

    public static String getHost(SocketAddress address) {
        return address instanceof InetSocketAddress ? ((InetSocketAddress) address).getHostString() : "";
    }

    public static String getIp(SocketAddress address) {
        if (address instanceof InetSocketAddress) {
            return getIp(((InetSocketAddress) address).getAddress());
        }
        return "";
    }

    public static int getPort(SocketAddress address) {
        return address instanceof InetSocketAddress ? ((InetSocketAddress) address).getPort() : -1;
    }
}
