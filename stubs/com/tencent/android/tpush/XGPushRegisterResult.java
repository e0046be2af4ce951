// Stands in for the Tencent XG push SDK's XGPushRegisterResult (com.tencent.android.tpush).
package com.tencent.android.tpush;

/**
 * The result of a registration; the app reads nothing from it.
 */
public class XGPushRegisterResult {
}
