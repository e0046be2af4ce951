/*
 * Supplies a static onOriginalMsg that takes a handler, message id and bundle and does nothing.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;

public abstract class ReferenceHandlerInterfaceDefaults {
  /**
   * Default that ignores the raw message.
   */
  public static void onOriginalMsg(ReferenceHandlerInterface handler, int msgId, Bundle bundle) {
  }
}
