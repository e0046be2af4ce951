/*
 * Callback interface that MemoryCpuEngine invokes with each CPU and memory sample it collects.
 */
package com.welvilio.memcpu;

import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;

public interface MemoryCpuListener {

    void onSample(MemoryCpuInfoBean memoryCpuInfoBean);
}
