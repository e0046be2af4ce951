/*
 * Module name, status and version come back as strings, and each query takes a data type, a tab
 * index and either a JSON condition or a URL. The query calls match the H5 engine's info calls,
 * except that type and tab are passed explicitly.
 */
package com.galrero.informationservice.interf;

/**
 * Service of the information (资讯) module, registered as "PbModuleInformation". The query calls
 * return a request id and answer through the module callback.
 */
public interface PbInformationModuleServiceInterface {
    String getInformationModuleName();

    String getInformationRunStatus();

    String getInformationVersion();

    int inforQueryDetailWithJson(int nDataType, int nWhichTab, String strJsonCond);

    int inforQueryDetailWithUrl(int nDataType, int nWhichTab, String strUrl);

    int inforQueryListWithJson(int nDataType, int nWhichTab, String strJsonCond);

    int inforQueryListWithJsonRe(int nDataType, int nWhichTab, String strJsonCond);

    int inforQueryListWithUrl(int nDataType, int nWhichTab, String strUrl);

    int inforQueryListWithUrlRe(int nDataType, int nWhichTab, String strUrl);
}
