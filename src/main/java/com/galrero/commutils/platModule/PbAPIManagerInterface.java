/*
 * Lets modules register, look up and drop service objects by name and type; PbGeneralModule uses
 * its MODULE_NAME with type 0.
 */
package com.galrero.commutils.platModule;

/**
 * 模块注册与查询接口，模块按名称注册自己的服务对象
 */
public interface PbAPIManagerInterface {

	int QueryModule(String moduleName, int nType, Object pParam);

	int RegModule(String moduleName, int nType, Object pParam);

	int UnRegModule(String moduleName, int nType, Object pParam);
}
