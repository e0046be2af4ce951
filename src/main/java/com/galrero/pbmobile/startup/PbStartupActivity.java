/*
 * Runs app startup in stages: optional privacy consent, a runtime permission request, a network
 * check, config-center and native-data downloads, upgrade info, cloud certification or login, and
 * the market-data connection. It then hands off to the first navigator page. Each stage ends by
 * posting to PbStartHandler. Its messages, made up of local codes 10 to 12 plus codes from the UI,
 * upgrade and register managers it is registered with, advance the flow, move a progress bar that
 * only goes forward, and raise retry-or-exit dialogs on failure. Timers bound the config stage (2
 * s), the native-data stage (10 s) and the market-data connection, each falling back to the next
 * step or to an error dialog.
 */
package com.galrero.pbmobile.startup;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.home.PbBindDialog;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.newfutures.NewFutresManager;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.startup.startupadv.StartupImgLoader;
import com.galrero.pbmobile.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.upgrade.PbHomePageConfigUtils;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbUmengMonitor;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.pbmobile.ytz.PbYTZNotificationManager;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Lifecycle overrides and click handlers are bracketed by ActivityInfo and MethodInfo enter/end
 * calls. Keep each pair intact when editing: an early return between them skips the end call,
 * which is why onCreate's modular branch calls endTraceActivity before returning.
 */
@Instrumented
public class PbStartupActivity extends FragmentActivity {

    private static final String TAG = PbStartupActivity.class.getSimpleName();

    /**
     * Same object as this. It is kept so anonymous listeners can build dialogs and read string
     * resources without qualifying the outer class.
     */
    private Context context;
    /**
     * Local message codes handled by PbStartHandler. Resource check starts the config pipeline,
     * cloud certify follows the config load, and HQ timeout reports that the market-data
     * connection did not become ready in time.
     */
    private static final int MSG_RESOURCE_CHECK = 10;
    private static final int MSG_CLOUD_CERTIFY = 11;
    private static final int MSG_HQ_TIMEOUT = 12;
    /**
     * Created in onCreate only on the full startup path, so it stays null when the modular early
     * return is taken. It is set back to null in onDestroy, and scheduleStartup,
     * notifyModularReady and both config callbacks check for null before posting.
     */
    PbStartHandler startHandler = null;
    // 行情服务启动超时timer
    private Timer startupTimeoutTimer = null;
    /**
     * Holds the repeating tasks that dismiss the intro loading dialog; finishIntroLoading cancels
     * it.
     */
    private Timer dialogTimer;
    private Dialog loadingDialog;
    private PbEngine jsEngine;
    private PbModuleObject moduleObject;
    private PbUIListener uiListener;
    private PbWebView webView;
    private ProgressBar progressBar;
    FrameLayout introContainer;
    private RelativeLayout certifyLayout;
    private RelativeLayout progressBarLayout;
    private ImageView startupImage;
    ViewPager introPager;

    /**
     * Read once in onCreate. Together with introImageIds it decides whether intro pages are built
     * and whether checkCloudCertify starts certification directly.
     */
    private boolean isNewVersion;
    /**
     * Set by finishIntroLoading when module data arrives or the connection times out. While false,
     * selecting the third intro page shows the loading dialog.
     */
    volatile boolean loadingFinished;
    /**
     * Parallel arrays handed to PbIntroAdapter. An empty image array disables intro pages in
     * onCreate and lets checkCloudCertify proceed.
     */
    int[] introImageIds = new int[]{};
    String[] introTitles = new String[] {};
    private String visitorUrl;
    private PbConfigCenterUtils configCenterUtils;

    private View privacyView;

    private RxPermissions rxPermissions;
    private Disposable permissionDisposable;
    private AlertDialog permissionDialog;
    private View nextPageView;
    private PbLinearlayout confirmLayout;
    /**
     * Counts taps on the next-page button of the privacy screen; the fifth tap reveals the confirm
     * buttons even if the text bottom was not reached.
     */
    private int agreeScrollCount=0;
    private boolean confirmButtonShown = false;
    /**
     * Pixel heights: measuredContentHeight is the visible scroll viewport, and totalContentHeight
     * is the full measured text. Their comparison decides when consent buttons appear.
     */
    int measuredContentHeight = 0;
    int totalContentHeight = 0;

    /**
     * uiWindowId is the key under which this screen registers with PbUIManager. engineType and
     * engineMode are passed as they stand to PbEngine when the login page is built.
     */
    int uiWindowId;
    int engineType;
    int engineMode;

    /**
     * Called from finishConfigLoad after the config-center refresh and before cloud certification
     * is requested. Every step is given the application instance rather than the activity, so this
     * data does not hold on to the startup screen.
     */
    private void initAppData() {
        // 初始化Application相关数据
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());

        PbMineHQDataManager.getInstance().setContextAndData(PbMobileApplication.getInstance());
        PbIndexManager.getInstance().initIndexFromFile(PbMobileApplication.getInstance());
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(PbMobileApplication.getInstance());
        PbThemeManager.getInstance().checkUpgrade();

        PbRegisterManager.getInstance().initH5Data(); //初始化H5登录相关数据

        resetDemolitionOrderNum();

        //获取配置中心的信息并设置到初始化的对象当中
        PbGlobalData.getInstance().initSettingsFromConfigCenter();

        //视图统计
        PbBaiduMonitor.switchMonitorPage(true, this, this.getClass().getSimpleName());
    }

    /**
     * When global data reports no support for this order option, stores 0 under
     * DEFAULT_CHAIDAN_NUM_QH in MySettingConfig, so a previously saved count does not carry over.
     */
    private void resetDemolitionOrderNum() {
        if (!PbGlobalData.getInstance().isQhSupportDemolitionOrder()) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig","DEFAULT_CHAIDAN_NUM_QH",0);
        }
    }

    /**
     * Reads the bar itself rather than progressValue, and returns 0 when no progress bar was found
     * in the layout.
     */
    private int getProgress() {
        int nProgress = 0;
        if (progressBar != null) {
            nProgress = progressBar.getProgress();
        }
        return nProgress;
    }

    /**
     * Runs on MSG_CLOUD_CERTIFY. Certification starts here only when intro pages are not in use
     * (not a new version, or no intro images); otherwise the intro page buttons lead on to login
     * or the main page.
     */
    private void checkCloudCertify() {
        if (!isNewVersion || introImageIds.length <= 0) {
            // 直接云认证
            PbRegisterManager.getInstance().doCloudCertify(true);
        }
    }

    /**
     * 结束引导页加载状态，关闭加载框
     */
    private void finishIntroLoading() {
        // Marks loading as done before cancelling the dismiss timer and closing the dialog, so a
        // later page selection does not show it again.
        loadingFinished = true;
        if (dialogTimer != null) {
            dialogTimer.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Filled by needsPrivacyConfirm, so that method must run before showPrivacy reads them.
     */
    String privacyPolicyMsg,privacyPolicyUrl,privacyPolicyUrlTitle,
            userAgreementMsg,userAgreementUrl,userAgreementUrlTitle, rejectButtonTitle, acceptButtonTitle;
    /**
     * Builds the consent text with clickable policy and agreement titles and wires the refuse and
     * agree buttons. It keeps the agree button hidden until the reader reaches the bottom, the
     * text already fits, or five next-page taps have been made.
     */
    protected void showPrivacy() {
        privacyView = findViewById(R.id.rlayout_privacy);
        privacyView.setVisibility(View.VISIBLE);

        String startupTitle = PbGlobalData.getInstance().readFieldFromPrivacy("title");
        PbTextView tvTitle = findViewById(R.id.ptv_privacy_title);
        tvTitle.setText(startupTitle);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each paragraph starts with a newline and two full-width spaces as an indent, and
        // newlines inside a message get the same indent.
        builder.append("\n　　");

        if (!TextUtils.isEmpty(privacyPolicyMsg) && !TextUtils.isEmpty(privacyPolicyUrl)) {
            builder.append(privacyPolicyMsg.replace("\n", "\n　　"));
            builder.append("\n　　");
            // Start and end are recorded around the title alone, so the color and click spans
            // cover only the title. EXCLUSIVE_EXCLUSIVE keeps text appended later outside the
            // span.
            int privacyMsgStart = builder.length();
            builder.append(privacyPolicyUrlTitle);
            int privacyMsgEnd = builder.length();
            builder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")),privacyMsgStart,privacyMsgEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openWebUrl(privacyPolicyUrl);
                }
            },privacyMsgStart,privacyMsgEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n　　");
        }
        // The agreement block is added only when both its message and URL are non-empty; either
        // block can be absent independently of the other.
        if (!TextUtils.isEmpty(userAgreementMsg) && !TextUtils.isEmpty(userAgreementUrl)) {
            builder.append(userAgreementMsg.replace("\n","\n　　"));
            builder.append("\n　　");
            int userAgreementMsgStart = builder.length();
            builder.append(userAgreementUrlTitle);
            int userAgreementMsgEnd = builder.length();
            builder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), userAgreementMsgStart, userAgreementMsgEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openWebUrl(userAgreementUrl);
                }
            },userAgreementMsgStart,userAgreementMsgEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
        }

        PbTextView tvPrivacyUrl = (PbTextView) findViewById(R.id.ptv_privacy_content);
        // LinkMovementMethod is what makes the ClickableSpan titles respond to taps; without it
        // the titles are only colored.
        tvPrivacyUrl.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyUrl.setText(builder);

        nextPageView = findViewById(R.id.next_page);
        confirmLayout = findViewById(R.id.layout_confirm);
        PbTextView btnDeny = findViewById(R.id.btn_refuse);
        PbTextView btnAgree = findViewById(R.id.btn_agree);
        // Button labels from the privacy config replace the layout defaults only when configured.
        if (!TextUtils.isEmpty(rejectButtonTitle)) btnDeny.setText(rejectButtonTitle);
        if (!TextUtils.isEmpty(acceptButtonTitle)) btnAgree.setText(acceptButtonTitle);

        btnDeny.setOnClickListener(view -> {
            MethodInfo.onClickEventEnter(view, PbStartupActivity.class);
            refusePrivacy();
            MethodInfo.onClickEventEnd();
        });
        btnAgree.setOnClickListener(view -> {
            MethodInfo.onClickEventEnter(view, PbStartupActivity.class);
            confirmPrivacy();
            MethodInfo.onClickEventEnd();
        });

        // The full text height is measured up front so the layout and scroll listeners can compare
        // against it. The screen starts with the next-page button rather than the confirm buttons.
        totalContentHeight = getTotalHeight(tvPrivacyUrl);
        setConfirmVisible(false);

        NestedScrollView scrollView = findViewById(R.id.nsv_content);
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newContentHeight = scrollView.getMeasuredHeight();
                // Repeated layouts with an unchanged viewport height are ignored once a positive
                // height has been recorded.
                if (measuredContentHeight > 0 && measuredContentHeight == newContentHeight) {
                    return;
                }
                measuredContentHeight = scrollView.getMeasuredHeight();
                // If the viewport is at least as tall as the text, there is nothing to scroll, so
                // consent is offered immediately.
                if (measuredContentHeight >= totalContentHeight) {
                    setConfirmVisible(true);
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom reached. With totalContentHeight 3000 and a viewport of 1000, scrollY
                // 2000 gives 2000 + 1000 >= 3000 and reveals the confirm buttons.
                if (scrollY + measuredContentHeight >= totalContentHeight) {
                    setConfirmVisible(true);
                }
            }
        });
        nextPageView.setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, PbStartupActivity.class);
            // Each tap scrolls by one viewport while content remains below; otherwise it jumps to
            // the end, and the scroll listener then shows the buttons.
            if (scrollView.getScrollY() + measuredContentHeight < totalContentHeight) {
                scrollView.scrollBy(0, measuredContentHeight);
            } else {
                scrollView.scrollTo(0, totalContentHeight);
            }
            agreeScrollCount++;
            if (agreeScrollCount>=5 && !confirmButtonShown) {
                setConfirmVisible(true);
            }
            MethodInfo.onClickEventEnd();
        });
    }

    /**
     * Measures the text at most the screen width wide (the margin subtracted is 0 dp) with a
     * height spec of 0, which is MeasureSpec.UNSPECIFIED, so the result is the full unclipped text
     * height. Returns 0 for a null view.
     */
    public int getTotalHeight(TextView view) {
        if (view == null) {
            return 0;
        }
        // 整个屏幕宽度，减去边距
        int width = getResources().getDisplayMetrics().widthPixels - PbViewTools.dip2px(this, 0.0F);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = 0;
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Opens the URL in the in-app H5 page through the UI manager, leaving the privacy screen
     * underneath to return to.
     */
    private void openWebUrl(String url) {
        Intent hintent = new Intent();
        hintent.putExtra("url",url);
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, PbStartupActivity.this,hintent,false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * Posted to the handler, so the swap runs after the current layout or scroll callback returns.
     * confirmButtonShown records the state, which lets the five-tap rule skip a repeat post. The
     * next-page button and the confirm layout are never visible together.
     */
    private void setConfirmVisible(boolean isVisible) {
        startHandler.post(new Runnable() {
            @Override
            public void run() {
                confirmButtonShown = isVisible;
                if (isVisible) {
                    if (nextPageView != null) nextPageView.setVisibility(View.GONE);
                    if (confirmLayout != null) confirmLayout.setVisibility(View.VISIBLE);
                } else {
                    if (nextPageView != null) nextPageView.setVisibility(View.VISIBLE);
                    if (confirmLayout != null) confirmLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    protected void hidePrivacy() {
        if (privacyView != null) privacyView.setVisibility(View.GONE);
    }
    /**
     * Stores the current privacy version, so needsPrivacyConfirm returns false on later launches
     * (new > old fails when they are equal), then continues to the permission request.
     */
    public void confirmPrivacy() {
        String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        savePrivacyVersion(version);
        hidePrivacy();
        requestPermissions();
    }

    /**
     * Declining consent exits the whole app rather than just this screen.
     */
    public void refusePrivacy() {
        hidePrivacy();
        PbActivityStack.getInstance().AppExit(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        this.context = PbStartupActivity.this;
        // Set before super.onCreate so the status is in place before any fragment restoration
        // runs.
        PbMobileApplication.APP_STATUS = 1;
        super.onCreate(savedInstanceState);

        // The launch intent is saved for the modular SDK first. If modular mode is on and its
        // loading already finished, the splash UI is skipped and the main page opens directly.
        PbSDKModular.getInstance().saveModularIntent(getIntent());
        PbActivityStack.getInstance().addActivity(this);
        if (PbSDKModular.getInstance().isModularBoolean()
                && PbSDKModular.getInstance().isStartLoadingFinish) {
            enterMainPage(true);
            ActivityInfo.endTraceActivity(this.getClass().getName());
            return;
        }

        // requestWindowFeature must come before setContentView; Android rejects it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.pb_startup_activity);
        if (webView == null) {
            webView = new PbWebView(this);
        }
        startupImage = findViewById(R.id.img_startup);
        progressBarLayout = findViewById(R.id.rlayout_progressbar);
        // Modular mode uses its own progress bar and shows the text hint view that applyProgress
        // writes to.
        if (PbSDKModular.getInstance().isModularBoolean()) {
            findViewById(R.id.pb_modular_progress_hint).setVisibility(View.VISIBLE);
            progressBar = findViewById(R.id.pb_modular_progressbar);
        } else {
            progressBar = findViewById(R.id.pbprogressbar);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }

        moduleObject = new PbModuleObject();
        uiWindowId = PbUIPageDef.PBPAGE_ID_LOADING;
        certifyLayout = findViewById(R.id.rlayout_certify);

        // The handler must exist before showPrivacy or requestPermissions, since setConfirmVisible
        // and scheduleStartup post to it.
        startHandler = new PbStartHandler(this);
        isNewVersion = PbGlobalData.getInstance().isNewVersion();
        boolean isPm = PbSDKModular.getInstance().isModularBoolean();
        // Intro pages are only built outside modular mode, on a new version, and when intro images
        // exist.
        if (!isPm && isNewVersion && introImageIds.length > 0) {
            setupIntroPages();
            introContainer.setVisibility(View.VISIBLE);
        }
        new StartupImgLoader(this, startupImage, isPm);

        /* 设置绑定账户的提示对话框 */
        PbBindAccountManager.getInstance().setBindPropDialog(new PbBindDialog());

        // Permissions are requested only after consent; otherwise confirmPrivacy requests them
        // after the user agrees.
        if (needsPrivacyConfirm()) {
            showPrivacy();
        } else {
            requestPermissions();
        }
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * Requests phone-state and storage permissions as one combined result. A grant dismisses any
     * earlier denial dialog and schedules the resource check. A denial shows a non-cancelable
     * dialog that sends the user to the app settings screen, where returning is handled by
     * checkPermissionState in onResume.
     */
    private void requestPermissions() {
        rxPermissions = new RxPermissions(this);
        permissionDisposable = rxPermissions.requestEachCombined(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        PbLog.d("RxPermission", "subscribe");
                        if (permission.granted) {
                            // 用户已经同意该权限
                            PbLog.d("RxPermission", "granted");
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            scheduleStartup();
                        } else {
                            String appname = context.getString(R.string.IDS_APP_NAME);
                            // The hint format takes the app name four times.
                            String message = String.format(getString(R.string.IDS_permission_phone_storage_hint), appname, appname, appname, appname);
                            PbLog.d("RxPermission", "not granted");
                            permissionDialog = new AlertDialog.Builder(context).setTitle(appname)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            PbPerimissionsDialogHelper.launchAppDetailsSettings();
                                        }
                                    })
                                    .setCancelable(false).create();
                            permissionDialog.show();
                        }
                    }
                });
    }

    /**
     * Called from onResume. Startup is scheduled here only when a denial dialog exists, meaning
     * the user came back from settings after granting. This avoids a second start on the normal
     * grant path, and nulling the dialog stops later resumes from starting again. If permissions
     * are still missing, a hidden denial dialog is shown again.
     */
    private void checkPermissionState() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        if (rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) &&
                rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PbLog.d("RxPermission", "checkPermission");
            if (permissionDialog != null) {
                permissionDialog.dismiss();
                permissionDialog = null;
                PbLog.d("RxPermission", " dialog dimiss and splash");
                scheduleStartup();
            }
        } else {
            if (permissionDialog != null && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
    }

    /**
     * High-water mark for the bar. applyProgress never lowers it, so late or out-of-order progress
     * messages cannot move the bar backwards.
     */
    int progressValue = 0;
    /**
     * With progressValue at 60, applyProgress(5, hint) keeps the bar at 60, while
     * applyProgress(85, hint) raises it to 85. The hint text is updated only when the hint view
     * exists, the config flag allows progress messages, and the hint is non-empty.
     */
    private void applyProgress(int progress, String hint) {
        if (progressBar != null) {
            if (progressValue < progress) {
                progressValue = progress;
            }
            progressBar.setProgress(progressValue);
        }

        TextView hintView = findViewById(R.id.pb_modular_progress_hint);
        if (hintView == null) {
            return;
        }
        boolean showProgressMsg = PbGlobalData.getInstance().isLoadProgressMsgShow();
        if (!showProgressMsg) {
            return;
        }
        if (!TextUtils.isEmpty(hint))
            hintView.setText(hint);
    }

    /**
     * Public entry used by the handler and the startup steps; it adds nothing to applyProgress.
     */
    public void updateProgress(int progress, String hint) {
        applyProgress(progress, hint);
    }

    /**
     * Hides the login web container and shows the progress area again before a login attempt.
     */
    private void showProgressLayout() {
        certifyLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears every notification this app has posted.
     */
    private void cancelNotifications() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Registers this screen as the top UI window and attaches the handler to its listener and to
     * the upgrade and register managers. This is undone in onPause.
     */
    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());

        super.onResume();
        // While the privacy screen is pending, permissions have not been requested yet, so
        // checking them here would show nothing useful.
        if (!needsPrivacyConfirm()) {
            checkPermissionState();
        }
        PbUIManager.getInstance().registerTop(uiWindowId);
        uiListener = PbUIManager.getInstance().getUIListener(uiWindowId);
        if (uiListener != null) {
            uiListener.regHandler(startHandler);
        }

        PbUmengMonitor.uMengOnResume();

        //app升级
        PbUpgradeManager.getInstance().setUIHandler(startHandler);
        PbUpgradeManager.getInstance().setCurrentActivity(this);

        PbRegisterManager.getInstance().setUIHandler(startHandler);

        //检查是否点击了升级
        PbUpgradeManager.getInstance().checkWhetherClickUpdate();
        ActivityInfo.endResumeTrace(this.getClass().getName());

    }

    /**
     * Detaches the handler and activity references set in onResume, so those managers hold nothing
     * from this screen while it is in the background.
     */
    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());

        super.onPause();
        uiListener = PbUIManager.getInstance().getUIListener(uiWindowId);
        if (uiListener != null) {
            uiListener.unRegHandler();
        }

        PbUmengMonitor.uMengOnPause();
        PbUpgradeManager.getInstance().setUIHandler(null);
        PbUpgradeManager.getInstance().setCurrentActivity(null);
        PbRegisterManager.getInstance().setUIHandler(null);

        //视图统计
        PbBaiduMonitor.switchMonitorPage(false, this, this.getClass().getSimpleName());
        ActivityInfo.endPauseActivity(this.getClass().getName());

    }

    /**
     * The permission subscription is disposed and the market-data timer is cancelled before the
     * handler is emptied and nulled. Pending messages are dropped, and later posts are skipped by
     * the null checks.
     */
    @Override
    protected void onDestroy() {
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        cancelHqTimeout();
        // 释放startHandler，停止响应消息
        if (startHandler != null) {
            startHandler.removeCallbacksAndMessages(null);
            startHandler = null;
        }
        PbActivityStack.getInstance().removeActivity(this);
        PbUpgradeManager.getInstance().onDestroy();
        PbUIManager.getInstance().unregUIListener(uiWindowId);
        super.onDestroy();
    }

    /**
     * Delays the resource check by 100 ms; does nothing once the activity is destroyed.
     */
    private void scheduleStartup() {
        if (startHandler == null) {
            return;
        }
        Message msg = startHandler.obtainMessage();
        msg.what = MSG_RESOURCE_CHECK;
        startHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Queues MSG_CLOUD_CERTIFY for the next loop pass rather than running checkCloudCertify
     * inline.
     */
    private void notifyModularReady() {
        if (startHandler == null) {
            return;
        }
        Message msg = startHandler.obtainMessage();
        msg.what = MSG_CLOUD_CERTIFY;
        msg.sendToTarget();
    }

    /**
     * Back is consumed: it steps back in the login web view's history when possible, and otherwise
     * exits the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
            } else {
                PbActivityStack.getInstance().AppExit(false);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 启动流程的消息处理
     */
    private class PbStartHandler extends Handler {
        /**
         * The activity is resolved through a weak reference on each message, and the message is
         * dropped when the activity is gone. Every branch calls into the activity on the main
         * thread.
         */
        WeakReference<PbStartupActivity> activityRef;

        public PbStartHandler(PbStartupActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PbStartupActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // The module catalog result ends the intro loading state. Module 90006 is passed
                // with the activity to the upgrade manager; a missing bundle shows a load-failure
                // toast.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {// 模块目录信息解析结果
                    Bundle bundle = msg.getData();
                    activity.finishIntroLoading();
                    if (bundle != null) {
                        int moduleId = bundle.getInt("moduleId");
                        if (90006 == moduleId && activityRef != null) {
                            PbUpgradeManager.getInstance().processModuleData(bundle, activityRef.get());
                        }
                    } else {
                        Toast.makeText(activity, "载入失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // Download results are handled only for module 90006; others are ignored.
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN: {// 模块下载返回
                    Bundle bundle = msg.getData();
                    if (bundle != null && 90006 == bundle.getInt("moduleId")) {
                        PbUpgradeManager.getInstance().processModuleRepData(bundle);
                    }
                }
                break;
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:// 行情及模块消息
                {
                    Bundle bundle = msg.getData();
                    // Stays -1 when there is no bundle, which matches no branch below.
                    int Status = -1;
                    if (bundle != null) {
                        Status = bundle.getInt("status");
                    }

                    // Status 4 and 5 move the bar to 60% and 85%, following the 5% set by the
                    // resource check and later raised by the config progress messages.
                    if (Status == 4) {
                        activity.updateProgress(60, "市场信息就绪...");
                    } else if (Status == 5) {
                        activity.updateProgress(85, "码表就绪...");
                    } else if (Status == 20)// 行情初始化完毕
                    {
                        // Status 20 means market data is initialized. Trade data is prepared when
                        // market "10" is supported, and the self-selected list is loaded. Then a
                        // startup data query either leads to the intro or main page, or to an
                        // error dialog.
                        if (PbGlobalData.getInstance().isHQSupport("10")) {
                            PbGlobalData.getInstance().initXHTradeHY();
                        }
                        PbSelfStockManager.getInstance().initSelfData();
                        boolean status = PbStartupDataQuery.getInstance().startDataQuery(activity.uiWindowId);
                        if (status) {
                            activity.showIntroOrMain();
                        } else {
                            activity.showHqErrorDialog("行情组件加载失败！");
                        }
                    } else if (Status == 21)// 选定服务器连接失败，启用默认服务器...
                    {
                        // Status 21: the chosen server failed, so the stored server choice is
                        // reset to 0.
                        Toast.makeText(getApplicationContext(), "指定行情服务器连接失败，正在为您选择最快服务器", Toast.LENGTH_SHORT).show();
                        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER", 0);
                    } else if (Status == 1) {
                        // 行情断开，重连
                        if (bundle != null) {
                            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                            if (jData != null) {
                                String ErrId = jData.getAsString("ErrID");
                                if (ErrId != null && !ErrId.isEmpty()) {
                                    int errnum = PbSTD.StringToInt(ErrId);
                                    // An ErrID at or below -1000 is treated as a login error. For
                                    // example, "-1001" triggers certification again and returns
                                    // without reconnecting (also skipping super.handleMessage),
                                    // while "-5", or a missing ErrID or jData, falls through to
                                    // reconnectHq.
                                    if (errnum <= -1000) {
                                        // 还是登录错误，回到登录
                                        PbRegisterManager.getInstance().doCertifyWhenStartUpDisconnect();
                                        return;
                                    }
                                }
                            }
                        }

                        activity.reconnectHq();
                    }
                }
                break;
                // The market-data timer fired before status 20 arrived; loading ends and a
                // retry-or-exit dialog appears.
                case MSG_HQ_TIMEOUT:
                    activity.finishIntroLoading();
                    activity.showHqErrorDialog("连接行情服务器失败！");
                    break;
                case MSG_RESOURCE_CHECK:
                    activity.checkResourceUpdate();
                    break;
                case MSG_CLOUD_CERTIFY:
                    activity.checkCloudCertify();
                    break;
                // Config-center update finished: the JSON is cached for comparison on the next
                // refresh, then app data is initialized and cloud certification is queued.
                case 102:// 配置中心更新完毕
                    PbLog.e("upgrade", " update completed");
                    // 保存json到globalData，供下次刷新时比较
                    PbConfigCenterUtils.compareAndCacheInGlobalData(PbConfigCenterUtils.readConfigCenterInPbRes(),
                            PbGlobalData.getInstance().getConfigCenterJson());
                    activity.finishConfigLoad();
                    break;
                // Progress messages carry the percentage in arg1 and the hint text in obj.
                case 103:// 配置中心获取进度
                    activity.applyProgress(msg.arg1, (String) msg.obj);
                    break;
                case 201:
                    activity.applyProgress(msg.arg1, (String) msg.obj);
                    break;
                // A visitor login flag of 1 logs in without certification and clears the stored
                // cloud token and token file. Otherwise the auth JSON is stored for cloud
                // certification and a certified login runs. A return of -1 shows the error dialog;
                // any other value arms the market-data timeout. Empty or unparsable auth data does
                // nothing.
                case 5000: {
                    //收到获取鉴权信息的通知
                    Bundle bundle = msg.getData();
                    String visitor_login = bundle.getString("PbKey_H5_Home_Visitor_Login");
                    if (visitor_login != null && !visitor_login.isEmpty() && PbSTD.StringToInt(visitor_login) == 1) {
                        activity.showProgressLayout();

                        if (PbRegisterManager.getInstance().doLogin(false,false) == -1) {
                            activity.showHqErrorDialog("行情组件加载失败！");
                        } else {
                            activity.startHqTimeout();
                            PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                            PbGlobalData.getInstance().deleteTokenFile();
                        }
                    } else {
                        String authdata = bundle.getString("PbKey_H5_Home_Auth_Data");
                        if (authdata != null && !authdata.isEmpty()) {
                            JSONObject jAuth = (JSONObject) JSONValue.parse(authdata);
                            if (jAuth != null) {
                                // 把鉴权数据存储在GlobalData，供云认证使用
                                PbGlobalData.getInstance().setCloudCertifyTokenInfo(jAuth);

                                activity.showProgressLayout();
                                if (PbRegisterManager.getInstance().doLogin(true, false) == -1) {
                                    activity.showHqErrorDialog("行情组件加载失败！");
                                } else {
                                    activity.startHqTimeout();
                                }
                            }
                        }
                    }
                }
                break;
                // Certification results come in arg1. -3 falls back to an uncertified login and
                // clears tokens, 0 and 1 log in with certification, -1 shows obj as the error
                // text, -2 opens the login page, and any other value shows an unknown-error
                // dialog.
                case 200: {
                    // 信息错误
                    switch (msg.arg1) {
                        case -3: {
                            if (PbRegisterManager.getInstance().doLogin(false,false) == -1) {
                                activity.showHqErrorDialog("行情组件加载失败！");
                            } else {
                                activity.startHqTimeout();
                                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                                PbGlobalData.getInstance().deleteTokenFile();
                            }
                        }
                        break;
                        case 0:
                        case 1: {
                            if (PbRegisterManager.getInstance().doLogin(true,false) == -1) {
                                activity.showHqErrorDialog("行情组件加载失败！");
                            } else {
                                activity.startHqTimeout();
                            }
                        }
                        break;
                        case -1: {
                            String errormsg = (String) msg.obj;
                            activity.showAuthErrorDialog(errormsg);
                        }
                        break;
                        case -2: {
                            activity.loadLoginPage();
                        }
                        break;
                        default: {
                            String errormsg = "未知错误";
                            activity.showAuthErrorDialog(errormsg);
                        }
                    }

                }
                break;
                default:
                    break;
            }
            // Reached after every branch except the status 1 login-error return above.
            super.handleMessage(msg);
        }
    }

    /**
     * Applies the refreshed config first, then app data, then queues certification; initAppData
     * relies on the config being in place.
     */
    private void finishConfigLoad() {
        /**
         * 刷新配置信息
         */
        if (configCenterUtils != null) {
            configCenterUtils.onConfigCenterReady();
        }
        // 初始化App级的数据
        initAppData();
        // 发起云认证
        notifyModularReady();
    }

    /**
     * 展示引导页或者主页
     */
    private void showIntroOrMain() {
        // Called once market data is ready, so the connection timeout is cancelled before the UI
        // changes.
        updateProgress(95, "正在加载页面...");
        cancelHqTimeout();
        boolean isPm = PbSDKModular.getInstance().isModularBoolean();
        boolean isFisrt = PbGlobalData.getInstance().isFirstInstalled();
        boolean isImgExist = PbGlobalData.getInstance().isStartupImgExist();
        // Intro screens appear only outside modular mode, on a first install, with a startup image
        // present. For example, a first install with the image outside modular mode shows them; a
        // modular launch goes straight to the main page.
        boolean showIntro = !isPm && isFisrt && isImgExist;
        if (showIntro) {
            new NewFutresManager(this,
                    (ViewGroup) findViewById(R.id.fl_intro_container),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onIntroSkip(view);
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onIntroDone(view);
                }
            });
            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(false);
        } else {
            Log.d("onTextMessage", " pb start up activity. show main page");

            enterMainPage(true);
        }
    }

    /**
     * Finishing and skipping the intro screens both open the main page.
     */
    final void onIntroDone(View v) {
        enterMainPage(true);
    }

    final void onIntroSkip(View v) {
        enterMainPage(true);
    }

    /**
     * Every caller here passes true, so openMainPage opens the navigator unless a scheme intent is
     * handled first.
     */
    private void enterMainPage(boolean needsAuth) {
        openMainPage(needsAuth);
    }

    /**
     * Loads all privacy fields as a side effect that showPrivacy depends on. There is nothing to
     * confirm when both messages are empty. Otherwise versions are compared as integers: a stored
     * "1" against a new "2" gives true, and with nothing stored the default "0" means any positive
     * version asks for consent.
     */
    private boolean needsPrivacyConfirm() {
        privacyPolicyMsg = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyMsg");
        privacyPolicyUrl = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl");
        privacyPolicyUrlTitle = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrlTitle");
        userAgreementMsg = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementMsg");
        userAgreementUrl = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl");
        userAgreementUrlTitle = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrlTitle");
        rejectButtonTitle = PbGlobalData.getInstance().readFieldFromPrivacy("rejectButtonTitle");
        acceptButtonTitle = PbGlobalData.getInstance().readFieldFromPrivacy("acceptButtonTitle");

        if (TextUtils.isEmpty(privacyPolicyMsg) && TextUtils.isEmpty(userAgreementMsg)) {
            return false;
        }
        String oldVersion = getPrivacyVersion();
        String newVersion = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        int old = PbSTD.StringToInt(oldVersion);
        return PbSTD.StringToInt(newVersion) > old;
    }

    private String getPrivacyVersion() {
        return PbPreferenceEngine.getInstance().getString("MySettingConfig","PrivacyPolicyVersion", "0");
    }
    /**
     * Written only by confirmPrivacy; this stored value is what stops the consent screen from
     * returning.
     */
    private void savePrivacyVersion(String version) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", version);
    }

    /**
     * A handled deep link takes priority. A launch from a cloud notice forwards the original
     * intent and forces the navigator page. With needsAuth false the screen just closes.
     */
    private void openMainPage(boolean needsAuth) {
        boolean success = handleSchemeIntent();
        if (success) return;

        Intent intent;
        if (getIntent() != null && getIntent().hasExtra("fromYunNotice")) {
            intent = getIntent();
            needsAuth = true;
        } else {
            intent = new Intent();
        }

        if (needsAuth) {
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);
            PbUIManager.getInstance().execUICommand(command);
        } else {
            finish();
        }
    }

    private boolean handleSchemeIntent() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (uri.getScheme() != null && uri.getScheme().contains("pobopush")) {
                PbNotificationBean pushBean = PbYTZNotificationManager.getNofiBeanFromUrl(uri);
                PbLog.d("启动页接收通知", "schemeRouter: " + pushBean);
                Intent intent = PbYTZNotificationManager.getIntent(context, pushBean);
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);
                PbUIManager.getInstance().execUICommand(command);
            } else {
                String host = uri.getScheme() + "://";
                String shareUrl = uri.toString().replace(host, "");
                Intent intent = new Intent();
                intent.putExtra("SHARE_URL", shareUrl);
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);
                PbUIManager.getInstance().execUICommand(command);
            }
            return true;
        }
        return false;
    }

    /**
     * 断开行情连接
     */
    private void disconnectHq() {

        // The market-data module is looked up lazily and cached in moduleObject. A failed lookup
        // cancels the timer and shows the error dialog instead of disconnecting.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ",
                    0, moduleObject);
        }
        // 获取行情组件，执行登录操作
        if (moduleObject.mModuleObj != null) {
            ((PbHQService) moduleObject.mModuleObj).HQDisconnect(-1);
            // The timer is armed after the disconnect; the handler's status 1 branch is what
            // reconnects, and the timer limits how long that may take.
            startHqTimeout();
        } else {
            cancelHqTimeout();
            showHqErrorDialog("行情组件加载失败！");
        }
    }

    /**
     * 重新连接行情
     */
    private void reconnectHq() {
        // Same lazy module lookup as disconnectHq. No timer is armed here, so any timer already
        // running keeps its deadline.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ",
                    0, moduleObject);
        }
        // 获取行情组件，执行重连操作
        if (moduleObject.mModuleObj != null) {
            ((PbHQService) moduleObject.mModuleObj).HQReConnect(-1);
        } else {
            cancelHqTimeout();
            showHqErrorDialog("行情组件加载失败！");
        }
    }

    //检查升级信息，获取配置信息文件等
    private void checkResourceUpdate() {
        // 5% is the first progress mark in the startup sequence.
        updateProgress(5, "正在检查资源更新...");
        checkNetwork();
    }

    /**
     * 检查网络状态
     */
    private void checkNetwork() {
        // Without a connected or connecting network, a non-cancelable dialog offers retry or exit.
        // Retry re-reads the state and either continues to the config request or calls
        // checkNetwork again, which shows a fresh dialog.
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean available = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (!available) {
            new PbAlertDialog(PbStartupActivity.this).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("提示")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击重新连接
                            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                            boolean available = info != null && info.isConnectedOrConnecting();
                            if (available) {
                                requestConfigCenter();
                            } else {
                                checkNetwork();
                            }
                        }
                    })
                    .setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbActivityStack.getInstance().AppExit(false);
                        }
                    })
                    .setMsg(getNoNetworkMsg()).show();
            return;
        }
        requestConfigCenter();
    }

    /**
     * If the config center has not finished after 2000 ms, the timer thread fires the ready
     * callback itself and clears the registered callback, so startup moves on to the native-data
     * download.
     */
    private void requestConfigCenter() {
        configCenterUtils = new PbConfigCenterUtils();
        configCenterUtils.requestConfigCenter(this.getApplicationContext(), configCenterCallback);
        // 超时机制
        Timer delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (!PbConfigCenterUtils.isWorkDone) {
                    PbLog.d("ConfigCenter", "cfg timeout");
                    configCenterCallback.onConfigCenterReady();
                    configCenterUtils.clearConfigCenterCallback();
                }
            }
        }, 2000);
    }

    /**
     * Ready may be signalled from a timer thread, so the next step is posted onto the handler's
     * thread; after onDestroy it is dropped.
     */
    private PbConfigCenterUtils.OnConfigCenterCallback configCenterCallback = new PbConfigCenterUtils.OnConfigCenterCallback() {

        @Override
        public void onConfigCenterReady() {
            // 返回时，在handler中执行
            if (PbStartupActivity.this.startHandler == null) {
                return;
            }
            PbStartupActivity.this.startHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestNativeData();
                }
            });
        }
    };

    /**
     * Same timeout pattern with a 10000 ms limit: unfinished native data does not block startup,
     * and the ready callback is forced.
     */
    private void requestNativeData() {
        configCenterUtils.batDownloadNativeData(this.getApplicationContext(), batNativeCallback);
        // 超时机制
        Timer delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (!PbConfigCenterUtils.isNativeDone) {
                    PbLog.d("ConfigCenter", "native timeout");
                    batNativeCallback.onBatNativeReady();
                    configCenterUtils.clearBatNativeCallback();
                }
            }
        }, 10000);

    }

    /**
     * On the handler's thread, requests the H5 home page config and then the app upgrade info.
     * Skipped once the activity is destroyed.
     */
    private PbConfigCenterUtils.OnBatNativeCallback batNativeCallback = new PbConfigCenterUtils.OnBatNativeCallback() {

        @Override
        public void onBatNativeReady() {
            if (PbStartupActivity.this.startHandler == null) {
                return;
            }
            PbStartupActivity.this.startHandler.post(new Runnable() {
                @Override
                public void run() {
                    PbHomePageConfigUtils.getInstance().requestH5HomepageConfig(PbMobileApplication.getInstance());
                    loadUpgradeInfo();
                }
            });
        }

    };

    private void loadUpgradeInfo() {
        PbUpgradeManager.getInstance().loadAppUpdateInfo();
    }

    /**
     * 开启异步，检查行情连接失败，超时后提示用户
     */
    private void startHqTimeout() {
        // Cancelling first keeps at most one timer alive. A 30-second setting gives 30000 ms. The
        // timer is scheduled with that delay and period, but the task cancels its own timer, so
        // MSG_HQ_TIMEOUT is sent once. java.util.Timer rejects a period of 0 or less, so the
        // setting must be positive.
        cancelHqTimeout();
        final long timerInval = PbGlobalData.getInstance().getStartUpTimeoutSeconds() * 1000;
        startupTimeoutTimer = new Timer();
        startupTimeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                startupTimeoutTimer.cancel();
                // 设定一个超时状态。
                Message message = new Message();
                message.what = MSG_HQ_TIMEOUT;
                startHandler.sendMessage(message);
            }
        }, timerInval, timerInval);
    }

    /**
     * Safe to call when no timer is running; it also clears the field so startHqTimeout creates a
     * fresh Timer.
     */
    private void cancelHqTimeout() {
        if (startupTimeoutTimer != null) {
            startupTimeoutTimer.cancel();
        }
        startupTimeoutTimer = null;
    }

    /**
     * Skipped while the activity is finishing. Retry disconnects market data, which leads through
     * the status 1 branch to a reconnect under a new timeout, and exit quits the app.
     */
    private void showHqErrorDialog(String msg) {
        if (this != null && !this.isFinishing()) {
            new PbAlertDialog(context).builder().setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("重新登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbStartupActivity.class);
                            disconnectHq();
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbStartupActivity.class);
                            PbActivityStack.getInstance().AppExit(false);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
    }

    /**
     * Switches to the certify layout and shows the visitor registration page. The engine and web
     * view are created once, and the web view is added to the container only when it has no
     * parent, so retries from the auth error dialog reuse it.
     */
    private void loadLoginPage() {
        certifyLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);

        if (jsEngine == null) {
            jsEngine = new PbEngine(engineType,engineMode, startHandler,this);
        }
        if (webView == null) {
            webView = new PbWebView(this);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        if (webView.getParent() == null) {
            certifyLayout.addView(webView);
        }

        // Exposes the engine to page scripts as "pbE". The engine was built with startHandler,
        // which is how login results such as codes 200 and 5000 reach the handler.
        webView.addJsBridge(jsEngine, "pbE");
        webView.setWebChromeClient(new MyWebChromeClient(this));

        // A relative page path that the engine resolves into the full URL to load.
        visitorUrl = "web1/modules/reg/index.html?visitor=1";
        String url = jsEngine.parseUrl(visitorUrl);
        webView.loadUrl(url);
    }

    /**
     * Used by onKeyDown so back navigates the login page history before exiting.
     */
    public boolean canGoBack() {
        if (webView != null && webView.canGoBack()) {
            return true;
        }
        return false;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * A null or empty message falls back to a default failure text. Retry reloads the login page;
     * exit quits the app.
     */
    private void showAuthErrorDialog(String msg) {
        String tmpMsg = msg;
        if (tmpMsg == null || tmpMsg.isEmpty()) {
            tmpMsg = "认证失败";
        }
        new PbAlertDialog(context).builder().setTitle("提示").setMsg(tmpMsg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbStartupActivity.class);
                        loadLoginPage();
                        MethodInfo.onClickEventEnd();
                    }
                })
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbStartupActivity.class);
                        PbActivityStack.getInstance().AppExit(false);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    /**
     * Builds the intro pager and its loading dialog. Button 1 opens the login page and hides the
     * intro 800 ms later, so the page is already loading underneath. Button 2 goes to the
     * intro-or-main decision, and any other id is only logged.
     */
    private void setupIntroPages() {
        introContainer = findViewById(R.id.fl_intro_container);
        introPager = findViewById(R.id.vp_intro_pages);
        loadingDialog = new Dialog(this, R.style.ProgressDialogStyle);
        introPager.setPageTransformer(true, new PbIntroTrasitionTransformer());
        dialogTimer = new Timer();
        PbIntroAdapter adapter = new PbIntroAdapter(this, introImageIds, introTitles);
        adapter.setOnBtnClickedListener(new PbIntroAdapter.OnIntroBtnClickedListener() {
            @Override
            public void onClick(int funId) {
                switch (funId) {
                    case 1:
                        loadLoginPage();
                        introContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                introContainer.setVisibility(View.GONE);
                            }
                        }, 800);
                        break;
                    case 2:
                        showIntroOrMain();
                        break;
                    default:
                        PbLog.e("Intro page btn funId is not defined");
                        break;
                }
            }
        });
        introPager.setAdapter(adapter);
        //加载进度框
        loadingDialog.setContentView(R.layout.pb_list_loading);
        loadingDialog.setCanceledOnTouchOutside(false);

        introPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MethodInfo.onPageSelectedEnter(position,PbStartupActivity.class);
                // Each page selection adds another repeating task that dismisses the loading
                // dialog after 1 s and then every 3 s, until finishIntroLoading cancels the timer.
                dialogTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }, 1000, 3000);
                // The loading dialog is shown on the third page (index 2) only while loading has
                // not finished.
                if (position == 2 && !loadingFinished && loadingDialog != null) {
                    loadingDialog.show();
                }
                MethodInfo.onPageSelectedEnd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Replaces the web view's own JavaScript dialogs with app-styled ones for the login page.
     */
    @Instrumented
    class MyWebChromeClient extends WebChromeClient {
        private Context context;
        public MyWebChromeClient(Context context) {
            this.context = context;
        }

        /**
         * Returning true tells the WebView the dialog is handled, so the page's script waits until
         * jsResult is confirmed or cancelled. The dialog is non-cancelable so one of the two
         * buttons must resolve it.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
            new PbAlertDialog(this.context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbStartupActivity.class);
                            jsResult.confirm();
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbStartupActivity.class);
                            jsResult.cancel();
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return true;
        }

        /**
         * Alerts offer only a confirm button, which resolves jsResult and lets the page script
         * continue.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
            new PbAlertDialog(this.context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbStartupActivity.class);
                            jsResult.confirm();
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return true;
        }

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {

            // Progress is reported to the tracing hook before the default handling runs.
            WebViewInstrumentation.setProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

    }
    /**
     * Message shown by checkNetwork's no-network dialog.
     */
    private String getNoNetworkMsg() {
        return "无可用网络,请检查网络";
    }

    @Override
    public void finish() {
        // super.finish runs before the tracing call, so the activity is already finishing when the
        // trace is recorded.
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        // Tracing hooks for the remaining lifecycle callbacks; they wrap the super calls and
        // change nothing in the startup flow.
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
