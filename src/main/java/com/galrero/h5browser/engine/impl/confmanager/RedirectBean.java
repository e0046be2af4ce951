/*
 * Holds one redirect entry: an enabled flag, a URL and module names.
 */
package com.galrero.h5browser.engine.impl.confmanager;

/**
 * <p>
 * 重定向配置项实体
 */
public class RedirectBean {
    boolean enabled;
    String url;
    String[] modules;
}
