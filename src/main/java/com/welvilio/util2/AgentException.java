/*
 * Checked exception whose message is the given text after a fixed prefix, so "x" becomes
 * "BRAgentException : x".
 */
package com.welvilio.util2;

public final class AgentException extends Exception {

    private static final long serialVersionUID = 1L;

    private static String PREFIX = "BRAgentException : ";

    public AgentException(String string) {
        super(PREFIX + string);
    }
}
