/*
 * Holds one set of eight business modules bound to an engine and exposes them both to Java
 * callers, through typed accessors, and to page JavaScript, by registering each on a PbWebView
 * under a fixed name. Each module reads back the engine's current URL, handler and owner and
 * receiver ids, so those should be set before a page calls into a module. The URL stored by
 * parseUrl or setCurrentUrl is the one permission checks use. An engine can be built directly with
 * a handler and activity, or obtained as a lazily created process-wide instance that starts with
 * neither.
 */
package com.galrero.h5browser.engine.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.h5browser.engine.interfaces.info.INFOInterface;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.h5browser.engine.interfaces.wt.WTInterface;
import com.galrero.h5browser.engine.interfaces.ytz.YTZInterface;
import com.galrero.h5browser.engine.interfaces.zx.ZXInterface;
import com.galrero.h5browser.view.PbWebView;

/**
 * PB-h5 引擎
 */
@SuppressWarnings("Convert2Diamond")
public class PbEngine {
    //当前已被加载的URL地址
    private String currentUrl;
    /**
     * Kept in the same order as moduleNames; injectJsInterface pairs the two arrays by index.
     */
    private PbBaseModule[] modules;
    private static volatile PbEngine instance;
    private final PbHQImpl hqModule = new PbHQImpl(this);
    private final PbINFOImpl infoModule = new PbINFOImpl(this);
    private final PbSYSImpl sysModule = new PbSYSImpl(this);
    private final PbWSImpl wsModule = new PbWSImpl(this);
    private final PbWTImpl wtModule = new PbWTImpl(this);
    private final PbZXImpl zxModule = new PbZXImpl(this);
    private final PbYTZImpl ytzModule = new PbYTZImpl(this);
    private final PbGPImpl gpModule = new PbGPImpl(this);
    /**
     * Index i names modules[i], so the seventh name, pbEMSG, is the JavaScript name of ytzModule;
     * reordering or resizing either array changes which object a page reaches under a name.
     */
    private final String[] moduleNames = new String[]{"pbEHQ", "pbEINFO", "pbESYS", "pbEWS", "pbEWT", "pbEZX", "pbEMSG", "pbEGP"};
    public Handler mHandler;
    public Activity activity;
    public int mReceiver;
    public int mOwner;
    public boolean mbPagerShow = true;//当前行情界面是否显示

    /**
     * Field initializers have already built every module with this engine before the body runs;
     * the shared instance starts with no handler or activity and owner and receiver ids of 0.
     */
    private PbEngine() {
        initModules();
    }

    /**
     * H5引擎实现类
     * @param mOwner 调用模块的子界面ID
     * @param mReceiver 调用模块的父界面ID
     * @param handler 与H5交互的通道
     * @param activity 当前Activity
     */
    public PbEngine(int mOwner, int mReceiver, Handler handler, Activity activity) {
        this.mHandler = handler;
        this.activity = activity;
        setOwnerAndReceiver(mOwner, mReceiver);
        initModules();
    }

    //初始化各个业务模块
    private void initModules() {
        modules = new PbBaseModule[]{hqModule, infoModule, sysModule, wsModule, wtModule, zxModule, ytzModule, gpModule};
    }


    /**
     * 获取PbEngine实例
     */
    public static PbEngine getInstance() {
        // Double-checked locking on the volatile field: the local copy avoids a second volatile
        // read, and the recheck inside the lock stops two threads from each creating an engine.
        PbEngine temp = instance;
        if (null == temp) {
            synchronized(PbEngine.class) {
                temp = instance;
                if (temp == null) {
                    temp = new PbEngine();
                    instance = temp;
                }
            }
        }

        return temp;
    }

    /**
     * 一次性为WebView绑定所有的业务模块
     * @param webView 需要绑定JS业务层的WebView
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("JavascriptInterface")
    public void injectJsInterface(PbWebView webView) {
        if (null == webView) {
            return;
        }

        //一次绑定该WebView所有业务模块
        for (int i = 0; i < moduleNames.length; i++) {
            webView.addJavascriptInterface(modules[i], moduleNames[i]);
        }
    }

    public void setHandler(Handler handler) {
        // A null handler is ignored, so the previous handler stays in place.
        if (null == handler) {
            return;
        }
        this.mHandler = handler;
    }

    /**
     * 设置当前正在加载的URL
     * @param url 待加载的URL
     */
    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /**
     * 设置行情模块界面是否显示
     * @param pagerShow 显示该行情界面或者隐藏该行情界面
     */
    public void setPagerShow(boolean pagerShow){
        // Sets the flag on the quote module, not the engine's own mbPagerShow field.
        hqModule.mbPagerShow = pagerShow;
    }

    //获取报价模块
    public HQInterface HQ() {
        return hqModule;
    }

    //获取资讯模块
    public INFOInterface INFO() {
        return infoModule;
    }

    //获取系统模块
    public SYSInterface SYS() {
        return sysModule;
    }

    //获取WS模块
    public WSInterface WS() {
        return wsModule;
    }

    //获取交易模块
    @Nullable
    public WTInterface WT() {
        return wtModule;
    }

    //获取ZX模块
    @Nullable
    public ZXInterface ZX() {
        return zxModule;
    }

    //获取消息通知模块
    public YTZInterface MSG() {
        return ytzModule;
    }

    //分析并保存URL
    public String parseUrl(String url) {
        // The raw URL is stored before validation, so later permission checks run against it even
        // if getValidUrl returns something else.
        currentUrl = url;
        return PbConfManager.getInstance().getValidUrl(url);
    }

    //获取当前URL
    public String getCurrentUrl() {
        //noinspection SimplifiableIfStatement
        if (TextUtils.isEmpty(currentUrl)) {
            // Null and empty both come back as an empty string, so callers never get null.
            return "";
        }
        return currentUrl;
    }

    public void setOwnerAndReceiver(int mOwner, int mReceiver) {
        this.mOwner = mOwner;
        this.mReceiver = mReceiver;
    }
}
