/*
 * Pairs a request number, boxed to Integer, with the account name string, which is kept in
 * mLoginType.
 */
package com.galrero.uimanager.data;

public class PbRequestItem {
    public PbRequestItem(int nReqNo, String strAccountName)
    {
        mReqNo = nReqNo;
        mLoginType = strAccountName;
    }
    public String mLoginType;
    public Integer mReqNo;
}
