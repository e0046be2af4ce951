/*
 * Exposes the app's one custom permission name as a constant.
 */
package com.galrero.pbmobile.sdk;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.sampleclient.pbmobile.permission.MIPUSH_RECEIVE";
  }
}
