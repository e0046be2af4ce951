/*
 * Wraps another SocketImpl and forwards most socket operations to it through SocketImpl methods
 * that are looked up by reflection, while it records the connection target, calling thread,
 * connect start and end times and any connect failure in a NetworkMetrics object. Before each
 * forwarded call, the wrapper's inherited address, fd, localport and port fields are copied into
 * the delegate. After the call they are copied back, so the delegate works on the wrapper's
 * current values and the wrapper sees whatever the delegate changed. Streams from the delegate are
 * wrapped in monitored streams that feed the same metrics. The reflective handles are resolved
 * once in a static initializer and shared by all instances.
 */
package com.welvilio.agent.android.engine.network.socket;

import android.os.SystemClock;

import com.welvilio.logging.Logs;
import com.welvilio.transaction.HttpTransaction;
import com.welvilio.stream.MonitoredInputStream;
import com.welvilio.stream.MonitoredOutputStream;
import com.welvilio.util2.NetAddressUtil;
import com.welvilio.util2.ReflectionUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

/**
 * 通过反射将调用转发给被包装的 SocketImpl，并记录连接信息
 */
public final class DelegatingSocketImpl extends SocketImpl implements TrackedSocket {
    /**
     * Wrapped implementation. It is never null once construction succeeds, because the constructor
     * rejects null.
     */
    private SocketImpl delegate;
    /**
     * One metrics object per wrapper. It is shared with every monitored stream this wrapper hands
     * out and receives the listener from setListener.
     */
    private NetworkMetrics metrics = new NetworkMetrics();
    /**
     * Indices into cachedMethods. Each constant must equal the slot the static initializer fills,
     * and 0 to 19 fit the 20-entry array.
     */
    private final static int METHOD_ACCEPT = 0;
    private final static int METHOD_AVAILABLE = 1;
    private final static int METHOD_BIND = 2;
    private final static int METHOD_CLOSE = 3;
    private final static int METHOD_CONNECT_INET_ADDRESS = 4;
    private final static int METHOD_CONNECT_SOCKET_ADDRESS = 5;
    private final static int METHOD_CONNECT_STRING = 6;
    private final static int METHOD_CREATE = 7;
    private final static int METHOD_GET_FILE_DESCRIPTOR = 8;
    private final static int METHOD_GET_INET_ADDRESS = 9;
    private final static int METHOD_GET_INPUT_STREAM = 10;
    private final static int METHOD_GET_LOCAL_PORT = 11;
    private final static int METHOD_GET_OUTPUT_STREAM = 12;
    private final static int METHOD_GET_PORT = 13;
    private final static int METHOD_LISTEN = 14;
    private final static int METHOD_SEND_URGENT_DATA = 15;
    private final static int METHOD_SET_PERFORMANCE_PREFERENCES = 16;
    private final static int METHOD_SHUTDOWN_INPUT = 17;
    private final static int METHOD_SHUTDOWN_OUTPUT = 18;
    private final static int METHOD_SUPPORTS_URGENT_DATA = 19;

    /**
     * Sized 20 so the highest index, METHOD_SUPPORTS_URGENT_DATA = 19, is the last slot.
     */
    private static Method[] cachedMethods = new Method[20];
    private static Field addressField;
    private static Field fdField;
    private static Field localPortField;
    private static Field portField;

    /**
     * Becomes true only when every field and method lookup in the static block has finished
     * without throwing.
     */
    private static boolean reflectionReady = false;

    /**
     * Holds the throwable that stopped the static lookup, and stays null when the lookup finished.
     */
    private static Throwable initError;

    // 类加载时取得 SocketImpl 的字段与方法
    static {
        // Any failed lookup jumps straight to a catch, which leaves the later handles null.
        // Because the last catch takes Throwable, a failed lookup never makes class loading itself
        // fail.
        try {
            addressField = SocketImpl.class.getDeclaredField("address");

            fdField = SocketImpl.class.getDeclaredField("fd");

            localPortField = SocketImpl.class.getDeclaredField("localport");

            portField = SocketImpl.class.getDeclaredField("port");
            // 设置Accessible属性为true，即不进行JAVA语言访问权限检查
            if (addressField != null) {
                addressField.setAccessible(true);
            }
            ReflectionUtils.makeAccessible(new AccessibleObject[] { fdField, localPortField, portField });

            // accept takes the SocketImpl that the accepted connection is attached to.
            Method toBeAccessible = SocketImpl.class.getDeclaredMethod("accept", new Class[] { SocketImpl.class });
            cachedMethods[METHOD_ACCEPT] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("available");
            cachedMethods[METHOD_AVAILABLE] = toBeAccessible;

            // The same InetAddress/int signature serves both bind and connect(InetAddress, int),
            // so this array is reused for both lookups.
            Class<?>[] paramTypes = { InetAddress.class, Integer.TYPE };
            toBeAccessible = SocketImpl.class.getDeclaredMethod("bind", paramTypes);
            cachedMethods[METHOD_BIND] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("close");
            cachedMethods[METHOD_CLOSE] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("connect", paramTypes);
            cachedMethods[METHOD_CONNECT_INET_ADDRESS] = toBeAccessible;

            paramTypes = new Class<?>[] { SocketAddress.class, Integer.TYPE };
            toBeAccessible = SocketImpl.class.getDeclaredMethod("connect", paramTypes);
            cachedMethods[METHOD_CONNECT_SOCKET_ADDRESS] = toBeAccessible;

            paramTypes = new Class<?>[] { String.class, Integer.TYPE };
            toBeAccessible = SocketImpl.class.getDeclaredMethod("connect", paramTypes);
            cachedMethods[METHOD_CONNECT_STRING] = toBeAccessible;

            paramTypes = new Class<?>[] { Boolean.TYPE };
            toBeAccessible = SocketImpl.class.getDeclaredMethod("create", paramTypes);
            cachedMethods[METHOD_CREATE] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("getFileDescriptor");
            cachedMethods[METHOD_GET_FILE_DESCRIPTOR] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("getInetAddress");
            cachedMethods[METHOD_GET_INET_ADDRESS] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("getInputStream");
            cachedMethods[METHOD_GET_INPUT_STREAM] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("getLocalPort");
            cachedMethods[METHOD_GET_LOCAL_PORT] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("getOutputStream");
            cachedMethods[METHOD_GET_OUTPUT_STREAM] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("getPort");
            cachedMethods[METHOD_GET_PORT] = toBeAccessible;

            // One int parameter type is shared by listen and sendUrgentData.
            paramTypes = new Class<?>[] { Integer.TYPE };
            toBeAccessible = SocketImpl.class.getDeclaredMethod("listen", paramTypes);
            cachedMethods[METHOD_LISTEN] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("sendUrgentData", paramTypes);
            cachedMethods[METHOD_SEND_URGENT_DATA] = toBeAccessible;

            paramTypes = new Class<?>[] { Integer.TYPE, Integer.TYPE, Integer.TYPE };
            toBeAccessible = SocketImpl.class.getDeclaredMethod("setPerformancePreferences", paramTypes);
            cachedMethods[METHOD_SET_PERFORMANCE_PREFERENCES] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("shutdownInput");
            cachedMethods[METHOD_SHUTDOWN_INPUT] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("shutdownOutput");
            cachedMethods[METHOD_SHUTDOWN_OUTPUT] = toBeAccessible;

            toBeAccessible = SocketImpl.class.getDeclaredMethod("supportsUrgentData");
            cachedMethods[METHOD_SUPPORTS_URGENT_DATA] = toBeAccessible;

            // Many SocketImpl methods are protected, and code in another package cannot call them
            // on a different SocketImpl instance, so all 20 handles are opened up here.
            ReflectionUtils.makeAccessible(cachedMethods);

            reflectionReady = true;
        } catch (SecurityException se) {
            reflectionReady = false;
            initError = se;
        } catch (NoSuchMethodException nsme) {
            reflectionReady = false;
            initError = nsme;
        } catch (NoSuchFieldException nsfe) {
            reflectionReady = false;
            initError = nsfe;
        } catch (Throwable t) {
            reflectionReady = false;
            initError = t;
        }
    }

    private static boolean isReflectionReady() {
        return reflectionReady;
    }

    private static Throwable getInitError() {
        return initError;
    }

    private static void setInitError(Throwable initError) {
        DelegatingSocketImpl.initError = initError;
    }

    /**
     * Copies the delegate's current address, fd and ports into this wrapper. A reflective access
     * failure during that copy surfaces as an unchecked SocketWrapperException from the
     * constructor.
     */
    public DelegatingSocketImpl(SocketImpl delegate) {
        super();

        if (delegate == null) {
            throw new NullPointerException("delegate was null");
        }
        this.delegate = delegate;

        pullFieldsFromDelegate();
    }

    /**
     * Returns the live metrics object that this socket and its streams keep updating.
     */
    @Override
    public final NetworkMetrics getMetrics() {
        return metrics;
    }

    // 此方法用于将本对象的属性值推入到代理对象
    private void pushFieldsToDelegate() {
        // Failures while setting fields are swallowed, so a failed copy leaves the delegate with
        // its old values and gives no signal.
        try {
            addressField.set(delegate, address);
            fdField.set(delegate, fd);
            localPortField.setInt(delegate, localport);
            portField.setInt(delegate, port);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    // 此方法用于将代理对象的部分属性值拉回本对象
    private void pullFieldsFromDelegate() {
        // Unlike the push direction, a failure here is thrown as SocketWrapperException.
        try {
            address = (InetAddress) addressField.get(delegate);
            fd = (FileDescriptor) fdField.get(delegate);
            localport = localPortField.getInt(delegate);
            port = portField.getInt(delegate);
        } catch (IllegalArgumentException e) {
            throw new SocketWrapperException(e);
        } catch (IllegalAccessException e) {
            throw new SocketWrapperException(e);
        }
    }

    // 调用代理方法，运行时异常原样抛出，其余异常包装为 SocketWrapperException
    @SuppressWarnings("unchecked")
    private <T> T invokeSafely(int methodIndex, Object[] fArgs) {
        // Used for overrides whose signatures declare no checked exception. A checked exception
        // from the delegate, such as IOException, is therefore wrapped. Because the cast to T is
        // unchecked, a wrong result type shows up as a ClassCastException at the caller.
        try {
            return (T) invokeDelegate(methodIndex, fArgs);
        } catch (RuntimeException re) {
            throw re;
        } catch (Throwable t) {
            throw new SocketWrapperException(t);
        }
    }

    // 调用代理上的方法，前后同步字段值
    @SuppressWarnings("unchecked")
    private <T> T invokeDelegate(int methodIndex, Object[] fArgs) throws Exception {
        // 调用前
        try {
            // This copies the wrapper's fields into the delegate before the call, and any error
            // here is ignored. The finally block below always pulls the fields back, even when the
            // call fails. If that pull throws, its SocketWrapperException replaces whatever the
            // call returned or threw.
            addressField.set(delegate, address);
            fdField.set(delegate, fd);
            localPortField.setInt(delegate, localport);
            portField.setInt(delegate, port);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        // 实际调用
        try {
            // The delegate's own exception is unwrapped below, so callers see, for example, its
            // IOException unchanged rather than an InvocationTargetException.
            return (T) cachedMethods[methodIndex].invoke(delegate, fArgs);
        } catch (IllegalArgumentException e) {
            throw new SocketWrapperException(e);
        } catch (IllegalAccessException e) {
            throw new SocketWrapperException(e);
        } catch (InvocationTargetException e) {
            // A null cause cannot be rethrown, so the InvocationTargetException itself is wrapped
            // instead.
            Throwable target = e.getTargetException();
            if (target == null) {
                throw new SocketWrapperException(e);
            } else if (target instanceof Exception) {
                throw (Exception) target;
            } else if (target instanceof Error) {
                throw (Error) target;
            } else {
                throw new SocketWrapperException(target);
            }
        } catch (ClassCastException cce) {
            throw new SocketWrapperException(cce);
        } catch (Throwable t) {
            throw new SocketWrapperException(t);
        } finally {
            // 调用后
            pullFieldsFromDelegate();
        }
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        // If the delegate returns null, the caller gets null. A stream that is already monitored
        // is returned as is, so it is not wrapped twice.
        InputStream ret = (InputStream) invokeIo(METHOD_GET_INPUT_STREAM, new Object[0]);

        if (ret == null) {
            return null;
        }
        // 改用MonitoredInputStream
        if (ret instanceof MonitoredInputStream) {
            return ret;
        }
        try {
            // Monitoring is best effort: if building the wrapper throws, the plain delegate stream
            // is returned.
            return new MonitoredInputStream(metrics, ret);
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * IOException and runtime exceptions pass through unchanged. Anything else is wrapped in
     * SocketWrapperException, including an Error rethrown by invokeDelegate.
     */
    private Object invokeIo(int methodIndex, Object[] fArgs) throws IOException {
        try {
            return invokeDelegate(methodIndex, fArgs);
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException re) {
            throw re;
        } catch (Throwable t) {
            throw new SocketWrapperException(t);
        }
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        // Recorded before the delegate call, so the request counts even if getting the stream then
        // fails.
        metrics.onOutputStreamRequested();
        OutputStream ret = (OutputStream) invokeIo(METHOD_GET_OUTPUT_STREAM, new Object[0]);

        if (ret == null) {
            return null;
        }
        // 改用MonitoredOutputStream
        if (ret instanceof MonitoredOutputStream) {
            return ret;
        }
        try {
            return new MonitoredOutputStream(metrics, ret);
        } catch (Throwable t) {
        }
        return ret;
    }

    @Override
    public final void create(boolean stream) throws IOException {
        invokeIo(METHOD_CREATE, new Object[] { stream });
    }

    @Override
    public final void connect(String host, int port) throws IOException {
        // The start time is taken before the target is recorded. On IOException the exception is
        // stored and no end time is set. A runtime exception passes through with neither an
        // exception nor an end time recorded.
        metrics.setConnectStartTime(SystemClock.uptimeMillis());

        // Only a host string is known at this point, so the IP is recorded as an empty string.
        recordConnect(host, port, "");
        try {
            invokeIo(METHOD_CONNECT_STRING, new Object[] { host, Integer.valueOf(port) });
        } catch (IOException e) {
            metrics.setException(e);
            throw e;
        }
        metrics.setConnectEndTime(SystemClock.uptimeMillis());
    }

    @Override
    public final void connect(InetAddress address, int port) throws IOException {
        metrics.setConnectStartTime(SystemClock.uptimeMillis());

        // The host and IP are both derived from the same InetAddress.
        recordConnect(NetAddressUtil.getHost(address), port, NetAddressUtil.getIp(address));

        try {
            invokeIo(METHOD_CONNECT_INET_ADDRESS, new Object[] { address, Integer.valueOf(port) });
        } catch (IOException e) {
            metrics.setException(e);
            throw e;
        }
        metrics.setConnectEndTime(SystemClock.uptimeMillis());
    }

    @Override
    public final void connect(SocketAddress remoteAddr, int timeoutMillis) throws IOException {
        metrics.setConnectStartTime(SystemClock.uptimeMillis());

        // The port comes from remoteAddr. timeoutMillis goes only to the delegate and is not
        // stored in the metrics.
        recordConnect(NetAddressUtil.getHost(remoteAddr), NetAddressUtil.getPort(remoteAddr),
                NetAddressUtil.getIp(remoteAddr));

        try {
            invokeIo(METHOD_CONNECT_SOCKET_ADDRESS, new Object[] { remoteAddr,
                    Integer.valueOf(timeoutMillis) });
        } catch (IOException e) {
            metrics.setException(e);
            throw e;
        }
        metrics.setConnectEndTime(SystemClock.uptimeMillis());
    }

    // 记录目标主机、端口、IP 及当前线程信息
    private void recordConnect(String host, int port, String ip) {
        // The thread id and name belong to the thread calling connect, which is usually the thread
        // that will also do the I/O.
        Logs.info("connect:" + host + "      port:" + port + "      ip:" + ip);

        metrics.setHost(host);
        metrics.setPort(port);
        metrics.setIp(ip);
        // 获取当前线程ID
        metrics.setThreadId(Thread.currentThread().getId());
        // 获取当前线程Name
        metrics.setThreadName(Thread.currentThread().getName());
    }

    @Override
    public final void bind(InetAddress address, int port) throws IOException {
        invokeIo(METHOD_BIND, new Object[] { address, Integer.valueOf(port) });
    }

    @Override
    public final void listen(int backlog) throws IOException {
        invokeIo(METHOD_LISTEN, new Object[] { backlog });
    }

    @Override
    public final void accept(SocketImpl newSocket) throws IOException {
        invokeIo(METHOD_ACCEPT, new Object[] { newSocket });
    }

    @Override
    public final int available() throws IOException {
        // A null from the delegate cannot be unboxed, so it is rejected with an explicit
        // exception.
        Integer ret = (Integer) invokeIo(METHOD_AVAILABLE, new Object[0]);
        if (ret == null) {
            throw new SocketWrapperException("Received a null Integer");
        }
        return ret.intValue();
    }

    @Override
    public final void close() throws IOException {
        invokeIo(METHOD_CLOSE, new Object[0]);
    }

    @Override
    public final void shutdownInput() throws IOException {
        invokeIo(METHOD_SHUTDOWN_INPUT, new Object[0]);
    }

    @Override
    public final void shutdownOutput() throws IOException {
        invokeIo(METHOD_SHUTDOWN_OUTPUT, new Object[0]);
    }

    @Override
    public final FileDescriptor getFileDescriptor() {
        // Like every invokeSafely call, this syncs the fields both ways around the delegate call.
        return invokeSafely(METHOD_GET_FILE_DESCRIPTOR, new Object[0]);
    }

    @Override
    public final InetAddress getInetAddress() {
        return (InetAddress) invokeSafely(METHOD_GET_INET_ADDRESS, new Object[0]);
    }

    @Override
    public final int getPort() {
        // The value is read from the delegate after the fields have been pushed, and unboxing
        // requires a non-null Integer.
        return ((Integer) invokeSafely(METHOD_GET_PORT, new Object[0])).intValue();
    }

    @Override
    public final boolean supportsUrgentData() {
        return ((Boolean) invokeSafely(METHOD_SUPPORTS_URGENT_DATA, new Object[0])).booleanValue();
    }

    @Override
    public final void sendUrgentData(int ch) throws IOException {
        invokeIo(METHOD_SEND_URGENT_DATA, new Object[] { ch });
    }

    @Override
    public final int getLocalPort() {
        return ((Integer) invokeSafely(METHOD_GET_LOCAL_PORT, new Object[0])).intValue();
    }

    @Override
    public final String toString() {
        // Calls the delegate directly, without syncing any fields.
        return delegate.toString();
    }

    @Override
    public final void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        invokeSafely(METHOD_SET_PERFORMANCE_PREFERENCES, new Object[] {
                connectionTime, latency, bandwidth });
    }

    @Override
    public final void setOption(int optID, Object value) throws SocketException {
        // Options go straight to the delegate without syncing fields, because setOption and
        // getOption are public on SocketImpl.
        delegate.setOption(optID, value);
    }

    @Override
    public final Object getOption(int optID) throws SocketException {
        return delegate.getOption(optID);
    }

    private SocketImpl getDelegate() {
        return delegate;
    }

    /**
     * Attaches the listener to the metrics that this socket and its streams share.
     */
    @Override
    public final void setListener(HttpTransaction listener) {
        metrics.setListener(listener);
    }
}
