// Stand-in for the plain socket implementation of older Android platforms, which this runtime lacks.
package com.welvilio.agent.android.engine.network.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

/**
 * Cannot be created here, so SocketImplFactoryInstaller's trial creation fails and no socket
 * factory is installed.
 */
final class PlainSocketImpl extends SocketImpl {
    /**
     * The constructor always throws, and so does every override below (with SocketException), so
     * nothing here can be created or used; a platform's plain socket implementation, unlike this
     * stub, is created normally and then opens, connects, reads from, writes to and closes real
     * sockets.
     */
    PlainSocketImpl() {
        throw new UnsupportedOperationException("no plain socket implementation on this platform");
    }

    private static SocketException unsupported() {
        return new SocketException("no plain socket implementation on this platform");
    }

    @Override
    protected void create(boolean stream) throws IOException {
        throw unsupported();
    }

    @Override
    protected void connect(String host, int port) throws IOException {
        throw unsupported();
    }

    @Override
    protected void connect(InetAddress address, int port) throws IOException {
        throw unsupported();
    }

    @Override
    protected void connect(SocketAddress address, int timeout) throws IOException {
        throw unsupported();
    }

    @Override
    protected void bind(InetAddress host, int port) throws IOException {
        throw unsupported();
    }

    @Override
    protected void listen(int backlog) throws IOException {
        throw unsupported();
    }

    @Override
    protected void accept(SocketImpl s) throws IOException {
        throw unsupported();
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        throw unsupported();
    }

    @Override
    protected OutputStream getOutputStream() throws IOException {
        throw unsupported();
    }

    @Override
    protected int available() throws IOException {
        throw unsupported();
    }

    @Override
    protected void close() throws IOException {
        throw unsupported();
    }

    @Override
    protected void sendUrgentData(int data) throws IOException {
        throw unsupported();
    }

    @Override
    public void setOption(int optID, Object value) throws SocketException {
        throw unsupported();
    }

    @Override
    public Object getOption(int optID) throws SocketException {
        throw unsupported();
    }
}
