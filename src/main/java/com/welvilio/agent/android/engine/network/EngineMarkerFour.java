/*
 * Empty package-private final class with no fields or methods.
 */
package com.welvilio.agent.android.engine.network;

final class EngineMarkerFour {
}
