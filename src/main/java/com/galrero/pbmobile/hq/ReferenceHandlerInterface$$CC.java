package com.galrero.pbmobile.hq;

import android.os.Bundle;

public abstract class ReferenceHandlerInterface$$CC {
  /**
   * Default that ignores the raw message.
   */
  public static void onOriginalMsg(ReferenceHandlerInterface _this, int msgId, Bundle bundle) {
  }
}
