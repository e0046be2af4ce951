/*
 * Hooks the self-stock service into the platform. init keeps the platform's API manager, callback
 * handler, module id and context, and can replace the cloud service URL with one read from a JSON
 * config file. start builds the service once and registers it under "PbModuleSelfStock" so other
 * modules can look it up, and stop removes that entry. init has to run before start, because start
 * uses the context, callback and API manager that init stored.
 */
package com.galrero.pbselfstock.module;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbselfstock.constant.PbSelfStockConstants;
import com.galrero.pbselfstock.service.PbSelfStockService;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbSelfStockModule implements PbSelfStockModuleInterface
{
    public PbAPIManagerInterface mForPlatModule;
    public PbModuleCallbackInterface mForPlatData;

    public PbSelfStockService mService = null;
    
    private int moduleId;
    /**
     * Static, so start hands the service whatever context the most recent init call stored.
     */
    private static Context context;
    private static PbSelfStockModule instance;
	private boolean debugMode;

    /**
     * Creates the instance on first use; synchronized so two threads calling first still get one
     * object.
     */
    public static final synchronized PbSelfStockModule getInstance() {
		
		if (instance == null) {
			instance = new PbSelfStockModule();
		}
		return instance;
	}

	@Override
	public int init(Context ctx, int moduleId, String moduleConfPath, PbAPIManagerInterface platModule, PbModuleCallbackInterface platData, boolean isDebugMode) {

		mForPlatModule = platModule;
		mForPlatData = platData;
		this.moduleId = moduleId;

		context = ctx;
		this.debugMode = isDebugMode;
		// modulePath配置路径

		if (moduleConfPath != null && !moduleConfPath.isEmpty()) {
			// 如果加载的配置文件，则设定远程连接地址
			PbFileService fileService = new PbFileService(context);
			String yunConfStr = "";
			// A path that already names the config file is read as given; otherwise the file name
			// is appended, e.g. "/files/conf" becomes "/files/conf/selfstockserver.cfg".
			if (!moduleConfPath.contains("/selfstockserver.cfg")) {
				yunConfStr = fileService.readFileFromPath(moduleConfPath + "/selfstockserver.cfg");
			} else {
				yunConfStr = fileService.readFileFromPath(moduleConfPath);
			}

			if (yunConfStr != null && !yunConfStr.isEmpty()) {
				try {
					// Text that is not a JSON object throws here and is caught below, which keeps
					// the existing URL; a missing or empty cloudServiceUrl also keeps it.
					JSONObject jsonTempYunTZ = (JSONObject) JSONValue.parse(yunConfStr);
					String strYunTZUrl = jsonTempYunTZ.getAsString("cloudServiceUrl");

					if (strYunTZUrl != null && !strYunTZUrl.isEmpty()) {
						// This is a static field, so the new URL holds for the whole process.
						PbSelfStockConstants.SelfSTOCK_PATH_YUN = strYunTZUrl;
					}

				} catch (Exception e) {

				}

			}
		}

		return 0;
	}

    @Override
    public int start() {

		// Only the first start creates and initializes the service; later starts register the same
		// object again.
		if(mService == null)
		{
			mService = PbSelfStockService.getInstance();
			mService.init(context, moduleId, mForPlatData, debugMode);
		}

		// 通过平台统一调用接口，注册模块
		mForPlatModule.RegModule("PbModuleSelfStock", 0, mService);

        return 0;
    }

    @Override
    public int restart() {
        return 0;
    }

    /**
     * The entry is removed by name only; mService is kept, so a later start registers the same
     * service again.
     */
    @Override
    public int stop() {

		// 通过平台统一调用接口，清除注册模块
		mForPlatModule.UnRegModule("PbModuleSelfStock", 0, mService);

        return 0;
    }

    /*
     * 修改默认配置参数
	 */
    @Override
	public int modifyParam(String jsonParam) {

    	// Before start, mService is null and the parameters are dropped.
    	if(mService != null){
			mService.modifySelfStockParam(jsonParam);
		}
        return 0;
    }
    
}
