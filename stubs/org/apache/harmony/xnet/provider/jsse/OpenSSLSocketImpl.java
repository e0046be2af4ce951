// Stands in for the old Android platform's OpenSSL socket (org.apache.harmony.xnet.provider.jsse).
package org.apache.harmony.xnet.provider.jsse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.SocketAddress;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An SSL socket that does its work through a socket of the default SSL socket factory.
 */
public class OpenSSLSocketImpl extends SSLSocket {

    /**
     * Only the methods overridden below reach this delegate; the rest, such as getInetAddress or
     * getPort, act on this object's own socket, which never connects, so they report an
     * unconnected socket, unlike the platform class, where that socket is the connected one.
     */
    private final SSLSocket socket;

    /**
     * Every constructor here ignores sslParameters and takes the default factory's settings,
     * unlike the platform class, which configures its socket from the parameters it is given.
     */
    protected OpenSSLSocketImpl(SSLParametersImpl sslParameters) {
        socket = create(null, 0, null, 0);
    }

    protected OpenSSLSocketImpl(String host, int port, SSLParametersImpl sslParameters) {
        socket = create(host, port, null, 0);
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, SSLParametersImpl sslParameters) {
        socket = create(address, port, null, 0);
    }

    protected OpenSSLSocketImpl(String host, int port, InetAddress clientAddress, int clientPort,
                                SSLParametersImpl sslParameters) {
        socket = create(host, port, clientAddress, clientPort);
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, InetAddress clientAddress, int clientPort,
                                SSLParametersImpl sslParameters) {
        socket = create(address, port, clientAddress, clientPort);
    }

    /**
     * A socket of the default SSL socket factory, connected to host and port when they are given.
     */
    private static SSLSocket create(Object host, int port, InetAddress clientAddress, int clientPort) {
        SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        try {
            if (host == null) {
                return (SSLSocket) factory.createSocket();
            }
            if (host instanceof InetAddress) {
                return clientAddress == null
                        ? (SSLSocket) factory.createSocket((InetAddress) host, port)
                        : (SSLSocket) factory.createSocket((InetAddress) host, port, clientAddress, clientPort);
            }
            return clientAddress == null
                    ? (SSLSocket) factory.createSocket((String) host, port)
                    : (SSLSocket) factory.createSocket((String) host, port, clientAddress, clientPort);
        } catch (IOException e) {
            // A failure to create or connect surfaces unchecked here, whereas the platform class's
            // constructors throw the IOException itself.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
        socket.connect(endpoint, timeout);
    }

    @Override
    public boolean isConnected() {
        return socket.isConnected();
    }

    @Override
    public void startHandshake() throws IOException {
        socket.startHandshake();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public synchronized void close() throws IOException {
        socket.close();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return socket.getSupportedCipherSuites();
    }

    @Override
    public String[] getEnabledCipherSuites() {
        return socket.getEnabledCipherSuites();
    }

    @Override
    public void setEnabledCipherSuites(String[] suites) {
        socket.setEnabledCipherSuites(suites);
    }

    @Override
    public String[] getSupportedProtocols() {
        return socket.getSupportedProtocols();
    }

    @Override
    public String[] getEnabledProtocols() {
        return socket.getEnabledProtocols();
    }

    @Override
    public void setEnabledProtocols(String[] protocols) {
        socket.setEnabledProtocols(protocols);
    }

    @Override
    public SSLSession getSession() {
        return socket.getSession();
    }

    @Override
    public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
        socket.addHandshakeCompletedListener(listener);
    }

    @Override
    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
        socket.removeHandshakeCompletedListener(listener);
    }

    @Override
    public void setUseClientMode(boolean mode) {
        socket.setUseClientMode(mode);
    }

    @Override
    public boolean getUseClientMode() {
        return socket.getUseClientMode();
    }

    @Override
    public void setNeedClientAuth(boolean need) {
        socket.setNeedClientAuth(need);
    }

    @Override
    public boolean getNeedClientAuth() {
        return socket.getNeedClientAuth();
    }

    @Override
    public void setWantClientAuth(boolean want) {
        socket.setWantClientAuth(want);
    }

    @Override
    public boolean getWantClientAuth() {
        return socket.getWantClientAuth();
    }

    @Override
    public void setEnableSessionCreation(boolean flag) {
        socket.setEnableSessionCreation(flag);
    }

    @Override
    public boolean getEnableSessionCreation() {
        return socket.getEnableSessionCreation();
    }
}
