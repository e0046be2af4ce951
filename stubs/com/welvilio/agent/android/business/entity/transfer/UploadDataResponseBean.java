// Stand-in for the monitoring agent's UploadDataResponseBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

public class UploadDataResponseBean {
    @SerializedName("rc")
    public int mResponseCode;

    @SerializedName("nt")
    public boolean mNeedTrace;

    @Override
    public String toString() {
        return "UploadDataResponseBean{"
                + "mResponseCode=" + mResponseCode
                + ", mNeedTrace=" + mNeedTrace
                + '}';
    }
}
