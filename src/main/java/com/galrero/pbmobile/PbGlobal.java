/*
 * Bootstraps the app once per process through a lazily created singleton. init sets up
 * preferences, common app data and the monitor in every process. Only when the running process's
 * name equals the package name does it go on: it starts the UI manager loop, prepares upgrade
 * state, unpacks and selects module configuration, starts the platform modules, maps page ids to
 * activity classes and sets up themes. initModules and registerUIListeners are private steps that
 * init calls in that order. The state shared with other code is the initialized flag and the
 * static PbGlobalData.CONF_PATH written here.
 */
package com.galrero.pbmobile;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.qualerex.PbVideoActivity;
import com.galrero.pbmobile.customui.PbDefaultUIHandler;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbPrivacyPolicyActivity;
import com.galrero.pbmobile.home.PbSecondMainActivity;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.pbmobile.hq.PbBondsReverseRepoActivity;
import com.galrero.pbmobile.hq.PbHQPaiXuActivity;
import com.galrero.pbmobile.hq.PbQHQQSaiXuanActivity;
import com.galrero.pbmobile.hq.PbQQSaiXuanActivity;
import com.galrero.pbmobile.news.PbNewsActivity;
import com.galrero.pbmobile.news.PbNewsDetailActivity;
import com.galrero.pbmobile.sdk.minihq.PbHQandTrade;
import com.galrero.pbmobile.search.PbQuickSearchActivity;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.PbSelfStockEditActivity;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.settings.PbAccountManagementActivity;
import com.galrero.pbmobile.settings.PbAlertRingSelectionActivity;
import com.galrero.pbmobile.settings.PbLogUploadActivity;
import com.galrero.pbmobile.settings.PbMimaModifyActivity;
import com.galrero.pbmobile.settings.PbMsgCenterActivity;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.settings.PbSettingAboutActivity;
import com.galrero.pbmobile.settings.PbSystemAddressActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.settings.PbUserCenterActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.stockdetail.PbLandscapeDetailActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.trade.PbFingerPrintOpenupActivity;
import com.galrero.pbmobile.trade.PbFingerprintPasswordVerityActivity;
import com.galrero.pbmobile.trade.PbQQTradeOptionSelectActivity;
import com.galrero.pbmobile.trade.PbQqBdsdActivity;
import com.galrero.pbmobile.trade.PbRZRQTradeXQHQActivity;
import com.galrero.pbmobile.trade.PbTradeJSDActivity;
import com.galrero.pbmobile.trade.PbTradeJSDWebActivity;
import com.galrero.pbmobile.trade.PbTradeLoginOtherActivity;
import com.galrero.pbmobile.trade.PbTradeMoreActivity;
import com.galrero.pbmobile.trade.PbTradeOtherActivity;
import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;
import com.galrero.pbmobile.trade.PbTradeSgsgActivity;
import com.galrero.pbmobile.trade.PbTradeSmsVerificationActivity;
import com.galrero.pbmobile.trade.PbTradeXgsgActivity;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityNotifyActivity;
import com.galrero.pbmobile.trade.eligibility.PbMyEligibilityActivity;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyActivity;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.PbOptionHBXQActivity;
import com.galrero.pbmobile.trade.personalinfo.PbPersonalInfoActivity;
import com.galrero.pbmobile.trade.threev.Pb3vFenxiActivity;
import com.galrero.pbmobile.trade.threev.ThreeVWuDangActivity;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradephonemanage.PbTradePhoneManageActivity;
import com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity;
import com.galrero.pbmobile.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbUmengMonitor;
import com.galrero.pbmobile.ytz.pbytzui.PbCloudBindProgressActivity;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Holds almost no state of its own; the work is done by other singletons reached through
 * getInstance calls. The order of calls inside init is therefore what ties them together, and
 * moving a step can leave a later one reading data that is not set up yet.
 */
public class PbGlobal {
    /**
     * The main-process check in init compares against appContext.getPackageName() at run time, not
     * against this constant. A build with a different application id still passes that check.
     */
    public static final String APP_ORIGINAL_PACKAGENAME = "com.galrero.pbmobile";
    /**
     * Becomes true only at the very end of the main-process branch of init. In any other process,
     * or when the process name cannot be resolved, it stays false.
     */
    private boolean initialized = false;
    /**
     * Package-private and static, filled lazily by getInstance; code in the same package can read
     * it directly.
     */
    static PbGlobal instance;
    /**
     * Creates the object on the first call and returns that same object afterwards, since the
     * field is assigned only while it is null.
     */
    public static PbGlobal getInstance(){
        if(instance == null){
            // The object created is an anonymous subclass with an empty body, so it behaves
            // exactly like PbGlobal itself.
            instance = new PbGlobal(){
            };
        }
        return instance;
    }

    /**
     * Passed to PbGlobalData.initAppComm as the internal version, next to the display version
     * string read from resources.
     */
    public static final String POBO_INNER_VERSION = "5.3.19.0";
    public static final String POBO_INNER_VERSION_DATE ="2019-09-27";

    /**
     * Expected to be called during Application startup. Steps run in dependency order: the
     * preference engine and PbGlobalData come first, because initModules later reads and writes
     * preferences through PbPreferenceEngine, using the preference name and the id held by
     * PbGlobalData.
     */
    public void init(Application appContext){
        // The early return only happens after a complete main-process run. A call from a secondary
        // process falls through and repeats the preference, common-data and monitor setup each
        // time.
        if(initialized){
            return;
        }

        // Must come before initModules, which reads and saves the testreset and appresver values
        // through this engine.
        PbPreferenceEngine.getInstance().init(appContext);

        // Stores the version text from the IDS_APP_VERSION_INFO resource together with
        // POBO_INNER_VERSION. initModules later calls getAppPreferenceName and getJGID on this
        // same PbGlobalData instance.
        PbGlobalData.getInstance().initAppComm(appContext,appContext.getResources().getString(R.string.IDS_APP_VERSION_INFO),POBO_INNER_VERSION);

        // Runs in every process, before the main-process check, unlike every step that follows it.
        PbUmengMonitor.initUMmengStatistic(appContext);

        // android.os.Process.myPid gives this process's id, which getProcessName matches against
        // the running-process list. A null result means no match was found, and the whole
        // main-process branch is then skipped.
        String processName = getProcessName(appContext,android.os.Process.myPid());
        // 只在主进程中初始化全局应用代码
        if (processName != null && processName.equals(appContext.getPackageName())) {
            // The UI manager loop starts before registerUIListeners adds page mappings to the same
            // PbUIManager singleton.
            PbUIManager.getInstance().startLoop();
            // Must run before initModules, which calls readVersionConfig, getCurrentVersion and
            // getBeforeVersion on this same manager.
            PbUpgradeManager.getInstance().initialize(appContext);

            // Resource copy and module start finish before page registration begins.
            // registerUIListeners then reads the navigator list from PbGlobalData to decide which
            // frame activity hosts each tab page.
            initModules(appContext);
            registerUIListeners();

            // Runs only after the modules have been started with the configuration path chosen in
            // initModules.
            PbConfigCenterUtils.checkConfigInPbresAndFiles();

            // Theme setup is the last service started before the flag is set.
            PbThemeManager.getInstance().init(appContext);

            // Set only here, so init's early return applies only after every step above has
            // completed without throwing. If any step throws, the flag stays false and the next
            // call starts again from the top.
            initialized = true;
        }
    }

    /**
     * Starts the platform controller and copies the bundled pbres.zip resources, in either forced
     * or normal mode. It records the resource version when the copy reports success, picks the
     * configuration folder and starts the platform modules with it. It reads PbUpgradeManager and
     * PbGlobalData, and writes preferences and the static PbGlobalData.CONF_PATH.
     */
    private void initModules(Application appContext){
        // Initialised first because copyPbresConf, setModuleConfPath and startModule below all go
        // through this controller.
        PbPlatMainController.getInstance().initialize(appContext);
        {
            // Loads version information so the two getters below return values. The manager itself
            // was initialised earlier in init.
            PbUpgradeManager.getInstance().readVersionConfig();
            // May be null or empty; the code below checks for that only when it builds the stored
            // resource version.
            String currentVersion = PbUpgradeManager.getInstance().getCurrentVersion();
			// Passed to the normal copy so the controller gets both the previous and the current
			// version. The forced path below passes null instead.
			String beforeVersion = PbUpgradeManager.getInstance().getBeforeVersion();
            // Both branches below reassign it, so the initial false never survives to the check.
            boolean copyResult = false;
			// A stored testreset flag forces the copy, which is called with a null previous
			// version and true as the last argument. Without the flag, the previous version and
			// false are passed.
			if(PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(),"testreset", false)==true){
				copyResult = PbPlatMainController.getInstance().copyPbresConf(currentVersion, null, "pbres.zip", true);
                // Cleared whatever copyResult is, so a failed forced copy is not retried through
                // this flag. If the process dies during the copy, the flag is still set and the
                // next start forces again.
                PbPreferenceEngine.getInstance().saveBoolean(PbGlobalData.getInstance().getAppPreferenceName(),"testreset", false);
			}else{
				// Normal start: the result decides below whether appresver is updated.
				copyResult = PbPlatMainController.getInstance().copyPbresConf(currentVersion, beforeVersion, "pbres.zip", false);
			}

			//将升级信息保存到SharedPreferences
			if(copyResult){
            	String resVer = "";
            	if(currentVersion!=null && !currentVersion.isEmpty()){
            		resVer = currentVersion + ".0";
            	}
            	PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),"appresver",resVer);
            }
            //首发优先使用native，否则使用**conf
            String jgid = PbGlobalData.getInstance().getJGID();
            // When PbSTD.StringToInt returns 1000, the folder name becomes public instead. For
            // example, "1000" leads to pbres/public/conf and "2005" leads to pbres/2005/conf.
            if(PbSTD.StringToInt(jgid) == 1000){
                    jgid = "public";
                }
            // Points at the native folder inside the app's private files directory. The check
            // happens after the copy step above, so it sees whatever that step left there.
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/pbres/native");
            // File.listFiles returns null when the path is not a directory or cannot be read,
            // which is why nativeFiles is null-checked before its length.
            File[] nativeFiles = file.listFiles();
            // The native folder is chosen only when it exists and lists at least one entry; an
            // empty folder falls back to the per-id path.
            if(file.exists() && nativeFiles != null && nativeFiles.length > 0) {
                    // CONF_PATH is a static field shared across the app. It is relative to the
                    // files directory, matching the absolute path checked above, and code that
                    // reads it after this point sees the chosen folder.
                    PbGlobalData.CONF_PATH = "pbres/native";
                } else {
                    //pbres下按机构号分包的conf路径
                    PbGlobalData.CONF_PATH = "pbres/" + jgid +"/conf";
                }
            // The path has to be handed over before startModule so that the modules start with the
            // chosen folder.
            PbPlatMainController.getInstance().setModuleConfPath(PbGlobalData.CONF_PATH);
            // Last step; init calls registerUIListeners only after this returns.
            PbPlatMainController.getInstance().startModule();
        }
    }

    /**
     * Maps page ids to the classes that show them, on the shared PbUIManager. Frame pages come
     * first, then tab pages whose host frame depends on the navigator configuration, then pages
     * with fixed classes, and finally a default handler. Each registration passes a new anonymous
     * PbUIListener with an empty body, so the page id and the class are what each call supplies.
     */
    private void registerUIListeners(){
        // The loading page and the two frame pages are registered before any navigator-driven
        // mapping, which is why the configured loop below skips the two frame ids.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_LOADING, PbStartupActivity.class,new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, PbFirstMainActivity.class, new PbUIListener(){});//第1层主框架
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR, PbSecondMainActivity.class, new PbUIListener(){});//第2层主框架

        // A null or empty list selects the built-in layout. Otherwise, each navigator item decides
        // which frame class hosts the pages it names.
        ArrayList<PbMainNavigator> navigators = PbGlobalData.getInstance().getAppNavigator();
        if (navigators==null || navigators.isEmpty()){
            // Built-in layout: every tab-level id in this block, including HOMEPAGE, goes to
            // PbFirstMainActivity. In a configured layout, HOMEPAGE is registered only if an item
            // names it and falls into the catch-all branch.
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener(){});//t0第1层主界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层自选股界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层行情界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层推荐界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层自营交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_XH, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层外汇交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层黄金交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层期权交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层期货交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_MINE, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层融资融券界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层期货交易2界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层期货交易3界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_SQS, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层期货交易4界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层期货交易5界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_DSS, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层期货交易6界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层账户资金查询界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层港股通界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层高大上交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层极速交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT, PbFirstMainActivity.class, new PbUIListener(){});//t1第1层A股界面

            // Self-stock, the trade group, MINE and LICAI complete the built-in set, again all on
            // the first-level frame.
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbFirstMainActivity.class, new PbUIListener(){});//t5第1层设置界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbFirstMainActivity.class, new PbUIListener(){});//t2第1层交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener(){});//t9第1层香港股票交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbFirstMainActivity.class, new PbUIListener(){});//t2第1层黄金交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbFirstMainActivity.class, new PbUIListener(){});//t2第1层自营交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbFirstMainActivity.class, new PbUIListener(){});//t2第1层期货交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbFirstMainActivity.class, new PbUIListener(){});//t2第1层融资融券界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbFirstMainActivity.class, new PbUIListener(){});//t2第1层外汇交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbFirstMainActivity.class, new PbUIListener(){});//t2第1层期权交易界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbFirstMainActivity.class, new PbUIListener(){});//t2第1层二级tab界面

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_MINE, PbFirstMainActivity.class, new PbUIListener(){});//t5第1层超级委托界面
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_LICAI, PbFirstMainActivity.class, new PbUIListener(){});//t9第1层发现

        } else {
            // Walks every navigator in list order; a null navigator is skipped without affecting
            // the others.
            for (int i = 0; i<navigators.size();i++) {
                PbMainNavigator navigator = navigators.get(i);
                if (navigator == null) {
                    continue;
                }
                // The size is read once per navigator. Each item carries a page id and an mLevel;
                // a level of 0 picks PbFirstMainActivity, and other values take the alternative
                // lists in each branch.
                final int size = navigator.mNavigatorArray.size();
                for (int j = 0; j < size; j++) {
                    final PbMainNavigatorItem item = navigator.mNavigatorArray.get(j);
                    // A single HQ item expands to the whole family of HQ sub-page ids, so those
                    // sub-pages are registered together with the tab and follow its level.
                    if (item.mPageId == PbUIPageDef.PBPAGE_ID_HQ) {//t1第1层自选股界面
                        if (item.mLevel == 0) {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_XH, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_MINE, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_SQS, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_DSS, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT, PbFirstMainActivity.class, new PbUIListener() {});
                        } else {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_XH, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_MINE, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_SQS, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_DSS, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT, PbSecondMainActivity.class, new PbUIListener() {});
                        }
                    } else if (item.mPageId == PbUIPageDef.PBPAGE_ID_SELFSTOCK) {
                        if (item.mLevel == 0) {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbFirstMainActivity.class, new PbUIListener() {});

                        } else {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbSecondMainActivity.class, new PbUIListener() {});
                        }
                    } else if (item.mPageId == PbUIPageDef.PBPAGE_ID_TRADE) {
                        if (item.mLevel == 0) {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {});
                        } else {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbSecondMainActivity.class, new PbUIListener() {});
                        }
                    } else if (item.mPageId == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE) {//t9第1层交易界面
                        if(item.mLevel == 0) {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbFirstMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {});
                        }else {

                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbSecondMainActivity.class, new PbUIListener() {});
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbSecondMainActivity.class, new PbUIListener() {});
                        }
                    } else if (item.mPageId ==PbUIPageDef.PBPAGE_ID_MINE) {//超级委托界面
                        if(item.mLevel == 0) {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_MINE, PbFirstMainActivity.class, new PbUIListener() {});
                        }else {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_MINE, PbSecondMainActivity.class, new PbUIListener() {});
                        }
                    } else if (item.mPageId ==PbUIPageDef.PBPAGE_ID_LICAI) {//发现界面
                        if(item.mLevel == 0) {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_LICAI, PbFirstMainActivity.class, new PbUIListener() {});
                        }else {
                            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_LICAI, PbSecondMainActivity.class, new PbUIListener() {});
                        }
                    } else if (item.mPageId == PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR || item.mPageId == PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR) {//第1层主框架//第2层主框架
                        // 主框架已在上面注册
                    } else {
                        // Any other id is mapped directly by level. This is how HOMEPAGE and any
                        // tab not named above get registered in a configured layout.
                        if (item.mLevel == 0) {
                            PbUIManager.getInstance().regUIListener(item.mPageId, PbFirstMainActivity.class, new PbUIListener() {});
                        } else {
                            PbUIManager.getInstance().regUIListener(item.mPageId, PbSecondMainActivity.class, new PbUIListener() {});
                        }
                    }
                }
            }
        }

        // From here on, registrations do not depend on the navigator layout; each id maps to a
        // fixed class.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK, PbPublicNoTitleActivity.class, new PbUIListener(){});//t5公用不带标题界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, MultiColumnSelfStockActivity.class, new PbUIListener(){});//t5自选股分组管理界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK_EDIT, PbSelfStockEditActivity.class, new PbUIListener(){});//t5自选股编辑
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_SMS_REGIS, PbTradeSmsVerificationActivity.class, new PbUIListener(){});//t2短信验证
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_SEARCH, PbStockSearchActivity.class, new PbUIListener(){});//t1查行情
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD, PbTradePwdChangeActivity.class,new PbUIListener() {});//修改交易密码

        // PbTradeDetailActivity backs many ids in this method, across stock, margin, option,
        // futures, gold, cash and foreign-market groups. The class alone therefore does not
        // identify which page was opened.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY,PbTradeDetailActivity.class, new PbUIListener(){});//期货委托下单
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL,PbTradeDetailActivity.class, new PbUIListener(){});//期货条件单

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT,PbTradeDetailActivity.class, new PbUIListener(){});//TAS过户
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC,PbTradeDetailActivity.class, new PbUIListener(){});//行权与放弃
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ,PbTradeDetailActivity.class, new PbUIListener(){});//期权期转现

        // PbTradeMoreActivity is likewise shared by many query-style ids in the groups below.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE,PbTradeMoreActivity.class, new PbUIListener(){});//TAS申请查询界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_YZZZ,PbTradeMoreActivity.class, new PbUIListener(){});//TAS可过户股票

        // The margin group maps its order ids to PbTradeDetailActivity and its list ids to
        // PbTradeMoreActivity, while XQHQ gets its own class.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY,PbTradeDetailActivity.class, new PbUIListener(){});//现券买入
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL,PbTradeDetailActivity.class, new PbUIListener(){});//现券卖出
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR,PbTradeDetailActivity.class, new PbUIListener(){});//融资买入
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ,PbTradeDetailActivity.class, new PbUIListener(){});//融券卖出
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC,PbTradeDetailActivity.class, new PbUIListener(){});//卖券还款
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK,PbTradeDetailActivity.class, new PbUIListener(){});//买券还券
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ,PbRZRQTradeXQHQActivity.class, new PbUIListener(){});//行情信息

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK,PbTradeMoreActivity.class, new PbUIListener(){});//查看抵押品
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT,PbTradeDetailActivity.class, new PbUIListener(){});//券源查询

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC,PbTradeDetailActivity.class, new PbUIListener(){});//直接还款买入
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ,PbTradeDetailActivity.class, new PbUIListener(){});//直接还券卖出
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MORE,PbTradeMoreActivity.class, new PbUIListener(){});//普通担保品买入
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ,PbTradeMoreActivity.class, new PbUIListener(){});//普通担保品卖出

        // The subscription list and the subscription page use two different activity classes.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG,PbTradeXgsgActivity.class, new PbUIListener(){});//iPO新股申购
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG,PbTradeSgsgActivity.class, new PbUIListener(){});//可申购项目
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD,PbTradeDetailActivity.class, new PbUIListener(){});//外汇交易
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT,PbTradeDetailActivity.class, new PbUIListener(){});//期权平仓
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ,PbTradeDetailActivity.class, new PbUIListener(){});//期权行权
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC,PbTradeDetailActivity.class, new PbUIListener(){});//期权备兑
        // The 3V id of the option group maps to the detail activity, while the two 3V ids below
        // use dedicated classes.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V,PbTradeDetailActivity.class, new PbUIListener(){});//港股通委托下单

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi,Pb3vFenxiActivity.class, new PbUIListener(){});//3v分析
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_WuDang,ThreeVWuDangActivity.class, new PbUIListener(){});//3v五档

        // The SH and SZ ids share one combined-strategy activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH,PbOptionCombinedStrategyActivity.class, new PbUIListener(){});//期权组合策略
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ,PbOptionCombinedStrategyActivity.class, new PbUIListener(){});//期权策略详情
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ,PbOptionHBXQActivity.class, new PbUIListener(){});//期权合并行权

        // These two option ids, and the FUTOPTN_XQ and FUTOPTN_ZDC ids further down, use
        // PbTradeOtherActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ,PbTradeOtherActivity.class, new PbUIListener(){});
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ,PbTradeOtherActivity.class, new PbUIListener(){});
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MORE,PbTradeMoreActivity.class, new PbUIListener(){});//特殊账户信息
        // Option selection and local settings each have a dedicated activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT,PbQQTradeOptionSelectActivity.class, new PbUIListener(){});//期权报单选择
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD,PbQqBdsdActivity.class, new PbUIListener(){});//本地设定界面

        //手机短信管理
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_PHONE_MODIFY, PbTradePhoneManageActivity.class, new PbUIListener(){});//手机管理界面


        // The futures group follows the same split: order ids go to the detail activity and list
        // ids to the more activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD,PbTradeDetailActivity.class, new PbUIListener(){});//黄金委托界面

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT,PbTradeDetailActivity.class, new PbUIListener(){});//黄金支付
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ,PbTradeDetailActivity.class, new PbUIListener(){});//黄金获取
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC,PbTradeDetailActivity.class, new PbUIListener(){});//黄金转换
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_MORE,PbTradeMoreActivity.class, new PbUIListener(){});//黄金递延
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_ZJXZ,PbTradeMoreActivity.class, new PbUIListener(){});//黄金远期
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_YQZZ,PbTradeMoreActivity.class, new PbUIListener(){});//黄金租借

        // The quick-search id gets a search activity separate from PbStockSearchActivity, which is
        // registered above.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH,PbQuickSearchActivity.class, new PbUIListener(){});//搜索 快速导航


        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ,PbTradeOtherActivity.class, new PbUIListener(){});//交易中心

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC,PbTradeOtherActivity.class, new PbUIListener(){});//我的交易界面

        // The fingerprint verification and fingerprint opening pages use two different classes.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND, PbFingerprintPasswordVerityActivity.class, new PbUIListener(){});//指纹密码验证
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FINGER_OPEN, PbFingerPrintOpenupActivity.class,new PbUIListener(){});//指纹开通

        // Four WAIPAN order ids share the detail activity; MORE and ZJXZ share the more activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD,PbTradeDetailActivity.class, new PbUIListener(){});//纸黄金委托界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_WT,PbTradeDetailActivity.class, new PbUIListener(){});//纸黄金委托界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CJ,PbTradeDetailActivity.class, new PbUIListener(){});//纸黄金委托界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CC,PbTradeDetailActivity.class, new PbUIListener(){});//纸黄金委托界面

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_MORE,PbTradeMoreActivity.class, new PbUIListener(){});//申购结果查询
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_ZJXZ,PbTradeMoreActivity.class, new PbUIListener(){});//赎回结果查询

        // The gold group: order ids go to the detail activity and the many list and query ids to
        // the more activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD,PbTradeDetailActivity.class, new PbUIListener(){});//外汇委托界面

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT,PbTradeDetailActivity.class, new PbUIListener(){});//TPLUS外汇委托界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ,PbTradeDetailActivity.class, new PbUIListener(){});//点对点外汇委托准美通
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC,PbTradeDetailActivity.class, new PbUIListener(){});//点对点外汇委托准古美通

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_MORE,PbTradeMoreActivity.class, new PbUIListener(){});//点对点外汇委托查询
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_KCCX,PbTradeMoreActivity.class, new PbUIListener(){});//点对点外汇持仓查询
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THSQ,PbTradeMoreActivity.class, new PbUIListener(){});//点对点外汇汇率查询
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THCX,PbTradeMoreActivity.class, new PbUIListener(){});//点对点外汇掉期展期
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_LSCJ,PbTradeMoreActivity.class, new PbUIListener(){});//点对点外汇标的行为
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_LSWT,PbTradeMoreActivity.class, new PbUIListener(){});//点对点外汇违约行为

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_JGSB,PbTradeMoreActivity.class, new PbUIListener(){});//点对点外汇我的对账
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_YGZZ,PbTradeMoreActivity.class, new PbUIListener(){});//点对点外汇余额查询
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_YYZZ,PbTradeMoreActivity.class, new PbUIListener(){});//点对点外汇标的物

        // The cash group uses the same split, including the CRJ id on the more activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD,PbTradeDetailActivity.class, new PbUIListener(){});//融智通委托界面

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT,PbTradeDetailActivity.class, new PbUIListener(){});//期权报价
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ,PbTradeDetailActivity.class, new PbUIListener(){});//期权行权
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC,PbTradeDetailActivity.class, new PbUIListener(){});//期权平仓
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_MORE,PbTradeMoreActivity.class, new PbUIListener(){});//期权备兑持仓
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_ZJXZ,PbTradeMoreActivity.class, new PbUIListener(){});//期权备兑历史
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_CRJ,PbTradeMoreActivity.class, new PbUIListener(){});//期权多级会员推广状况


        // PbQuickTradeDialog is registered exactly like the activity classes, through the same
        // regUIListener call.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE, PbQuickTradeDialog.class, new PbUIListener(){});//快速燃指


        // Both news list ids share PbNewsActivity; the detail id uses its own class.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_NEWS_LIST, PbNewsActivity.class, new PbUIListener(){});//财经新闻（Pb自建）
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_NEWS_CJRL, PbNewsActivity.class, new PbUIListener(){});//财经新闻（Naver）
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_NEWS_DETAIL, PbNewsDetailActivity.class, new PbUIListener(){});//新闻详情（Naver）
        // Every portrait detail id in this block shares PbMarketDetailActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, PbMarketDetailActivity.class, new PbUIListener(){});//自选股详情

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN, PbMarketDetailActivity.class, new PbUIListener(){});//期货详情
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO, PbMarketDetailActivity.class, new PbUIListener(){});//全球期货详情
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_WAIPAN, PbMarketDetailActivity.class, new PbUIListener(){});//期权详情
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO, PbMarketDetailActivity.class, new PbUIListener(){});//外汇详情
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO, PbMarketDetailActivity.class, new PbUIListener(){});//港股资料
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS, PbMarketDetailActivity.class, new PbUIListener(){});//黄金（贵金属、期货的）详情
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ, PbMarketDetailActivity.class, new PbUIListener(){});//美股资料
        // Every landscape detail id in this block, including the two with the DETAIL_LANDSCAPE
        // spelling, shares PbLandscapeDetailActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL, PbLandscapeDetailActivity.class, new PbUIListener(){});//自选股
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN, PbLandscapeDetailActivity.class, new PbUIListener(){});//期货横向
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO, PbLandscapeDetailActivity.class, new PbUIListener(){});//全球期货
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_WAIPAN, PbLandscapeDetailActivity.class, new PbUIListener(){});//期权横向
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_XIANHUO, PbLandscapeDetailActivity.class, new PbUIListener(){});//外汇横向
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GUPIAO, PbLandscapeDetailActivity.class, new PbUIListener(){});//港股资料横向
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_GJS, PbLandscapeDetailActivity.class, new PbUIListener(){});//贵金属横向
        // The sort page and the two filter pages each get their own activity class.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, PbHQPaiXuActivity.class, new PbUIListener(){});//行情排序
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, PbQQSaiXuanActivity.class, new PbUIListener(){});//全球期权筛选

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_SX, PbQHQQSaiXuanActivity.class, new PbUIListener(){});//全球期货筛选


        // Settings and account pages, each on a dedicated class.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_USER_CENTER, PbUserCenterActivity.class, new PbUIListener(){});//个人信息界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_CHANGE_PWD, PbMimaModifyActivity.class, new PbUIListener(){});//修改密码界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_MSG_CENTER, PbMsgCenterActivity.class, new PbUIListener(){});//消息中心
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_JY_SETTING, PbMyTradeSettingActivity.class, new PbUIListener(){});//交易设置
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SYS_SETTING, PbSystemSettingActivity.class, new PbUIListener(){});//系统设置
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SYS_ADDRESS,PbSystemAddressActivity.class,new PbUIListener() {});//系统地址


        //隐私政策(特殊的界面)
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY,PbPrivacyPolicyActivity.class,new PbUIListener() {});//隐私政策(初版)
        //隐私政策(特殊的界面)end

        //用户社区政策(特殊的界面)
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_USER_AGREEMENT,PbPrivacyPolicyActivity.class,new PbUIListener() {});//隐私政策
        //用户社区政策(特殊的界面)end

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_ABOUT, PbSettingAboutActivity.class, new PbUIListener(){});//关于
        // Account management has its own activity class.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_ACCOUNT_MANAGER, PbAccountManagementActivity.class, new PbUIListener(){});//快速登录

        // Two web-view pages differ by whether a native title bar is used; HOME_AUTH below reuses
        // the untitled one.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_H5_NATIVE, PbWebViewWithNativeTitleActivity.class,new PbUIListener() {});//Webview浏览有标题
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_H5, PbWebViewNoNativeTitleActivity.class,new PbUIListener() {});//Webview浏览无标题

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HOME_AUTH, PbWebViewNoNativeTitleActivity.class,new PbUIListener() {});//引导页

        // The two FUTURE_JSD ids use a text activity and a web activity respectively.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT,PbTradeJSDActivity.class,new PbUIListener() {});//第三方登录弹出框
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDWEB,PbTradeJSDWebActivity.class,new PbUIListener() {});//第三方登录web界面

        // The cloud-bind dialog id and the bind-progress id below use separate classes.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_DIALOG, PbCloudBindDialogActivity.class,new PbUIListener() {});



        //iytz
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_PROGRESS, PbCloudBindProgressActivity.class,new PbUIListener() {});//云迁移dialog
        // YTZ management maps to its own dialog-management activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_YTZ_MANAGEMENT, PbYTZDialogManagementActivity.class, new PbUIListener(){});

        // A secondary login page, separate from the TRADE_LOGIN tab id that is mapped to a frame
        // activity above.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN_SUB, PbTradeLoginOtherActivity.class, new PbUIListener(){});//登录界面

        // The QUALEREX id maps to PbVideoActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_QUALEREX_VEDIO, PbVideoActivity.class, new PbUIListener(){});//客服界面

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_RING_SELECTION, PbAlertRingSelectionActivity.class, new PbUIListener(){});//铃声选择界面
        // The reverse-repo id uses its own activity rather than the shared trade classes.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_GZNHG, PbBondsReverseRepoActivity.class, new PbUIListener(){});//债券逆回购
        //---申报撤单----------
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_YYZZ, PbTradeMoreActivity.class, new PbUIListener(){});//撤单
        // Both cancel-related option ids reuse PbTradeMoreActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZJLS, PbTradeMoreActivity.class, new PbUIListener(){});//撤销中签缴款

        //----合资合营合规信息交易系统---
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_PERSONAL_INFO, PbPersonalInfoActivity.class, new PbUIListener(){});//个人信息补充
        // The eligibility query and the eligibility notification pages use two classes from the
        // eligibility package.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_RISK_CAP_TEST, PbMyEligibilityActivity.class, new PbUIListener(){});//我的合格条件查询
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_RISK_CAP_NOTIFY, PbEligibilityNotifyActivity.class, new PbUIListener(){});//合格条件通知设置

        // The log upload page sits on its own activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_LOG_UPLOAD, PbLogUploadActivity.class, new PbUIListener(){});//日志上传

        // MINI_HQ is mapped to PbHQandTrade from the sdk minihq package.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.MINI_HQ, PbHQandTrade.class,new PbUIListener() {});

        // Installed after every explicit mapping, on the listener that getDefaultListner returns,
        // not under a page id.
        PbUIManager.getInstance().getDefaultListner().regHandler(new PbDefaultUIHandler());//默认处理未注册UI
    }
    /**
     * Returns the name of the running process with the given pid. It returns null when the system
     * gives no process list or when no entry matches. init compares the result with the package
     * name to decide whether this is the main process.
     */
    public static String getProcessName(Context cxt, int pid) {
        // Any Context can be passed; init passes the Application.
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // A null list is treated the same as having no match.
        if (runningApps == null) {
            return null;
        }
        // Linear scan; the first entry whose pid matches is returned.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        // Reached when the list is empty or holds no entry with this pid.
        return null;
    }

}
