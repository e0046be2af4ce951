// Stand-in for the monitoring agent's SDKRequestBean (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity.transfer;

public class SDKRequestBean {
}
