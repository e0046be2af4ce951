// Stand-in for the monitoring agent's request envelope sent to its server (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The protocol header with either a config request or the collected data ("udr", whose "d" list
 * UploadDataFormatter packs into rows).
 */
public class SDKRequestBean {
    @SerializedName("sph")
    public SDKProtoHeaderBean mSdkProtoHeader;

    @SerializedName("cr")
    public ConfigRequestBean mConfigRequest;

    @SerializedName("udr")
    public UploadDataRequest mUploadDataRequest;

    public static class UploadDataRequest {
        @SerializedName("d")
        public List<UploadDataBean> mUploadDatas;
    }

    @Override
    public String toString() {
        return "SDKRequestBean{mSdkProtoHeader=" + mSdkProtoHeader + ", mConfigRequest=" + mConfigRequest
                + ", mUploadDataRequest=" + (mUploadDataRequest == null ? null : mUploadDataRequest.mUploadDatas) + '}';
    }
}
