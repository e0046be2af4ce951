/*
 * Callback contract for each TcpResult that NetWorkSoEngine delivers.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.data.TcpResult;

public interface TcpResultListener {

    void onTcpResult(TcpResult result);
}
