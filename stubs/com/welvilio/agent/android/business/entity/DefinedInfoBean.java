// Stand-in for the monitoring agent's DefinedInfoBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class DefinedInfoBean {
    @SerializedName("cuf")
    public String mCustomerUniqueFlag;

    @SerializedName("tc")
    public List<DefinedContentBean> mDefinedContentBeans;

    @Override
    public String toString() {
        return "DefinedInfoBean{"
                + "mCustomerUniqueFlag=" + mCustomerUniqueFlag
                + ", mDefinedContentBeans=" + mDefinedContentBeans
                + '}';
    }
}
