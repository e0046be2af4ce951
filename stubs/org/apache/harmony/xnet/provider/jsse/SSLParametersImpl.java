// Stands in for the old Android platform's SSL parameters (org.apache.harmony.xnet.provider.jsse).
package org.apache.harmony.xnet.provider.jsse;

/**
 * The SSL settings of a socket; the sockets here take the platform's default settings.
 */
public class SSLParametersImpl {
}
