// Stand-in for the monitoring agent's MIME type lookup (outside SDK that no registry serves).
package com.welvilio.network;

import android.webkit.MimeTypeMap;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MimeTypes {
    private static final Pattern CONTENT_TYPE = Pattern.compile("(?i)content-type\\s*[=:]\\s*\\[?\\s*([^;,\\]\\s]+)");

    private MimeTypes() {
    }

    /**
     * The type the file extension of the url's path names, "" when it names none.
     */
    static String fromUrl(String url) {
        if (url == null) {
            return "";
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type == null ? "" : type;
    }

    /**
     * The Content-Type the response headers name, or the fallback.
     */
    static String fromHeader(String headers, String fallback) {
        if (headers != null) {
            Matcher matcher = CONTENT_TYPE.matcher(headers);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return fallback;
    }
}
