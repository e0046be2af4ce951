/*
 * Mutable static fields, so any code may set them and every reader sees the latest value.
 */
package com.galrero.informationutils;

/**
 * Root addresses of the information server; empty until infoserver.cfg names them
 * ("infoListUrl", "infoDetailUrl").
 */
public class PbInfoConstant {
    public static String LIST_ROOT_URL = "";
    public static String DETAIL_ROOT_URL = "";
}
