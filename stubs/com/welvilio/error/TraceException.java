// Stand-in for the monitoring agent's exception carried by an ANR report (outside SDK that no registry serves).
package com.welvilio.error;

public class TraceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TraceException(String message) {
        super(message);
    }
}
