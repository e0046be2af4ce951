/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.welvilio.agent.android.engine.webview;

final class WebViewAccess {}
