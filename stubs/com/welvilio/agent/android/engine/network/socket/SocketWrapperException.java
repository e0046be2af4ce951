// Stand-in for the monitoring agent's unchecked wrapper of socket reflection failures (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.network.socket;

public final class SocketWrapperException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SocketWrapperException(String message) {
        super(message);
    }

    public SocketWrapperException(Throwable cause) {
        super(cause);
    }
}
