/*
 * Abstract base activity for screens that share one lifecycle routine. onCreate restarts the app
 * when PbMobileApplication reports an abnormal state; otherwise it keeps the screen on, colours
 * the status bar and registers with PbActivityStack before calling the onPreCreated and
 * onSuccessfulCreate hooks. onResume hands mBaseHandler to the UI listener for mPagerId and to
 * several manager singletons, and onPause takes it back. onStart and onStop manage broadcast
 * receivers and use two static flags shared by all instances to spot a return from background,
 * which triggers reconnect checks and clears a background notification. It also offers fragment
 * switching, a progress dialog and a trade connection banner driven by JY callbacks.
 */
package com.galrero.pbmobile;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbMessageAlert;
import com.galrero.pbmobile.utils.PbScreenLongLightUtils;
import com.galrero.pbmobile.utils.PbUmengMonitor;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.qualerex.PbQualerexManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

@Instrumented
abstract public class PbBaseActivity
        extends
        FragmentActivity
        implements
        PbBroadCastReceiver.NetworkConnectListener,
        PbJYConnectStateReceiver.JYConnectListener
{
    private static final String logTag = "BaseActivity";

    protected int mOwner = -1;
    protected int mReceiver = -1;
    /**
     * Key passed to PbUIManager.registerTop and getUIListener in onResume and onPause, so a
     * subclass must set it before onResume runs.
     */
    protected int mPagerId;

    /**
     * Handed to the UI listener and manager singletons in onResume; if a subclass never assigns
     * it, those singletons receive null.
     */
    protected Handler mBaseHandler = null;
    public PbCHScrollView mTouchView;
    protected List<PbCHScrollView> mHScrollViews = new ArrayList<PbCHScrollView>();
    protected List<PbCHScrollView> mSelfHScollViews = new ArrayList<PbCHScrollView>();

    private String pageName;
    private PbUIListener uiListener;

    private FragmentManager fragmentManager = null;
    protected Fragment mCurrentFragment = null;

    /**
     * Each receiver stays null while unregistered, which lets the register methods return early
     * instead of registering twice.
     */
    PbBroadCastReceiver hqReceiver = null;
    PbNetworkChangeReceiver networkReceiver = null;
    PbJYConnectStateReceiver jyConnectReceiver = null;

    /**
     * Static, so the flags are shared by every activity: onStop of any page can clear
     * isAppForeground, and the next onRestart then sets wasInBackground for the following onStart.
     */
    private static boolean wasInBackground = false;
    private static boolean isAppForeground = true;

    //系统栏管理引擎
    protected PbSystemBarEngine mSystemBarEngine;
    /**
     * Created lazily in onStart from the global context and dropped in onDestroy; the HQ and JY
     * receivers depend on it being set first.
     */
    protected LocalBroadcastManager mLocalBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        PbLog.i("ClassName-->>  "+this.getClass().getName());

        // When the app state is not normal the page only reinitialises the app and finishes; the
        // early return skips stack registration and both hooks, while still closing the trace
        // opened above.
        if(!PbMobileApplication.isAppNormal())
        {
            PbLog.i("liunianprint:","reInitApp");
            PbMobileApplication.reInitApp();

            finish();
            ActivityInfo.endTraceActivity(this.getClass().getName());
            return;
        }
        //设置全局屏幕长亮
        PbScreenLongLightUtils.keepScreenLongLight(this);

        //系统状态栏
        mSystemBarEngine = new PbSystemBarEngine(this);
        //设置状态栏颜色
        initStatusBarColors();

        // Order matters: onPreCreated runs before the activity is added to PbActivityStack, and
        // onSuccessfulCreate runs after, so subclass setup in the latter sees the page already on
        // the stack.
        onPreCreated();
        PbActivityStack.getInstance().addActivity(this);
        onSuccessfulCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    protected void initStatusBarColors()
    {
        setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
    }

    @Override
    public Resources getResources()
    {
        return super.getResources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Empty hook for subclasses, called before the activity joins the stack.
     */
    public void onPreCreated()
    {

    }

    /**
     * Requires the layout to contain both public header views; findViewById returns null otherwise
     * and the setters throw.
     */
    protected void processTitle(View.OnClickListener onClickListener,String title)
    {
        ImageView img_head_left = (ImageView)findViewById(R.id.img_public_head_left_back);
        img_head_left.setImageResource(R.drawable.pb_my_setting_back_selector);
        img_head_left.setVisibility(View.VISIBLE);
        img_head_left.setOnClickListener(onClickListener);

        TextView tv_head_middle = (TextView)findViewById(R.id.tv_public_head_middle_name);
        tv_head_middle.setText(title);
        tv_head_middle.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes every activity on the stack, then this one, and starts the startup page afresh.
     */
    public void onAppRestore()
    {
        // 结束掉之前所有Activity
        PbActivityStack.getInstance().finishAllActivity();

        // 启动欢迎页
        Intent intent = new Intent(this, PbStartupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Subclasses overriding this should call super to keep the registerXg call.
     */
    public void onSuccessfulCreate(Bundle savedInstanceState)
    {
        PbYTZSystemParamManager.getInstance().registerXg();
    }

    /**
     * Final and empty without calling super, so subclasses cannot override it and nothing is
     * written to outState here.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The cast is unchecked; a wrong target type throws ClassCastException at the caller's
     * assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T> T findViewByIdAutoCast(int id){
        return (T) findViewById(id);
    }

    @Override
    public void finish()
    {
        // Removes the page from PbActivityStack as soon as finishing begins, before onDestroy
        // removes it again.
        ActivityInfo.finishActivity(this.getClass().getName());
        PbActivityStack.getInstance().remove(this);
        super.finish();
    }

    public void addHViews(final PbCHScrollView hScrollView)
    {
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A long press on the menu key is consumed here and never reaches the superclass.
        if(keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            PbLog.i(logTag,"menu long press");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        updatePageMonitor();
        PbUmengMonitor.uMengOnResume();
        // Marks this page as the top one in PbUIManager before its listener is fetched for the
        // same mPagerId.
        PbUIManager.getInstance().registerTop(mPagerId);
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        // Pages without a registered UI listener skip handler registration silently.
        if (uiListener != null)
            uiListener.regHandler(mBaseHandler);

        // These managers post to the resumed page's handler; onPause clears four of them but
        // leaves PbJYDataManager holding the handler.
        PbUpgradeManager.getInstance().setUIHandler(mBaseHandler);
        PbRegisterManager.getInstance().setUIHandler(mBaseHandler);
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
        PbQualerexManager.getInstance().setUIHandler(mBaseHandler, this);
        PbFingerPrintManager.getInstance().setUIHandler(mBaseHandler, this);

        //cancel the notification
        cancelAppBackgroundNotification();

        //check the jy connect state
        readJYConnectState();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    /**
     * Re-registers the handler with the listener cached by the last onResume or onPause.
     */
    public void regHandler()
    {
        if (uiListener != null)
            uiListener.regHandler(mBaseHandler);
    }

    public void unRegHandler()
    {
        // Detaches by registering a null handler rather than calling the listener's unRegHandler.
        if (uiListener != null)
            uiListener.regHandler(null);
    }

    private void updatePageMonitor()
    {
        // The monitor page name is the header title text when the layout has the public title
        // view, else the class name; onPause reuses the same value so both monitor events carry
        // one name.
        pageName = this.getClass().getName();
        TextView textView = (TextView)findViewById(R.id.tv_public_head_middle_name);
        if(null != textView){
            pageName = textView.getText().toString();
        }

        PbBaiduMonitor.switchMonitorPage(true, this, pageName);
    }

    @Override
    protected void onPause()
    {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        PbBaiduMonitor.switchMonitorPage(false, this, pageName);
        PbUmengMonitor.uMengOnPause();
        // Fetched again rather than reusing the cached listener, in case the mapping for mPagerId
        // changed while resumed.
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null)
            uiListener.unRegHandler();

        PbUpgradeManager.getInstance().setUIHandler(null);
        PbRegisterManager.getInstance().setUIHandler(null);
        PbQualerexManager.getInstance().setUIHandler(null, null);
        PbFingerPrintManager.getInstance().setUIHandler(null, null);
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    protected void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();

        // Only the first restart after the app left the foreground sets wasInBackground; later
        // restarts leave it alone.
        if (!isAppForeground) {
            isAppForeground = true;
            wasInBackground = true;
        }
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // 子类自己实现同步或其他
    }

    @Override
    protected void onStart()
    {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();

        // The context comes from PbGlobalData, not this activity, so receivers are registered with
        // the app-wide local broadcast instance.
        if (mLocalBroadcastManager == null)
        {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        }

        registerNetworkReceiver();
        // The HQ receiver is registered once and kept until onDestroy, while the network and JY
        // receivers are dropped in onStop and added again here.
        registerHQBroadcast();
        registerJYBroadCast();

        // Example: the app is hidden, onStop sets isAppForeground false, the user returns,
        // onRestart sets wasInBackground true, then this block runs the HQ and trade reconnect
        // checks once and clears the flag.
        if (wasInBackground) {
            wasInBackground = false;
            PbLog.d("Foreground", "backgroud to foreground");
            PbGlobalData.getInstance().hqReconnectCheck();
            PbTradeReconnectManager.getInstance().jyCheck();
        }
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();

        unregisterNetworkReceiver();
        unregisterJYBroadcast();

        // Decides after each stop whether the whole app left the foreground; only then is the
        // notification posted.
        isAppForeground = PbActivityUtils.isForeground(getApplicationContext());
        PbLog.d("Foreground",
                isAppForeground ? "remain foreground" : "foreground to backgroud");
        if (!isAppForeground) {
            showBackgroundNotification();
        }
    }

    private void registerNetworkReceiver()
    {
        if (null != networkReceiver) {
            return;
        }

        networkReceiver = new PbNetworkChangeReceiver();
        // The connectivity broadcast is a system one, so it is registered on the activity context
        // and must be unregistered the same way, unlike the two local broadcasts.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    private void registerHQBroadcast()
    {
        if (null != hqReceiver) {
            return;
        }
        hqReceiver = new PbBroadCastReceiver();
        hqReceiver.setNetworkConnectListener(this);

        IntentFilter filter = new IntentFilter("hqConnectStatusChange");
        // Uses mLocalBroadcastManager, so this must run after onStart has set it.
        this.mLocalBroadcastManager.registerReceiver(hqReceiver, filter);
    }
    //注册交易广播
    protected void registerJYBroadCast()
    {
        if(null != jyConnectReceiver)
        {
            return;
        }

        jyConnectReceiver = new PbJYConnectStateReceiver();
        jyConnectReceiver.setJYConnectListener(this);

        IntentFilter filter = new IntentFilter("jyConnectStatusChange");
        this.mLocalBroadcastManager.registerReceiver(jyConnectReceiver, filter);
    }

    private void unregisterNetworkReceiver()
    {
        if(null != networkReceiver)
        {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void unregisterHQBroadcast()
    {
        if(null != hqReceiver)
        {
            this.mLocalBroadcastManager.unregisterReceiver(hqReceiver);
            hqReceiver = null;
        }
    }
    //取消注册交易广播
    private void unregisterJYBroadcast()
    {
        if(null != jyConnectReceiver)
        {
            this.mLocalBroadcastManager.unregisterReceiver(jyConnectReceiver);
            jyConnectReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters all three receivers because the HQ one survives onStop; each method is a
        // no-op when its receiver is already null.
        unregisterHQBroadcast();
        unregisterNetworkReceiver();
        unregisterJYBroadcast();

        if (mLocalBroadcastManager != null)
            mLocalBroadcastManager = null;

        PbActivityStack.getInstance().removeActivity(this);

        // 交易详情页销毁时清空云账户管理单例的uiHandler
        if (this instanceof PbTradeDetailActivity){
            PbYunJYManager.getInstance(null).setUIHandler(null);
        }
        super.onDestroy();
    }

    /**
     * 取消订阅行情
     *
     * @return -1-获取行情模块失败，否则为行情模块的返回值
     */
    protected int pauseHQSubscribe(int mMarketId, int mCodeId, int mSetCode, String mCodeArray)
    {
        // A fresh holder is filled by queryModule; if no HQ module is found it stays empty and the
        // method returns -1.
        PbModuleObject moduleObject = new PbModuleObject();

        if (moduleObject.mModuleObj == null)
        {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null)
        {
            return -1;
        } else
        {
            return ((PbHQService) moduleObject.mModuleObj).HQUnSubscribe(mMarketId, mCodeId, mSetCode, mCodeArray);
        }
    }

    /**
     * 这几个方法当前activity可能会实现
     */
    @Override
    public void getNewConnectState(boolean connect)
    {
    }

    @Override
    public void onDisConnected() {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onReConnected()
    {

    }

    /***********************************fragment相关方法**********************************/
    /**
     * 切换Fragment
     */
    protected void turnToFragment(Fragment from, Fragment to,
                                        int frameLayoutId, Bundle argument)
    {
        // Arguments are set only when the bundle is non-null and non-empty, so an empty bundle
        // keeps any arguments the fragment already has.
        if(null != argument && !argument.isEmpty())
        {
            to.setArguments(argument);
        }

        // With no source fragment the target is shown or added directly.
        if(null == from)
        {
            attachOrShowFragment(frameLayoutId, to);
            mCurrentFragment = to;
        }else
        {
            if(fragmentManager == null)
            {
                fragmentManager = getSupportFragmentManager();
            }

            String fromTag = from.getClass().getName();
            String toTag = to.getClass().getName();
            // Fragments are compared by class name ignoring case, so switching from one
            // FooFragment instance to another FooFragment returns without any change and
            // mCurrentFragment keeps the old one.
            if (fromTag.equalsIgnoreCase(toTag))
            {
                return;
            }

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            // Flushes earlier commits so isAdded below reflects fragments added by previous
            // switches.
            fragmentManager.executePendingTransactions();
            if (!to.isAdded())
            { // 先判断是否被add过
                // The class name is the fragment tag, so later lookups by tag find at most one
                // fragment per class.
                ft.hide(from).add(frameLayoutId, to, toTag); // 隐藏当前的fragment，add下一个到Activity中
            } else
            {
                ft.hide(from).show(to); // 隐藏当前的fragment，显示下一个
            }
            mCurrentFragment = to;
            // Allows the commit after state is saved; the switch may then be lost if the activity
            // is recreated.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 显示Fragment
     */
    private void attachOrShowFragment(int frameLayoutId,Fragment fragment)
    {
        if(fragmentManager == null)
        {
            fragmentManager = getSupportFragmentManager();
        }
        // Shows the fragment when it is already added, otherwise adds it under its class name tag,
        // and records it as current.
        String toTag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(fragment.isAdded())
        {
            ft.show(fragment);
        }else
        {
            ft.add(frameLayoutId, fragment, toTag);
        }

        mCurrentFragment = fragment;
        ft.commitAllowingStateLoss();
    }
    /*********************************************************************************/

    /**
     * 弹框显示行情的推送紧急公告(包括首页公告、社区公告等)
     * @param jsonObject
     * @param page 哪个界面调用
     */
    public void processPopWindow(JSONObject jsonObject, int page)
    {

    }

    /**
     * Delegates the pushed notice to PbMessageAlert.
     */
    public void processPushNoticeDialog(JSONObject jsonObject)
    {
        //弹本地 notice
        PbMessageAlert.processPushNoticeDialog(jsonObject);
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int color)
    {
        // Before mSystemBarEngine is created in onCreate the call does nothing.
        if(null != mSystemBarEngine)
        {
            //设置状态栏颜色
            mSystemBarEngine.setStatusBarTintColor(color);
        }
    }

    /**
     * 获取登录回调接口
     *
     * @param tip 进度框提示文字
     */
    public PbBindAccountManager.BindingProgress getBindingProgress(final String tip) {
        // The callback opens or closes this activity's progress dialog, so it is tied to this
        // page's lifetime.
        return new PbBindAccountManager.BindingProgress() {
            @Override
            public void showProgress() {
                showProgressDialog(tip);
            }

            @Override
            public void dismissProgress() {
                closeProgressDialog();
            }
        };
    }

    private Dialog progressDialog;

    protected void showProgressDialog(final String tip) {
        // Closing first discards any old dialog so a new one is built with the current tip; an
        // empty or null tip keeps the layout's default text.
        closeProgressDialog();
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(tip)) {
                ((TextView) progressDialog.findViewById(R.id.loading_text)).setText(tip);
            }
            // Not cancelable, so the user cannot dismiss it with back; closeProgressDialog must be
            // called.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void closeProgressDialog() {
        // Does nothing once the activity is finishing or destroyed, leaving the existing dialog
        // reference in place.
        if (this == null || this.isDestroyed() || this.isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 鉴权过期弹框 重新连接
     */
    public void showAuthExpireDialog() {
        // The dialog cannot be cancelled or closed by touching outside; its only button calls
        // onRegisterConfirmClicked.
        PbAlertDialog pbAlertDialog = new PbAlertDialog(this).builder();
        pbAlertDialog.setTitle("提示")
                .setMsg("登录过期，请重新登录").setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新连接", this::onRegisterConfirmClicked).show();
    }

    /**
     * 鉴权过期弹框确认后重新绑定账户
     */
    final void onRegisterConfirmClicked(View v) {
        // Rebinds the account with the resource version from PbRegisterManager, showing the
        // progress dialog with its default text because the tip is null.
        PbBindAccountManager.getInstance().onUserConfirmRegister(PbRegisterManager.getInstance().getAppResVer(), getBindingProgress(null));
    }

    protected RelativeLayout mConnectStateLayout;
    protected TextView mConnectStateText;

    /**
     * Until a subclass supplies these views, the banner methods below leave the UI untouched.
     */
    public void setJYConnectView(RelativeLayout connectStateLayout,TextView connectStateText){
        mConnectStateLayout = connectStateLayout;
        mConnectStateText = connectStateText;
    }

    @Override
    public void onJYConnected() {
        PbLog.d("JyReconnect","onJYConnected");
        // A connected state hides the banner; see showConnectionStateTip.
        showConnectionStateTip(true);
    }

    @Override
    public void onJYDisConnected(boolean isNetUsable) {
        PbLog.d("JyReconnect","onJYDisConnected");
        showConnectionStateTip(false);
        if (null != mConnectStateText){
            // isNetUsable true selects the IDS_JY_CONNECT_OFF_NETWORK text and false selects
            // IDS_JY_CONNECT_OFF_TRADE.
            if (isNetUsable) {
                mConnectStateText.setText(R.string.IDS_JY_CONNECT_OFF_NETWORK);
            } else {
                mConnectStateText.setText(R.string.IDS_JY_CONNECT_OFF_TRADE);
            }
        }
    }

    @Override
    public void onJYConnecting() {
        PbLog.d("JyReconnect","onJYConnecting");
        showConnectionStateTip(false);
        if (null != mConnectStateText){
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_CONNECTING);
        }
    }

    @Override
    public void onJyReconnectWait() {
        PbLog.d("JyReconnect","onJyReconnectWait");
        showConnectionStateTip(false);
        if (null != mConnectStateText){
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT);
        }
    }

    /**
     * Despite the parameter name, true hides the banner (GONE) and false shows it (VISIBLE).
     */
    public void showConnectionStateTip(boolean show) {
        if (null != mConnectStateLayout) {
            if (show) {
                mConnectStateLayout.setVisibility(View.GONE);
            } else {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void readJYConnectState() {
        // Pages that never called setJYConnectView skip the check entirely.
        if (mConnectStateText == null) {
            return;
        }

        // The banner is updated only for a positive current cid whose trade data shows a login;
        // otherwise it keeps its current state.
        if((PbJYDataManager.getInstance().getCurrentCid() > 0) &&
                (PbJYDataManager.getInstance().getCurrentTradeData()!=null) &&
                (PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag)){
            String status = getJYConnectStateText();
            PbLog.d("JyReconnect","readJYConnectState status" + status);
            // An empty status text means the reconnect manager reports a status with no message,
            // and the banner is hidden.
            if (TextUtils.isEmpty(status)) {
                showConnectionStateTip(true);
            } else {
                mConnectStateText.setText(status);
                showConnectionStateTip(false);
            }
        }
    }

    private String getJYConnectStateText() {
        String text = "";
        int status = PbTradeReconnectManager.getInstance().getCurrentStatus(PbJYDataManager.getInstance().
                getCurrentCid());
        // Example: status 1708 gives IDS_JY_CONNECT_STATE_CONNECTING; any code other than 1706,
        // 1707, 1708 or 1710 leaves the text empty, which hides the banner in readJYConnectState.
        switch (status) {
            case 1706:
                text = getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString();
                break;
            case 1707:
                text = getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString();
                break;
            case 1708:
                text = getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString();
                break;
            case 1710:
                text = getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString();
                break;
            default:
                break;
        }
        return text;
    }


    //后台运行通知设置
    private void showBackgroundNotification() {
        // Uses the application context so the notification does not depend on this stopped
        // activity.
        Context context = PbMobileApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }

        String appName = context.getString(R.string.IDS_APP_NAME);
        String title = appName + "软件正在运行";
        String text = "点击返回程序";

        Intent intent = new Intent();
        intent.setClass(context, PbStartupActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is needed because the intent is started from outside an activity through the
        // pending intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // From Android O a notification needs a channel; the channel id is the package name plus
        // ".id", and the name falls back to the package name plus ".name" when the app name is
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String pkg = context.getPackageName();
            String channelId = pkg + ".id";
            String channelName = TextUtils.isEmpty(appName) ? pkg + ".name" : appName;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(context, channelId)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.pb_icon)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setShowWhen(true)
                    .build();
        } else {
            notification = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.pb_icon)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setShowWhen(true)
                    .build();
        }

        if (notification != null) {
            // The id 10000 must match cancelAppBackgroundNotification, and posting again replaces
            // the earlier notification.
            notificationManager.notify(10000, notification);
        }
    }

    public void cancelAppBackgroundNotification() {
        Context context = PbMobileApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Cancelling an id that is not showing has no effect, so calling this on every resume is
        // harmless.
        notificationManager.cancel(10000);
    }


}
