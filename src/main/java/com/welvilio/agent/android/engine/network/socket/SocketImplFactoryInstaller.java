/*
 * Installs itself as the process-wide Socket implementation factory, so new Sockets get a
 * PlainSocketImpl. install() first builds one instance as a trial, and a failure there returns
 * false before the factory is set. A static flag makes later calls return true without trying
 * again.
 */
package com.welvilio.agent.android.engine.network.socket;

import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketImplFactory;

public final class SocketImplFactoryInstaller implements SocketImplFactory {
    private static boolean installed = false;

    // 安装工厂，已安装则直接返回true
    public static boolean install() {
        if (installed) {
            return installed;
        }
        SocketImplFactoryInstaller instance = new SocketImplFactoryInstaller();
        try {
            // 先试创建一次SocketImpl实例
            instance.createSocketImpl();
            // 设置Socket的SocketImpl工厂，用于创建Socket时创建SocketImpl实例
            Socket.setSocketImplFactory(instance);
            installed = true;
        } catch (Throwable t) {
            // Any failure returns false, including Socket.setSocketImplFactory throwing because a
            // factory is already set.
            return installed;
        }
        return true;
    }

    @Override
    public final SocketImpl createSocketImpl() {
        // Every new Socket gets its own fresh instance.
        return new PlainSocketImpl();
    }
}
