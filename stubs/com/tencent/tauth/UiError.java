// Stands in for the Tencent QQ open SDK's UiError (com.tencent.tauth).
package com.tencent.tauth;

/**
 * A request to QQ that failed; the app reads nothing from it.
 */
public class UiError {
}
