package com.peltaren.lib.allinone;

/**
 * Desc: 全局环境变化接口
 */

public interface IAioGlobalListener {

    /**
     * 模式发生变响后
     *
     * @param newMode 最新模式
     */
    void onModeChanged(int newMode);
}
