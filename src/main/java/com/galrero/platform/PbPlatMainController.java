package com.galrero.platform;

import android.content.Context;

import com.galrero.platform.data.PbUICallbackInterface;
import com.galrero.platform.internal.PbPlatMainControllerImpl;

import java.util.HashMap;

/**
 * 主控制类由平台调用，初始化平台及加载业务模块
 */
public abstract class PbPlatMainController {

	/**
	 * Holds the only controller; getInstance always creates the concrete PbPlatMainControllerImpl.
	 */
	private static PbPlatMainController instance;

	/**
	 * Synchronized so concurrent first calls cannot create two controllers and split the module
	 * registry.
	 */
	public static final synchronized PbPlatMainController getInstance() {
		
		if (instance == null) {
			instance = new PbPlatMainControllerImpl();
		}
		return instance;
	}



	/**
	 * 初始化上下文
	 * 
	 * @param context
	 *            the context
	 */
	public abstract void initialize(Context context);

	/**
	 * 销毁
	 *
	 */
	public abstract void destroy();

	/**
	 * 设置模块配置文件地址
	 * 
	 * @param moduleFilesPath
	 */
	public abstract void setModuleConfPath(String moduleFilesPath);

	/**
	 * 复制公共配置文件
	 * @param oldVersion
	 * @param newVersion
	 * @param fileName
	 * @param isDeleteFolder
	 *            是否先删除解压路径下的同名文件夹
	 * @return 返回复制是否成功
	 */
	public abstract boolean copyPbresConf(String oldVersion, String newVersion, String fileName, boolean isDeleteFolder);

	/**
	 * 设置模块Param
	 * 
	 * @param paramId
	 * @param paramValue
	 */
	public abstract void setModuleParam(int paramId, String paramValue);
	
	/**
	 * 启动模块
	 */
	public abstract void startModule();


	/**
	 * 注册数据回调
	 * 
	 * @param pobodatacallback
	 */
	public abstract void registerDataCallBack(PbUICallbackInterface pobodatacallback);

	/**
	 * 获取数据回调
	 * 
	 * @return
	 */
	public abstract PbUICallbackInterface getPoboDataCallBack();


	/**
	 * 查询模块功能接口，flag对应值为1，对应 pb*InterfaceInfo 结构体的数据
	 * 
	 * @param strKey 模块相应的唯一识别码
	 * @param flag  1
	 * @param object  1对应的接口结构体
	 * @return
	 */
	public abstract int queryModule(String strKey, int flag, Object object);

	/**
	 * 模块Object HashMap
	 * 
	 * @return
	 */
	public abstract HashMap<String, Object> getMapPbModuleObject();
}
