package com.quanebex.advertutils.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This device's IPv4 addresses, read from its network interfaces.
 */
public class NetWorkUtils {
    private static final String TAG = "NetWorkUtils";

    /**
     * The LAN address: the first site-local IPv4 address that is not loopback, else the first
     * other IPv4 address that is not loopback, else null.
     */
    public static String getLocalIpAddress(Context context) {
        List<Inet4Address> addresses = getIpv4Addresses();
        for (Inet4Address address : addresses) {
            if (address.isSiteLocalAddress()) {
                return address.getHostAddress();
            }
        }
        // With no site-local address, the first IPv4 address found is used. With no interface
        // address at all, the result is null.
        return addresses.isEmpty() ? null : addresses.get(0).getHostAddress();
    }

    /**
     * The address this device is reached at from the network: a public IPv4 address held by an
     * interface, else the LAN address. No outside service is asked.
     */
    public static String getNetIp() {
        for (Inet4Address address : getIpv4Addresses()) {
            // Skips 10/8, 172.16/12, 192.168/16 and 169.254/16 addresses; the first other one
            // wins.
            if (!address.isSiteLocalAddress() && !address.isLinkLocalAddress()) {
                return address.getHostAddress();
            }
        }
        // getLocalIpAddress never reads its context, so null is passed.
        return getLocalIpAddress(null);
    }

    private static List<Inet4Address> getIpv4Addresses() {
        List<Inet4Address> result = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        result.add((Inet4Address) address);
                    }
                }
            }
        } catch (SocketException e) {
            MyLog.e(TAG, "getIpv4Addresses " + e.getMessage());
        }
        return result;
    }
}
