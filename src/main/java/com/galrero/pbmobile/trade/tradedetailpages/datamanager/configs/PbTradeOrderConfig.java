/*
 * Keeps one lazily created, process-wide trade page configuration that currently holds only a
 * config-change listener set through setConfigChangeListener.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.configs;

import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnConfigChangedListener;

/**
功能描述：交易界面相关全局配置管理
 */

public class PbTradeOrderConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance, so
     * concurrent first callers share one object and the lock is skipped once it exists.
     */
    private static volatile PbTradeOrderConfig instance = null;
    private PbTradeOrderConfig(){ }
    public static PbTradeOrderConfig getInstance() {
        if (instance == null) {
            synchronized (PbTradeOrderConfig.class) {
                if (instance == null) {
                    instance = new PbTradeOrderConfig();
                }
            }
        }
        return instance;
    }

    OnConfigChangedListener changeListener;

    public void setConfigChangeListener(OnConfigChangedListener listener){
        this.changeListener = listener;
    }

}
