/*
 * Holder passed to QueryModule, so the found object can come back through its field.
 */
package com.galrero.commutils.platModule;

/**
 * 模块查询结果：QueryModule把注册的模块对象放入mModuleObj，没有时为null
 */
public class PbModuleObject {

	public Object mModuleObj;
}
