package com.galrero.pbselfstock.constant;

/**
 * Settings of the self-selected stock module.
 */
public class PbSelfStockConstants {
    /**
     * Address of the cloud self-stock service; empty until selfstockserver.cfg names one
     * ("cloudServiceUrl").
     */
    public static String SelfSTOCK_PATH_YUN = "";
}
