/*
 * Carries one batch of collected results to be serialized for upload, with each result type in its
 * own list under a short Gson key. Beside the lists it holds a string under "si", two long values
 * and a single network-state object. Callers fill the public fields directly. isEmpty reports
 * whether any of the lists holds something, and toString renders every field for logging.
 */
package com.welvilio.agent.android.business.entity.transfer;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.CustomActivityBean;
import com.welvilio.agent.android.business.entity.DefinedCrashLogBean;
import com.welvilio.agent.android.business.entity.DefinedInfoBean;
import com.welvilio.agent.android.business.entity.InteractResultBean;
import com.welvilio.agent.android.business.entity.LagResultBean;
import com.welvilio.agent.android.business.entity.NetResultBean;
import com.welvilio.agent.android.business.entity.NetStateInfoBean;
import com.welvilio.agent.android.business.entity.SessionBean;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.agent.android.business.entity.WebViewErrorBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import com.welvilio.util2.StringUtils2;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadDataBean {
    /**
     * Written under the same "si" key that ConfigResponseBean.mStatmainId is read from.
     */
    @SerializedName("si")
    public String mStatmainId;

    @SerializedName("cmt")
    public long mConfigMonitorTime;

    @SerializedName("amt")
    public long mAgentStartTime;

    @SerializedName("ar")
    public List<ActivityResultBean> mActivityResult;

    @SerializedName("nr")
    public List<NetResultBean> mNetResult;

    @SerializedName("s")
    public List<SessionBean> mCustomEventResult;

    @SerializedName("car")
    public List<CustomActivityBean> mCustomActivityResult;

    @SerializedName("i")
    public List<InteractResultBean> mInstractResult;

    @SerializedName("l")
    public List<LagResultBean> mLag;

    @SerializedName("wi")
    public List<WebViewInfoBean> mWebViewInfos;

    @SerializedName("we")
    public List<WebViewErrorBean> mWebViewErrors;

    @SerializedName("dci")
    public List<DefinedCrashLogBean> mCustomCrashLogs;


    @SerializedName("ti")
    public List<DefinedInfoBean> mDefinedInfoBeans;

    @SerializedName("ut")
    public List<UserTrackBean> mActivityTracks;

    /**
     * A single object rather than a list, and not one of the fields isEmpty looks at.
     */
    @SerializedName("nsi")
    public NetStateInfoBean mNetStateInfo;


    /**
     * Returns true only when all eleven lists pass StringUtils2.isEmpty, and evaluation stops at
     * the first list that does not. mStatmainId, both timestamps and mNetStateInfo are not
     * consulted, so a bean carrying only a network-state object still counts as empty. A list
     * field added to this class is ignored here until it is also added to this chain.
     */
    public boolean isEmpty(){
        return StringUtils2.isEmpty(mActivityResult) && StringUtils2.isEmpty(mNetResult) && StringUtils2.isEmpty(mCustomEventResult) && StringUtils2.isEmpty(mCustomActivityResult)
                && StringUtils2.isEmpty(mInstractResult) && StringUtils2.isEmpty(mLag) && StringUtils2.isEmpty(mWebViewInfos) && StringUtils2.isEmpty(mWebViewErrors)
                && StringUtils2.isEmpty(mCustomCrashLogs) && StringUtils2.isEmpty(mDefinedInfoBeans) && StringUtils2.isEmpty(mActivityTracks);
    }

    @Override
    public String toString() {
        // Lists print through their own toString, and a null list or a null mNetStateInfo prints
        // as null.
        return "UploadDataBean{" + "mStatmainId='" + mStatmainId + '\'' + ", mConfigMonitorTime=" + mConfigMonitorTime + ", mAgentStartTime=" + mAgentStartTime + ", mActivityResult=" + mActivityResult + ", mNetResult=" + mNetResult + ", mCustomEventResult=" + mCustomEventResult + ", mCustomActivityResult=" + mCustomActivityResult + ", mInstractResult=" + mInstractResult + ", mLag=" + mLag + ", mWebViewInfos=" + mWebViewInfos + ", mWebViewErrors=" + mWebViewErrors + ", mCustomCrashLogs=" + mCustomCrashLogs + ", mDefinedInfoBeans=" + mDefinedInfoBeans + ", mActivityTracks=" + mActivityTracks + ", mNetStateInfo=" + mNetStateInfo + '}';
    }
}
