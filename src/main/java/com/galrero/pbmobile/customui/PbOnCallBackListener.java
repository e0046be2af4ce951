/*
 * Host callbacks: hasTrendDataCallBack takes a call count and returns an int, and the other four
 * return nothing.
 */
package com.galrero.pbmobile.customui;

public interface PbOnCallBackListener {
    public int hasTrendDataCallBack(int nCurTrendCallCount);
    public void pinchGestureCallBack(int flag,Boolean setTo);
    public void getDataAndDrawCallBack(int nTrendMinWidth);
    public void callbackShowPop(boolean bIsShowPop);
    public void callbackDoubleClick();
}
