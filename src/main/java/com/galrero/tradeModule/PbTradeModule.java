package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * Abstract entry point to the trade module. getInstance always hands back a PbTradeModuleImpl.
 */
public abstract class PbTradeModule {
	private static PbTradeModule instance = null;
	static {
		System.loadLibrary("PoboTrade");
		System.loadLibrary("PoboTradeJNI");
	}
	/**
	 * 获取模块的对象指针
	 * @return PbTradeModule
	 */
	public static final synchronized PbTradeModule getInstance(){
		if(instance == null){
			instance = (PbTradeModule)(new PbTradeModuleImpl());
		}
		return instance;
	}

	/**
	 * 初始化模块
	 * @param sCMPID String
	 * @param nMarketID int
	 * @param APIManager PbAPIManagerInterface
	 * @param callBack PbModuleCallbackInterface
	 * @return int
	 */
	public abstract int init(
		String sCMPID,

		int nMarketID,
		PbAPIManagerInterface APIManager,
		PbModuleCallbackInterface callBack);

	/**
	 * 启动模块
	 * @return int
	 */
	public abstract int start();

	/**
	 * 终止模块
	 * @return int
	 */
	public abstract int stop();

	/**
	 * 重启模块
	 * @return int
	 */
	public abstract int restart();

	/**
	 * 修改参数
	 * @param param Object
	 * @return int
	 */
	public abstract int modifyParam(Object param);

	/**
	 * 获得模块状态
	 * @return int
	 */
	public abstract int getModuleState();



}
