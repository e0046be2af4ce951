// Stand-in for the monitoring agent's host-name helpers (outside SDK that no registry serves).
package com.welvilio.util2;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HostUtils {
    private static final Pattern GUID = Pattern.compile("(?i)guid\\s*[=:]\\s*\\[?\\s*([\\w-]+)");

    private HostUtils() {
    }

    public static String normalizeHost(String host) {
        return host == null ? "" : host.trim().toLowerCase(Locale.US);
    }

    public static String parseHost(String host) {
        return normalizeHost(host);
    }

    public static String getDomain(String url) {
        return normalizeHost(StringUtils2.getHost(url));
    }

    public static String getRequestHeaderGuid(String requestHeader) {
        return findGuid(requestHeader);
    }

    public static String getResponseHeaderGuid(String responseHeader) {
        return findGuid(responseHeader);
    }

    /**
     * The value of a "guid" field in the headers, "" when they carry none.
     */
    private static String findGuid(String headers) {
        if (headers == null) {
            return "";
        }
        Matcher matcher = GUID.matcher(headers);
        return matcher.find() ? matcher.group(1) : "";
    }
}
