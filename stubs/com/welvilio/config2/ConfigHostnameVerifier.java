// Stand-in for the monitoring agent's host-name check of its config connection (outside SDK that no registry serves).
package com.welvilio.config2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the host name the way the platform does and notes a refusal in the requester's log.
 */
final class ConfigHostnameVerifier implements HostnameVerifier {
    private final ConfigRequester owner;

    ConfigHostnameVerifier(ConfigRequester owner) {
        this.owner = owner;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        boolean verified = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        if (!verified && owner.logger != null) {
            owner.logger.error("config host name not verified: %s", hostname);
        }
        return verified;
    }
}
