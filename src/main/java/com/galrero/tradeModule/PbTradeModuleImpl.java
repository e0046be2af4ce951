package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * Every lifecycle method forwards to NativePbTradeModule and always returns 0. The native results
 * are discarded.
 */
public class PbTradeModuleImpl extends PbTradeModule {
	NativePbTradeModule nativeModule = null;
	PbTradeRequestService requestService;
	PbTradeModuleImpl(){
		nativeModule = new NativePbTradeModule();
	}

	/**
	 * 初始化模块
	 * @param sCMPID String
	 * @param nMarketID int
	 * @param APIManager PbAPIManagerInterface
	 * @param callBack PbModuleCallbackInterface
	 * @return int
	 */
	@Override
	public int init(String sCMPID, int nMarketID, PbAPIManagerInterface APIManager, PbModuleCallbackInterface callBack) {
		String log = new String();
		// The request service is created once and reused if init is called again.
		if(requestService == null){
			requestService = PbTradeRequestService.getInstance();
		}
		// The listener is registered before the native Init, so it is already in place during
		// initialisation.
		this.nativeModule.setAPIManagerListener(APIManager);
		// A null sCMPID throws here. The byte length comes from the platform default charset, so
		// non-ASCII IDs depend on that charset.
		this.nativeModule.Init(sCMPID.getBytes(), sCMPID.getBytes().length, nMarketID, APIManager, callBack, requestService, log);
		return 0;
	}

	/**
	 * 启动模块
	 * @return int
	 */
	@Override
	public int start() {
		this.nativeModule.Start();
		return 0;
	}

	/**
	 * 终止模块
	 * @return int
	 */
	@Override
	public int stop() {
		this.nativeModule.Stop();
		return 0;
	}

	/**
	 * 重启模块
	 * @return int
	 */
	@Override
	public int restart() {
		this.nativeModule.Restart();
		return 0;
	}

	/**
	 * 修改参数
	 * @param param Object
	 * @return int
	 */
	@Override
	public int modifyParam(Object param) {
		this.nativeModule.ModifyParam(param);
		return 0;
	}

	/**
	 * 获得模块状态
	 * @return int
	 */
	@Override
	public int getModuleState() {
		// Always reports 0. No native state is queried.
		return 0;
	}



}
