package com.galrero.h5browser.engine.interfaces.ws;

import javax.net.ssl.HostnameVerifier;

/**
 * Host name check used by the web service module's downloads.
 */
public interface PbHostnameVerifierInterceptor extends HostnameVerifier {
}
