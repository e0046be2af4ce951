// Stand-in for the monitoring agent's mapping of network exceptions to its error codes (outside SDK that no registry serves).
package com.welvilio.agent.android.business.util;

import com.welvilio.transaction.HttpTransaction;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * The codes are those the agent's request classes list (600, 641-643, 652, 653, 659, 660, 691).
 */
public final class ErrorCodeUtil {
    private ErrorCodeUtil() {
    }

    public static void convertException(HttpTransaction transaction, Exception e) {
        if (transaction == null || e == null) {
            return;
        }
        transaction.setErrorCode(codeOf(e));
        transaction.setErrorMessage(e.toString());
    }

    private static int codeOf(Exception e) {
        if (e instanceof UnknownHostException) {
            return 641;
        }
        if (e instanceof SocketTimeoutException) {
            return 642;
        }
        if (e instanceof ConnectException || e instanceof NoRouteToHostException
                || e instanceof PortUnreachableException) {
            return 643;
        }
        if (e instanceof MalformedURLException) {
            return 660;
        }
        if (e instanceof SSLException) {
            return 653;
        }
        if (e instanceof FileNotFoundException) {
            return 659;
        }
        return 652;
    }
}
