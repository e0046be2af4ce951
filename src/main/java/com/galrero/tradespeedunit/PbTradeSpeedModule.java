package com.galrero.tradespeedunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.tradespeedunit.jni.NativeTradeSpeedModule;

/**极速交易模块Java层类*/
public class PbTradeSpeedModule {
	static {
		System.loadLibrary("PoboTradeSpeed");
		System.loadLibrary("PoboTradeSpeedJNI");
	}

	private static PbTradeSpeedModule instance = null;
	private NativeTradeSpeedModule		  nativeModule = null;	//native层类型TradeSpeedModule
	private PbTradeSpeedService			  speedService = null;
	private int							  moduleFlag;			//模块标志
	private PbAPIManagerInterface         apiManager = null;	//PbAPIManagerInterface接口类型
	private PbModuleCallbackInterface     callback = null;

	/**Java层构造函数*/
	public PbTradeSpeedModule(){
		// This null check always passes in a new object, so every constructor call builds a native
		// module.
		if(null == nativeModule){
			nativeModule = new NativeTradeSpeedModule();
		}
	}

	/**
	 * Not synchronized. The constructor is public too, so other instances can exist besides this
	 * one.
	 */
	public static PbTradeSpeedModule getInstance(){
		if(null == instance){
			instance = new PbTradeSpeedModule();
		}

		return instance;
	}

	/**获取native类对象地址*/
	public int getNativeServicePtr() {
		if(null == speedService)
		{
			return PbTradeSpeedService.getInstance().getNativeServicePtr();
		}
		return speedService.getNativeServicePtr();
	}

	/**
	 * Returns null until start has run.
	 */
	public PbTradeSpeedService getTradeSpeedService()
	{
		return speedService;
	}

	/**初始化极速交易模块
	 * @param jsonParams json格式的参数信息字符串
	 * @param nModuleFlag 模块标记
	 * @param apiManager Java层提供的PbAPIManagerInterface接口类
	 * @param callBack Java层提供的PbModuleCallbackInterface接口类
	 * @param log 初始化成功与否的信息
	 * @return native层Init的返回值*/
	public int init(String jsonParams,
					int nModuleFlag,
					PbAPIManagerInterface apiManager,
					PbModuleCallbackInterface callBack,
					String log){
		this.apiManager = apiManager;
		this.callback = callBack;
		// Passes the static instance rather than this. If the object was built directly and not
		// through getInstance, that instance can be null or a different object.
		nativeModule.setAPIManagerListener(instance,this.apiManager);
		return nativeModule.Init(jsonParams, nModuleFlag, apiManager, callBack, log);
	}


	/**修改参数*/
	public int modifyParam(String jsonParams){
		return nativeModule.ModifyParam(jsonParams);
	}

	/**重启模块*/
	public int reStart(){
		return nativeModule.ReStart();
	}

	/**启动模块*/
	public int start(){
		// The service's Init runs only the first time speedService is set by this method.
		if(null == speedService)
		{
			speedService = PbTradeSpeedService.getInstance();
			speedService.Init();
		}
		return nativeModule.Start();
	}

	/**停止模块*/
	public int stop(){
		return nativeModule.Stop();
	}
}
