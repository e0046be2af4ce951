// Stands in for the Baidu statistics SDK's SendStrategyEnum (com.baidu.mobstat).
package com.baidu.mobstat;

/**
 * When the statistics log is sent.
 */
public enum SendStrategyEnum {
    APP_START
}
