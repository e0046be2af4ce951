package com.peltaren.lib.allinone.statistics;

/**
 * Implemented by the host app to forward events to its own analytics.
 */
public interface IAioStatisticsCallback {

    /**
     * 需要统计的事件
     *
     * @param eventId 事件ID
     * @param label 事件标签
     */
    void onEvent(String eventId, String label);

}
