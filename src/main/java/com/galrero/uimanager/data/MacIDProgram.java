/*
 * Three static readers return the Wi-Fi MAC address as text from three sources: the WifiManager
 * connection info, the first line of the wlan0 address file in sysfs, and the hardware address of
 * the network interface named wlan0. They share no state and need no call order, so a caller picks
 * whichever one it wants. A missing service, an unreadable file or an absent interface comes back
 * as null.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Reads the Wi-Fi MAC address in the way each Android version allows: from WifiInfo before M, from
 * the wlan0 sysfs file on M, and from the wlan0 network interface from N on. Each reader returns
 * null when the address cannot be read.
 */
public class MacIDProgram {

    public static String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        return wifiInfo.getMacAddress();
    }

    public static String getMacAddress(Context context) {
        BufferedReader reader = null;
        try {
            // Only the first line of the file is read, and trim drops the trailing newline or
            // spaces around the address.
            reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"));
            String line = reader.readLine();
            // An empty file makes readLine return null, and that null is passed on as it is.
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        } finally {
            // The close runs on every return path, and a failure to close is only logged, so it
            // never changes the value already chosen.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Interfaces are matched by name ignoring case, and the first wlan0 found decides
                // the result; other interfaces are skipped.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                // An interface without a hardware address ends the search with null instead of
                // going on to the next one.
                if (macBytes == null) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : macBytes) {
                    // A colon goes between bytes only, never before the first one.
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // For a Byte argument, %02X prints the unsigned two-digit value, so bytes
                    // {0x0A, -1} become "0A:FF".
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface is named wlan0 or when the listing threw.
        return null;
    }
}
