/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.welvilio.agent.android.engine.webview;

class WebViewMarker {
}
