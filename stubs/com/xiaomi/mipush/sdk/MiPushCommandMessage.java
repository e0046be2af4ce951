// Stands in for the Xiaomi push SDK's MiPushCommandMessage (com.xiaomi.mipush.sdk).
package com.xiaomi.mipush.sdk;

/**
 * The result of a push command; the app reads nothing from it.
 */
public class MiPushCommandMessage {
}
