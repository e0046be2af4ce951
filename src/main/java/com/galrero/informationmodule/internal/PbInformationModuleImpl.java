/*
 * Implements the information module lifecycle. init stores the context, manager, callback and id,
 * and reads an optional JSON config that can override the list and detail root URLs in
 * PbInfoConstant. start creates and initialises the PbInformationService instance when needed and
 * registers it with the manager under "PbModuleInformation"; stop unregisters it and drops the
 * reference. init must run before start, because start uses apiManager, appContext and callback.
 * moduleState becomes 4 after stop, 3 after restart and 5 after modifyParam; init and start leave
 * it unchanged.
 */
package com.galrero.informationmodule.internal;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.informationservice.PbInformationService;
import com.galrero.informationutils.PbInfoConstant;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 资讯功能模块实现类
 * 主要用于模块的初始化并注册到模块管理器，初始化数据接口初始化函数
 */
public class PbInformationModuleImpl extends PbInformationModule {

    private PbModuleCallbackInterface callback;
    private PbAPIManagerInterface apiManager;
    private PbInformationService infoService = null;
    private int moduleState;
    private int moduleId;

    //Application Context
    private static Context appContext;

    public PbInformationModuleImpl() {

    }

    @Override
    public int getModuleState() {
        return moduleState;
    }

    @Override
    public int init(Context ctx, int moduleid, String strcfgpath, PbAPIManagerInterface apimanager, PbModuleCallbackInterface mcallback) {

        appContext = ctx;
        apiManager = apimanager;
        callback = mcallback;
        moduleId = moduleid;

        //Get the configuration file path.
        if (strcfgpath != null && !strcfgpath.isEmpty()) {
            PbFileService fileReader = new PbFileService(appContext);
            String strConfig ;
            // A path that already contains "/infoserver.cfg" is read as given; any other path is
            // treated as a directory, so "/data/cfg" becomes "/data/cfg/infoserver.cfg".
            if(strcfgpath.contains("/infoserver.cfg")) {
                 strConfig = fileReader.readFileFromPath(strcfgpath);
            } else {
                 strConfig = fileReader.readFileFromPath(strcfgpath + "/infoserver.cfg");
            }

            //Read the info server url from the configuration file.
            if (strConfig != null && !strConfig.isEmpty()) {
                try {
                    JSONObject jsonObject;
                    // If parsing does not yield a JSON object, the cast or the getAsString call
                    // throws, and the empty catch leaves both URLs unchanged; init still returns
                    // 0.
                    jsonObject = (JSONObject) JSONValue.parse(strConfig);
                    String strUrl = jsonObject.getAsString("infoListUrl");
                    // Each key is applied only when it is present and non-empty, so a config may
                    // override just one of the two URLs.
                    if (strUrl != null && !strUrl.isEmpty()) {
                        PbInfoConstant.LIST_ROOT_URL = strUrl;
                    }
                    strUrl = jsonObject.getAsString("infoDetailUrl");
                    if (strUrl != null && !strUrl.isEmpty()) {
                        PbInfoConstant.DETAIL_ROOT_URL = strUrl;
                    }

                } catch (Exception e) {
                }

            }
        }

        return 0;
    }

    @Override
    public int modifyParam(JSONObject JsonNodeInfo) {
        moduleState = 5;
        return 0;
    }

    @Override
    public int restart() {
        // stop clears infoService, so start fetches the service instance again and re-runs its
        // init before registering; the state then ends at 3, not the 4 that stop set.
        stop();
        start();
        moduleState = 3;
        return 0;
    }

    @Override
    public int start() {
        // Only the first start after construction or after stop initialises the service; repeated
        // starts register the same object again.
        if(infoService == null) {
            infoService = PbInformationService.getInstance();
            infoService.init(appContext,moduleId,callback);
        }
        apiManager.RegModule("PbModuleInformation",
                0, infoService);

        return 0;
    }

    @Override
    public int stop() {
        // Unregisters by name and type, passing null as the module object.
        apiManager.UnRegModule("PbModuleInformation",
                0, null);
        infoService = null;
        moduleState = 4;
        return 0;
    }
}
