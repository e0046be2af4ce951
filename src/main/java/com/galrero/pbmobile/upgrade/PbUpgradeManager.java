/*
 * Runs an app and resource upgrade as a chain of asynchronous requests to an update service, which
 * the platform controller supplies when asked for the upgrade module. beginUpdate either starts
 * fresh with a version check or resumes the step the service reports. Each reply comes back
 * through processModuleData, is matched against the request numbers kept in mRequestCodes, and
 * triggers the next request. Outcomes become status codes, and dispatchStatusCode turns them into
 * messages for the handler given to setUIHandler: 103 carries progress and 102 ends the flow. App
 * updates are offered in a dialog that opens the link held in Info, and resources are handled one
 * at a time. A 20-second timer is restarted around each request and posts a timeout status that
 * ends or restarts the pass.
 */
package com.galrero.pbmobile.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbUpgradeAlertDialog;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.updatemodule.PbUpdateService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbUpgradeManager {
    /**
     * Created lazily by getInstance; the whole class works through this one shared object.
     */
    private static PbUpgradeManager sInstance = null;
    /**
     * Used as both the delay and the period of the timer, but the timer task cancels its own timer
     * on its first run, so each start gives a single timeout after 20 seconds.
     */
    private static final int TIMEOUT_MS = 20000;
    /**
     * Sent as AppID in the BeginUpdate parameters, next to PLAT_ID as PlatID.
     */
    private static final String APP_ID = "10001";
    private static final String PLAT_ID = "2";

    /**
     * One entry of the version list the service returns: Type 0 is the app itself and types 1 to 3
     * are resources. Method keeps the raw string and is compared as text with the METHOD_
     * constants, so an entry with Method "1" matches METHOD_LINK. bNeedUpdate marks an entry that
     * takeNextResource has not yet handed out. resetFields starts every field at an empty string,
     * zero or false, so after parsing a field is null only when parseUpdateInfo copied a key the
     * reply lacked.
     */
    public class PbUpdateInfo {
        public String LocalVer;
        public String RemoteVer;
        public String RemoteAppVer;
        public String VerDate;
        public int Type;
        public String Method;
        public String Info;

        public String VersionNote;
        /**
         * parseUpdateInfo sets this to true for types 0 to 3. It is cleared when takeNextResource
         * hands the entry out, or when beginUpdate picks the entry during a resume.
         */
        public boolean bNeedUpdate;

        // 用补丁更新时需要的版本信息
        public String OldVer;
        public String NewVer;

        private PbUpdateInfo() {
            resetFields();
        }

        public void clear() {
            resetFields();
        }

        private void resetFields() {
            LocalVer = "";
            RemoteVer = "";
            RemoteAppVer = "";
            VerDate = "";
            Type = 0;
            Method = "";
            Info = "";
            VersionNote = "";
            bNeedUpdate = false;
            OldVer = "";
            NewVer = "";
        }

        /**
         * Called for the resume log in beginUpdate. It leaves out OldVer, NewVer and bNeedUpdate.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(" localVer:")
                    .append(LocalVer)
                    .append(" remoteVer:")
                    .append(RemoteVer)
                    .append(" RemoteAppVer:")
                    .append(RemoteAppVer)
                    .append(" Verdate:")
                    .append(VerDate)
                    .append("type:")
                    .append(String.valueOf(Type))
                    .append(" method:")
                    .append(Method)
                    .append(" info:")
                    .append(Info)
                    .append(" versionNote:")
                    .append(VersionNote);

            return builder.toString();
        }
    }

    // 所有业务操作的UI层交互都放在UI线程执行
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the code. what 100 dispatches it as a status code, 101 as an update
            // step, and 104 is the timeout posted by the timer task with arg1 -9. Because the
            // handler is bound to the main looper, the timeout runs on the UI thread even though
            // the Timer fires on its own thread.
            int errorCode = msg.arg1;
            switch (msg.what) {
                case 100:
                    dispatchStatusCode(errorCode);
                    break;
                case 101:
                    dispatchUpdateStep(errorCode);
                    break;
                case 104:
                    // 超时消息
                    dispatchStatusCode(errorCode);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * The step the service last reported. 0 means start fresh, 1 to 5 are resumable steps, and
     * dispatchUpdateStep treats 6 the same as 0.
     */
    private int mUpdateStep;
    private Context mContext;
    private String mCurrentVersion = "";
    private String mBeforeVersion = "";
    /**
     * This object is replaced rather than filled in whenever a version list contains a type 0
     * entry, so callers of getAppUpdateInfo may be holding an older object.
     */
    private PbUpdateInfo mAppUpdateInfo;
    /**
     * The resource entries from the latest version list. They are consumed by clearing
     * bNeedUpdate, not by removing them, so the list still holds handled entries until the next
     * parse clears it.
     */
    private ArrayList<PbUpdateInfo> mResourceUpdateInfos;
    private String mResVersion = "";
    private String mVersionDate = "";
    /**
     * Copied into LocalVer of each entry as it is parsed, so entries parsed before a version-check
     * reply carry the previous value.
     */
    private String mLocalResVer = "";
    /**
     * Read from the service's stored state during a resume and turned into a number to find the
     * resource whose update was interrupted. Unlike the other string fields, it is left null when
     * the key is missing.
     */
    private String mResType;
    /**
     * True while a pass runs that was resumed from a saved step. With it set, status 0, -2, -3 and
     * a clean timeout start a new beginUpdate instead of ending with 102. It is cleared at the
     * start of beginUpdate and on status -8.
     */
    private boolean mResumeUpdate = false;
    private String mCompanyId;
    private String mUserName;
    private String mRootPath;
    private int mStatusCode;
    private String mResOwner;
    private String mPriCompanyId;

    /**
     * Request numbers returned by the service: index 0 is the version check, 1 the download, 2 the
     * resource update and 3 the feedback. Each is set to -1 once its reply is handled, so a
     * repeated reply with the same number no longer matches.
     */
    private int[] mRequestCodes = new int[4];
    /**
     * There is at most one timer at a time, because startTimeoutTimer cancels the previous one
     * before it creates a new one.
     */
    private Timer mTimeoutTimer = null;
    private Handler mUiHandler;
    private PbUpgradeAlertDialog mUpgradeDialog;
    private PbAlertDialog mNormalDialog;
    private PbStartupActivity mCurrentActivity;
    private PbUpdateInfo mCurrentUpdateInfo;
    /**
     * Set by the confirm button of the optional app-update dialog after the link is opened.
     * checkWhetherClickUpdate reads it, and loadAppUpdateInfo clears it.
     */
    private boolean mPendingInstall = false;

    /**
     * queryModule fills this in. Every service call first checks that mModuleObj is not null and
     * casts it to PbUpdateService; when it is missing, the call reports its failure status
     * instead.
     */
    private PbModuleObject mModuleObject = null;

    /**
     * Synchronized, so threads that call at the same time still get one instance.
     */
    public static synchronized PbUpgradeManager getInstance() {
        if (sInstance == null) {
            sInstance = new PbUpgradeManager();
        }
        return sInstance;
    }

    public synchronized void setUIHandler(Handler handler) {
        mUiHandler = handler;
    }

    /**
     * Asks the platform for the upgrade module at once; loadAppUpdateInfo asks again if the module
     * is still missing.
     */
    private PbUpgradeManager() {
        mModuleObject = new PbModuleObject();
        if (mModuleObject != null && mModuleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleUpgrade", 0, mModuleObject);
        }
        mAppUpdateInfo = new PbUpdateInfo();
        mResourceUpdateInfos = new ArrayList<>();
    }

    /**
     * Must run before a pass starts, because mContext, mRootPath, mUserName and mCurrentVersion
     * all feed the service parameters and the config file. It also resets the owner to "0", the
     * status to -1 and the step to 0.
     */
    public void initialize(Context appContext) {
        mContext = appContext;
        mResOwner = "0";
        mPriCompanyId = "";
        mRootPath = mContext.getFilesDir().getAbsolutePath();
        mCompanyId = PbGlobalData.getInstance().getJGID();
        mStatusCode = -1;
        mUpdateStep = 0;
        // 用户名由登录名加上机构ID组成，没有登录名时用机构账号
        String userName = PbGlobalData.getInstance().getLoginName();
        // The login name is joined to the company id with no separator: login "user1" with company
        // id "88" gives "user188". Without a login name, the company account is used as it is.
        if (userName != null && !userName.isEmpty()) {
            mUserName = userName + mCompanyId;
        } else {
            String jgAccount = PbGlobalData.getInstance().getJGAccount();
            mUserName = jgAccount;
        }
        String currentVersion = "";
        // If the package lookup fails, the current version stays "", and that is what
        // writeVersionConfig would store.
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            currentVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mCurrentVersion = currentVersion;
    }

    /**
     * Acts only after the user tapped the confirm button of the optional app-update dialog. It
     * closes any open dialog, clears the saved step and ends the pass. endUpdate(true) then
     * dispatches 0 or -8, and both send 102 unless a resume is active.
     */
    public void checkWhetherClickUpdate(){
        if(mPendingInstall){
            if(mNormalDialog != null && mNormalDialog.isShowing()){
                mNormalDialog.dismiss();
            }
            if(mUpgradeDialog != null && mUpgradeDialog.isShowing()){
                mUpgradeDialog.dismiss();
            }
            resetUpdateStep(true);
            endUpdate(true);
        }
    }
    /**
     * {"ResOwner":"","PriCompanyID":""}
     */
    public void loadAppUpdateInfo() {
        // Entry point of a pass. The status is -1 when the stored update state can't be read or
        // parsed, which sends 102 and stops here. Status 1 has no case in dispatchStatusCode, so a
        // success sends nothing to the UI before beginUpdate runs.
        mPendingInstall = false;
        if (mModuleObject == null) {
            mModuleObject = new PbModuleObject();
        }
        if (mModuleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleUpgrade", 0, mModuleObject);
        }
        int result = fetchAppUpdateInfo();
        if (result < 0) {
            mStatusCode = -1;
        } else {
            mStatusCode = 1;
        }
        dispatchStatusCode(mStatusCode);

        if (mStatusCode >= 0) {
            // The timer starts before beginUpdate, so if the service never replies, the pass still
            // ends after 20 seconds.
            startTimeoutTimer();
            beginUpdate();
        }
    }

    /**
     * Asks the service for its stored update state. It returns 0 only when the output parses into
     * a JSON object. A reply that is not an object throws ClassCastException, which is caught,
     * leaving -1. The config file is written whenever the app version differs from mBeforeVersion,
     * whether or not parsing succeeded.
     */
    private int fetchAppUpdateInfo() {
        int result = -1;
        if (mModuleObject != null && mModuleObject.mModuleObj != null) {
            JSONObject jData = new JSONObject();
            if (mResOwner == null) {
                mResOwner = "";
            }
            jData.put("ResOwner", mResOwner);
            if (mPriCompanyId == null) {
                mPriCompanyId = "";
            }
            jData.put("PriCompanyID", mPriCompanyId);
            String strParams = jData.toJSONString();
            // The output buffer is fixed at 1024 bytes, and its length is passed alongside it.
            byte[] pOutBuf = new byte[1024];
            int nOutBufLength = 1024;
            int getResult = ((PbUpdateService) mModuleObject.mModuleObj).GetUpdateAppInfo(pOutBuf, nOutBufLength, strParams);
            if (getResult >= 0) {
                try {
                    if (parseUpdateResponse((JSONObject) JSONValue.parse(pOutBuf))) {
                        result = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 如果版本有变的话，保存版本配置信息
            if (mCurrentVersion.compareToIgnoreCase(mBeforeVersion) != 0) {
                writeVersionConfig();
            }
        }
        return result;
    }

    /**
     * Copies the service's stored state into the fields, turning missing strings into "", except
     * mResType. The entries are replaced only when VerList is present; without it, the earlier app
     * entry and resource list stay. It returns true for any non-null object, even one with no
     * usable keys.
     */
    private boolean parseUpdateResponse(JSONObject jData) {
        if (jData != null) {
            mBeforeVersion = jData.getAsString("AppVersion");
            if(mBeforeVersion == null) mBeforeVersion = "";
            mResOwner = jData.getAsString("ResOwner");
            if(mResOwner == null) mResOwner = "";
            mPriCompanyId = jData.getAsString("PriCompanyID");
            if(mPriCompanyId == null) mPriCompanyId = "";
            mResVersion = jData.getAsString("ResVersion");
            if(mResVersion == null) mResVersion = "";
            mVersionDate = jData.getAsString("VersionDate");
            if(mVersionDate == null) mVersionDate = "";
            mUpdateStep = PbSTD.StringToInt(jData.getAsString("UpdateStep"));
            mResType = jData.getAsString("ResType");
            JSONArray jArr = (JSONArray) jData.get("VerList");
            if (jArr != null) {
                // The shared app entry is reset before the loop, so a list without a type 0 entry
                // leaves an empty entry whose bNeedUpdate is false.
                mAppUpdateInfo.clear();
                mResourceUpdateInfos.clear();
                for (int k = 0; k < jArr.size(); k++) {
                    JSONObject temp = (JSONObject) jArr.get(k);
                    if (temp != null) {
                        int type = PbSTD.StringToInt(temp.getAsString("Type"));
                        // A later type 0 entry overwrites an earlier one. Entries of other types,
                        // such as 4, are dropped.
                        if (type == 0) {
                            mAppUpdateInfo = parseUpdateInfo(temp);
                        } else if (type == 1
                                || type == 2
                                || type == 3) {
                            mResourceUpdateInfos.add(parseUpdateInfo(temp));
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * For types 0 to 3 it fills an entry and marks it as needing an update. For any other type it
     * returns a fresh entry with default fields and bNeedUpdate false.
     */
    private PbUpdateInfo parseUpdateInfo(JSONObject jUpdateData) {
        PbUpdateInfo updateInfo = new PbUpdateInfo();
        int type = PbSTD.StringToInt(jUpdateData.getAsString("Type"));
        if (type == 0
                || type == 1
                || type == 2
                || type == 3) {
            updateInfo.bNeedUpdate = true;
            updateInfo.Type = type;
            updateInfo.LocalVer = mLocalResVer;
            updateInfo.Method = jUpdateData.getAsString("Method");
            updateInfo.RemoteVer = jUpdateData.getAsString("RemoteVer");
            if (updateInfo.RemoteVer != null && !updateInfo.RemoteVer.isEmpty()) {
                String[] temp = updateInfo.RemoteVer.split("\\.");
                String remoteVer = "";
                if (temp != null && temp.length > 4) {
                    remoteVer = temp[0] + "." + temp[1] + "." + temp[2] + "." + temp[3];
                }
                if (!TextUtils.isEmpty(remoteVer)) {
                    updateInfo.RemoteAppVer = remoteVer;
                }
            }
            updateInfo.VerDate = jUpdateData.getAsString("VerDate");
            updateInfo.VersionNote = jUpdateData.getAsString("VersionNote");
            updateInfo.Info = jUpdateData.getAsString("Info");

            // OldVer and NewVer keep "" from resetFields when the keys are absent, rather than
            // becoming null.
            String oldVer = jUpdateData.getAsString("OldVer");
            if (oldVer != null) {
                updateInfo.OldVer = jUpdateData.getAsString("OldVer");
            }
            String newVer = jUpdateData.getAsString("NewVer");
            if (newVer != null) {
                updateInfo.NewVer = jUpdateData.getAsString("NewVer");
            }
        }
        return updateInfo;
    }

    /**
     * Loads the app version, resource version and date saved earlier. Parse or cast failures are
     * swallowed and leave the fields unchanged. A key missing from a valid file sets its field to
     * null.
     */
    public void readVersionConfig() {
        String sysPath = PbGlobalData.getInstance().getPbresConfPathWithFileName(
                "VersionConfig.cfg");
        PbFileService fileService = new PbFileService(mContext);
        String jStr = fileService.readFileWithPath(sysPath);
        if (jStr != null && !jStr.isEmpty()) {
            try {
                JSONObject jData = (JSONObject) JSONValue.parse(jStr);
                if (jData != null) {
                    mBeforeVersion = jData.getAsString("AppVersion");
                    mResVersion = jData.getAsString("ResVersion");
                    mVersionDate = jData.getAsString("VersionDate");
                    PbLog.e("upgrade", "read version fig:" + jData.toJSONString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the current app version with the owner and private company id. The file is rewritten
     * in full each time, not merged.
     */
    public void writeVersionConfig() {
        String sysPath = PbGlobalData.getInstance().getPbresConfPathWithFileName(
                "VersionConfig.cfg");
        JSONObject jData = new JSONObject();
        if (mCurrentVersion == null) {
            mCurrentVersion = "";
        }
        jData.put("AppVersion", mCurrentVersion);
        jData.put("ResOwner", mResOwner);
        jData.put("PriCompanyID", mPriCompanyId);
        String jStr = jData.toJSONString();
        if (jStr != null && !jStr.isEmpty()) {
            PbFileService fileService = new PbFileService(mContext);
            fileService.saveFileWithPath(sysPath, jStr);
            PbLog.e("upgrade", "write version fig:" + jData.toJSONString());
        }
    }

    public PbUpdateInfo getAppUpdateInfo() {
        return mAppUpdateInfo;
    }

    public String getCurrentResVer() {
        return mLocalResVer;
    }

    public String getCurrentVersion() {
        return mCurrentVersion;
    }

    public String getBeforeVersion() {
        return mBeforeVersion;
    }

    /**
     * Counts the entries whose Method text equals the number written in decimal: method 2 counts
     * the entries with Method "2". Null entries are skipped, and an empty list gives 0.
     */
    public int getResourceCountByMethod(int method) {
        int count = 0;
        if (mResourceUpdateInfos == null || mResourceUpdateInfos.isEmpty()) {
            return count;
        }
        for (PbUpdateInfo updateInfo : mResourceUpdateInfos) {
            if (updateInfo != null) {
                if (updateInfo.Method.equals(String.valueOf(method)))
                    count++;
            }
        }
        return count;
    }

    // 资源更新方式
    static final int METHOD_NORMAL = 0;
    /**
     * Link entries are downloaded first and without a prompt. Normal entries ask the user. After
     * downloading a force entry, the pass ends without the resource-update request.
     */
    static final int METHOD_LINK = 1;
    static final int METHOD_FORCE = 2;

    // 用户对普通更新的选择：0未选择，1跳过，2立即更新
    int mUserChoice = 0;

    /**
     * Works on mCurrentUpdateInfo and passes type through to the download request. A normal entry
     * asks the user only while mUserChoice is 0. The two button handlers record the answer there
     * (1 skip, 2 update), and later normal entries reuse it without a dialog. Link and force
     * entries go straight to the download.
     */
    private void handleResource(int type) {
        int method = PbSTD.StringToInt(mCurrentUpdateInfo.Method);
        PbLog.e("upgrade", " ready to handle resource: type:" + type + " method:" + method);
        if (method == METHOD_NORMAL) {
            if (mUserChoice == 0) {
                // Waiting for the user can take longer than the timeout, so the timer stops while
                // the dialog is up, and each button restarts it.
                cancelTimeoutTimer();
                if (mNormalDialog != null && mNormalDialog.isShowing()) {
                    mNormalDialog.dismiss();
                }
                // The dialog needs the top activity. If there is none, status -5 sends 102 and the
                // pass stops.
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity == null) {
                    mStatusCode = -5;
                    dispatchStatusCode(mStatusCode);
                    return;
                }
                // The positive button is wired to onIgnoreClicked and the negative button to
                // onUpgradeClicked. Both keep the dialog open only as far as the dialog class
                // decides.
                mNormalDialog = new PbAlertDialog(activity).builder().setTitle("\u53d1\u73b0\u65b0\u8d44\u6e90").setCancelable(false)
                        .setCanceledOnTouchOutside(false).setNegBtnKeepDialog(false);
                // The message joins the notes of every normal entry in the list, not just the
                // current one, so one prompt covers all of them.
                mNormalDialog.setMsg(buildNormalUpgradeNotes());
                mNormalDialog.setPositiveButton("\u8df3\u8fc7",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onIgnoreClicked(v);
                            }
                        }).setNegativeButton("\u7acb\u5373\u66f4\u65b0",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onUpgradeClicked(type, v);
                            }
                        }).setButtonColor(0xFF006FFF);

                mNormalDialog.show();
                PbLog.e("upgrade", " show normal update dialog **************");
            } else if (mUserChoice == 1) {
                PbLog.e("upgrade", "********** user default selection --/ignore/ --");
                // A remembered skip moves straight on without downloading. finishUpgradeFlow then
                // takes the next pending entry or ends the pass.
                finishUpgradeFlow();
            } else if (mUserChoice == 2) {
                PbLog.e("upgrade", "********** user default selection --/confirm/ --");

                requestDownloadResource(type);
            }
        } else {
            requestDownloadResource(type);
        }
    }

    /**
     * Records the skip so later normal entries in the same session skip the prompt too. The flow
     * goes on without a download or a feedback request for this entry.
     */
    final void onIgnoreClicked(View v) {
        startTimeoutTimer();
        mUserChoice = 1;
        PbLog.e("upgrade", " user click /ignore/ button **************");
        finishUpgradeFlow();
    }

    /**
     * Records the choice to update so later normal entries download without asking, then requests
     * the download for the entry's type.
     */
    final void onUpgradeClicked(int type, View v) {
        startTimeoutTimer();
        mUserChoice = 2;
        PbLog.e("upgrade", " user click /upgrade/ button **************");
        requestDownloadResource(type);
    }

    /**
     * Offers the app update. startResource is true when called after a version check, so resources
     * follow a skip. When false, the saved step continues instead. The timer is cancelled because
     * the user may take long to answer.
     */
    public void updateAppByURL(final boolean startResource, Activity activity) {
        cancelTimeoutTimer();
        boolean canIgnore = false;
        // The "UpdateAvoidVersion" preference holds the remote app version the user asked not to
        // be reminded of again. A case-insensitive match lets this pass skip the dialog.
        String avoidVersion = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(), "UpdateAvoidVersion", "");
        int method = 0;
        if (mAppUpdateInfo != null) {
            if (avoidVersion != null && !avoidVersion.isEmpty() && mAppUpdateInfo.RemoteAppVer != null
                    && avoidVersion.compareToIgnoreCase(mAppUpdateInfo.RemoteAppVer) == 0) {
                canIgnore = true;
            }
            method = PbSTD.StringToInt(mAppUpdateInfo.Method);
        }
        // A link-method app update always shows the dialog, even when its version is on the avoid
        // list.
        if (!canIgnore || method == METHOD_LINK) {
            if (method == METHOD_LINK) {
                if (activity != null) {
                    // The link dialog has no cancel button and no checkbox, and it stays open
                    // after a click. Its only action opens the link, so the pass does not go on
                    // from here.
                    mUpgradeDialog = new PbUpgradeAlertDialog(activity).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(false).setCancelVisible(View.GONE).setCheckBoxVisibale(View.GONE)
                            .keepDialogShowAfterClick(true);
                }
                if (mUpgradeDialog.isShowing()) {
                    mUpgradeDialog.dismiss();
                }
                if (mAppUpdateInfo != null && mAppUpdateInfo.VersionNote != null
                        && !mAppUpdateInfo.VersionNote.isEmpty()) {
                    mUpgradeDialog.setContent(mAppUpdateInfo.VersionNote);
                }
                if (mAppUpdateInfo != null && !TextUtils.isEmpty(mAppUpdateInfo.RemoteAppVer)) {
                    mUpgradeDialog.setVersion("V" + mAppUpdateInfo.RemoteAppVer);
                }
                mUpgradeDialog.setPositiveButton("\u7acb\u5373\u66f4\u65b0", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAppUpdateInfo != null) {
                            final Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(mAppUpdateInfo.Info));
                            try {
                                PbActivityStack.getInstance().currentActivity().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Clears the saved step in the service without dispatching a status, so with the
                // module present no 102 is sent. The timer was already cancelled, so the flow
                // stays at this dialog.
                resetUpdateStep(false);
            } else {
                // The optional app update uses a dialog with a checkbox. Its text asks not to be
                // reminded of this update again.
                mUpgradeDialog = new PbUpgradeAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setCancelable(false).setCheckBox(false, "\u4e0d\u518d\u63d0\u793a\u672c\u6b21\u66f4\u65b0")
                        .setCanceledOnTouchOutside(false);
                if (mUpgradeDialog.isShowing()) {
                    mUpgradeDialog.dismiss();
                }
                if (mAppUpdateInfo != null && mAppUpdateInfo.VersionNote != null
                        && !mAppUpdateInfo.VersionNote.isEmpty()) {
                    mUpgradeDialog.setContent(mAppUpdateInfo.VersionNote);
                }
                if (mAppUpdateInfo != null && !TextUtils.isEmpty(mAppUpdateInfo.RemoteAppVer)) {
                    mUpgradeDialog.setVersion("V" + mAppUpdateInfo.RemoteAppVer);
                }
                mUpgradeDialog.setCancelButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A checked box stores the remote app version, so the next pass with the
                        // same version skips the dialog. If no app entry exists, an empty string
                        // is stored, which never matches.
                        if (mUpgradeDialog.getCheckBoxChecked()) {
                            if (mAppUpdateInfo != null) {
                                PbPreferenceEngine.getInstance().saveString(
                                        PbGlobalData.getInstance().getAppPreferenceName(),
                                        "UpdateAvoidVersion", mAppUpdateInfo.RemoteAppVer);
                            } else {
                                PbPreferenceEngine.getInstance().saveString(
                                        PbGlobalData.getInstance().getAppPreferenceName(),
                                        "UpdateAvoidVersion", "");
                            }
                        }
                        // Declining carries on exactly as the skipped-dialog branch below does.
                        if (startResource) {
                            startResourceUpgrade();
                        } else {
                            dispatchUpdateStep(mUpdateStep);
                        }
                        mUpgradeDialog.dismiss();
                    }
                });
                mUpgradeDialog.setPositiveButton("\u7acb\u5373\u66f4\u65b0", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAppUpdateInfo != null) {
                            final Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // Info holds the link that the VIEW intent opens. Failure to find an
                            // activity for it is only printed.
                            intent.setData(Uri.parse(mAppUpdateInfo.Info));
                            try {
                                PbActivityStack.getInstance().currentActivity().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Marks that the user went to the link, so checkWhetherClickUpdate can
                            // close the dialogs and end the pass later.
                            mPendingInstall = true;
                        }
                    }
                });
            }
        } else {
            // The user already declined this version, so the flow goes on without showing
            // anything.
            if (startResource) {
                startResourceUpgrade();
            } else {
                dispatchUpdateStep(mUpdateStep);
            }
            return;
        }
        if (mUpgradeDialog != null) {
            mUpgradeDialog.show();
        }
    }

    public void onDestroy() {
        if (mUpgradeDialog != null) {
            mUpgradeDialog.dismiss();
        }
        if (mNormalDialog != null) {
            mNormalDialog.dismiss();
        }
    }

    /**
     * Joins the notes of the normal entries, each followed by a newline. Notes "A" and "B" give
     * "A\nB\n". An empty list, or no notes at all, gives "".
     */
    private String buildNormalUpgradeNotes() {
        if (mResourceUpdateInfos == null || mResourceUpdateInfos.isEmpty()) {
            return "";
        }
        StringBuffer noteBuilder = new StringBuffer();
        for (PbUpdateInfo updateInfo : mResourceUpdateInfos) {
            if (updateInfo != null) {
                if (updateInfo.Method.equals(String.valueOf(METHOD_NORMAL))
                        && updateInfo != null
                        && !TextUtils.isEmpty(updateInfo.VersionNote)) {
                    noteBuilder.append(updateInfo.VersionNote).append("\n");
                }
            }
        }
        if (noteBuilder.length() > 0) {
            PbLog.e("upgrade", " get all resource normal upgrades info:"
                    + noteBuilder.toString());
            return noteBuilder.toString();
        } else {
            return "";
        }

    }

    /*******************
     * internal apis
     *******************/

    private void startResourceUpgrade() {
        // The three moves to the next resource differ only when none is left. Here the pass ends
        // without clearing the saved step. continueResourceUpgrade sends the feedback request
        // instead. finishUpgradeFlow clears the saved step and then ends.
        if (hasPendingResource()) {
            PbLog.e("upgrade", " start upgrade resource.");
            mCurrentUpdateInfo = takeNextResource();
            handleResource(mCurrentUpdateInfo.Type);
        } else {
            PbLog.e("upgrade", " find no resource to update");
            endUpdate(true);
        }
    }

    /**
     * Runs after a resource-update reply. Once every entry is handled, the feedback request
     * follows.
     */
    private void continueResourceUpgrade() {
        if (hasPendingResource()) {
            PbLog.e("upgrade", " continue to next");
            mCurrentUpdateInfo = takeNextResource();
            handleResource(mCurrentUpdateInfo.Type);
        } else {
            PbLog.e("upgrade", " no resource to upgrade");
            requestUpdateFeedback();
        }
    }

    /**
     * Runs after a skip. Once every entry is handled, no feedback is sent: the saved step is
     * cleared and the pass ends.
     */
    private void finishUpgradeFlow() {
        if (hasPendingResource()) {
            PbLog.e("upgrade", " continue to next");
            mCurrentUpdateInfo = takeNextResource();
            handleResource(mCurrentUpdateInfo.Type);
        } else {
            PbLog.e("upgrade", " no resource to upgrade");
            resetUpdateStep(true);
            endUpdate(true);
        }
    }

    /**
     * Builds the path groups sent as PathFilter:
     * [["pbres/native/","pbres/web0/"],["pbres/web1/"],["customWeb/"]]. The result is a string, so
     * it ends up as an escaped JSON string inside the BeginUpdate parameters.
     */
    protected String getPathFilter() {
        JSONArray jArr = new JSONArray();
        JSONArray resArr = new JSONArray();
        resArr.add("pbres/native/");
        resArr.add("pbres/web0/");
        jArr.add(resArr);
        JSONArray resArr2 = new JSONArray();
        resArr2.add("pbres/web1/");
        jArr.add(resArr2);
        JSONArray resArr3 = new JSONArray();
        resArr3.add("customWeb/");
        jArr.add(resArr3);
        return jArr.toJSONString();
    }

    /********************
     * interface apis
     *********************/
    public void beginUpdate() {
        // A pass that is restarting after a resume starts over at step 0 and clears the flag. The
        // step-0 branch therefore never sees mResumeUpdate set, and its failure ends with 102
        // instead of looping.
        if (mResumeUpdate) {
            mUpdateStep = 0;
            mResumeUpdate = false;
        }
        if (mModuleObject != null && mModuleObject.mModuleObj != null) {
            JSONObject jData = new JSONObject();
            jData.put("AppVersion", mCurrentVersion);
            jData.put("AppID", APP_ID);
            jData.put("PlatID", PLAT_ID);
            String channelId = PbGlobalData.getInstance().getUpgradeChannel();
            jData.put("ChannelID",channelId == null ? "" : channelId);
            jData.put("CompanyID", mCompanyId);
            jData.put("RootPath", mRootPath);
            jData.put("User", mUserName);
            jData.put("MacAddress", PbGlobalData.getInstance().getLocalMacAddress());
            jData.put("ResOwner", mResOwner);
            jData.put("PriCompanyID", mPriCompanyId);
            jData.put("PathFilter", getPathFilter());
            String strParams = jData.toJSONString();
            int result = 0;
            // Mode 0 starts a fresh session. Success gives status 3, which has no case in
            // dispatchStatusCode, and then step 0 sends the version check.
            if (mUpdateStep == 0) {
                result = ((PbUpdateService) mModuleObject.mModuleObj).BeginUpdate(
                        0, strParams);
                PbLog.e("upgrade", "begin update 0 .strParams:" + strParams);
                mUpdateStep = 0;
                PbLog.e("upgrade", "current update step:" + mUpdateStep);
                if (result < 0) {
                    mStatusCode = -3;
                    dispatchStatusCode(mStatusCode);
                } else {
                    mStatusCode = 3;
                    dispatchStatusCode(mStatusCode);
                    dispatchUpdateStep(mUpdateStep);
                }
            }
            else {
                // Mode 1 asks the service for the step it saved, which replaces mUpdateStep. A
                // negative value is treated as failure: the step goes back to 0 and status -3
                // sends 102, because mResumeUpdate is false on this path.
                mUpdateStep = ((PbUpdateService) mModuleObject.mModuleObj).BeginUpdate(
                        1, strParams);
                PbLog.e("upgrade", "begin update 1. strParams:" + strParams);
                PbLog.e("upgrade", "current update step:" + mUpdateStep);
                if (mUpdateStep < 0) {
                    mUpdateStep = 0;
                    mStatusCode = -3;
                    dispatchStatusCode(mStatusCode);
                } else {
                    mStatusCode = 3;
                    dispatchStatusCode(mStatusCode);
                    // Steps 1 to 5 mark the pass as resumed. Any other non-negative step, such as
                    // 0 or 6, goes through dispatchUpdateStep and ends in a version check.
                    if (mUpdateStep > 0 && mUpdateStep < 6) {
                        mResumeUpdate = true;
                        // Rebuilds the entries from the service's stored state. If that fails, the
                        // saved step is dispatched anyway; steps 1 and 2 then do nothing unless
                        // mCurrentUpdateInfo is still set from before.
                        int ret = fetchAppUpdateInfo();
                        if (ret < 0) {
                            dispatchUpdateStep(mUpdateStep);
                        } else {
                            PbUpdateInfo updateInfo = findUpdateInfoByType(PbSTD.StringToInt(mResType));
                            if(updateInfo != null){
                                PbLog.e("upgrade", "proceed to upgrade last  update. info:" + updateInfo.toString());
                            }
                            if (updateInfo != null && updateInfo.bNeedUpdate) {
                                mCurrentUpdateInfo = updateInfo;
                                mCurrentUpdateInfo.bNeedUpdate = false;
                                // Only the interrupted entry is resumed. Clearing the list makes
                                // continueResourceUpgrade go straight to the feedback request
                                // after it, and mCurrentUpdateInfo keeps the entry.
                                mResourceUpdateInfos.clear();
                                dispatchUpdateStep(mUpdateStep);
                            } else {
                                // No pending entry of the saved type is left, so the saved step is
                                // dropped and the pass ends.
                                resetUpdateStep(true);
                                endUpdate(true);
                            }
                        }
                    } else {
                        dispatchUpdateStep(mUpdateStep);
                    }
                }
            }
        } else {
            mStatusCode = -3;
            dispatchStatusCode(mStatusCode);
        }
    }

    /**
     * Cancels the timer and closes the service session, returning its result, or -1 when the
     * module is missing. With activeResumeUpdate, a result of 0 dispatches status 0 and any other
     * result -8. A missing module always dispatches -8.
     */
    public int endUpdate(boolean activeResumeUpdate) {
        cancelTimeoutTimer();
        int ret = -1;
        if (mModuleObject != null && mModuleObject.mModuleObj != null) {
            String strParams = "";
            ret = ((PbUpdateService) mModuleObject.mModuleObj).EndUpdate(strParams);
            PbLog.e("upgrade", "end update. ret:" + ret);
            if (activeResumeUpdate) {
                if (ret == 0) {
                    dispatchStatusCode(0);
                } else {
                    dispatchStatusCode(-8);
                }
            }
        } else {
            mStatusCode = -8;
            dispatchStatusCode(mStatusCode);
        }
        return ret;
    }

    /**
     * Keeps the request number so the reply can be recognised. A negative number, or a missing
     * module, gives -4, which sends 102.
     */
    public void requestVersionCheck() {
        startTimeoutTimer();
        if (mModuleObject != null && mModuleObject.mModuleObj != null) {
            String strParams = "";
            mRequestCodes[0] = ((PbUpdateService) mModuleObject.mModuleObj)
                    .RequestVersionCheck(0, 0, strParams);
            PbLog.e("upgrade",
                    "request version check. requestcode:" + mRequestCodes[0]);
            if (mRequestCodes[0] < 0) {
                mStatusCode = -4;
                dispatchStatusCode(mStatusCode);
            }

        } else {
            mStatusCode = -4;
            dispatchStatusCode(mStatusCode);
        }
    }

    /**
     * The resource type goes into the parameters as a string, for example {"ResType":"2"}. A
     * failure gives -5.
     */
    public void requestDownloadResource(int type) {
        startTimeoutTimer();
        if (mModuleObject != null && mModuleObject.mModuleObj != null) {
            JSONObject jData = new JSONObject();
            jData.put("ResType", String.valueOf(type));
            String strParams = jData.toJSONString();
            mRequestCodes[1] = ((PbUpdateService) mModuleObject.mModuleObj)
                    .RequestDownloadResource(0, 0, strParams);
            PbLog.e("upgrade", "request download resource. strParams:" + strParams + " requestcode:"
                    + mRequestCodes[1]);
            if (mRequestCodes[1] < 0) {
                mStatusCode = -5;
                dispatchStatusCode(mStatusCode);
            }
        } else {
            mStatusCode = -5;
            dispatchStatusCode(mStatusCode);
        }
    }

    /**
     * Asks the service to apply what was downloaded. A failure gives -6.
     */
    public void requestUpdateResource() {
        startTimeoutTimer();
        if (mModuleObject != null && mModuleObject.mModuleObj != null) {
            String strParams = "";
            mRequestCodes[2] = ((PbUpdateService) mModuleObject.mModuleObj)
                    .RequestUpdateResource(0, 0, strParams);
            PbLog.e("upgrade",
                    "request update resource. requestcode:" + mRequestCodes[2]);
            if (mRequestCodes[2] < 0) {
                mStatusCode = -6;
                dispatchStatusCode(mStatusCode);
            }
        } else {
            mStatusCode = -6;
            dispatchStatusCode(mStatusCode);
        }
    }

    /**
     * True if any non-null entry is still marked as needing an update. An empty or null list gives
     * false.
     */
    private boolean hasPendingResource() {
        if (mResourceUpdateInfos == null || mResourceUpdateInfos.isEmpty()) {
            return false;
        }

        for (PbUpdateInfo updateInfo : mResourceUpdateInfos) {
            if (updateInfo != null) {
                if (updateInfo.bNeedUpdate) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes entries in method order link (1), normal (0), force (2). Within one method it keeps
     * list order. Each pick clears bNeedUpdate so it is handed out only once. It returns null when
     * no entry is pending or none has one of these three methods.
     */
    private PbUpdateInfo takeNextResource() {
        PbUpdateInfo updateInfo = null;
        if (mResourceUpdateInfos == null || mResourceUpdateInfos.isEmpty()) {
            return null;
        }

        // 依次取更新方式为1、0、2的待更新资源
        for (PbUpdateInfo info : mResourceUpdateInfos) {
            if (info != null) {
                if (info.bNeedUpdate && info.Method.equals(String.valueOf(METHOD_LINK))) {
                    info.bNeedUpdate = false;
                    return info;
                }
            }
        }

        for (PbUpdateInfo info : mResourceUpdateInfos) {
            if (info != null) {
                if (info.bNeedUpdate && info.Method.equals(String.valueOf(METHOD_NORMAL))) {
                    info.bNeedUpdate = false;
                    return info;
                }
            }
        }

        for (PbUpdateInfo info : mResourceUpdateInfos) {
            if (info != null) {
                if (info.bNeedUpdate && info.Method.equals(String.valueOf(METHOD_FORCE))) {
                    info.bNeedUpdate = false;
                    return info;
                }
            }
        }

        return updateInfo;
    }

    /**
     * Returns the first entry of that type whether or not it is still pending; beginUpdate checks
     * bNeedUpdate itself.
     */
    private PbUpdateInfo findUpdateInfoByType(int type) {
        if (mResourceUpdateInfos == null || mResourceUpdateInfos.isEmpty()) {
            return null;
        }
        PbUpdateInfo updateInfo = null;
        for (PbUpdateInfo info : mResourceUpdateInfos) {
            if (info.Type == type) {
                return info;
            }
        }
        return updateInfo;
    }

    /**
     * When the user skipped and the service answers 1 or 2 at once, the pass resets and ends here
     * instead of waiting for a reply. A negative number sends 102 through -7 and then ends the
     * session.
     */
    public void requestUpdateFeedback() {
        startTimeoutTimer();
        if (mModuleObject != null && mModuleObject.mModuleObj != null) {
            String strParams = "";
            mRequestCodes[3] = ((PbUpdateService) mModuleObject.mModuleObj)
                    .RequestUpdateFeedback(0, 0, strParams);
            PbLog.e("upgrade",
                    "request update feedback." + mRequestCodes[3]);
            if (mUserChoice == 1
                    && (mRequestCodes[3] == 1 || mRequestCodes[3] == 2)) {
                resetUpdateStep(true);
                endUpdate(true);
            } else {
                if (mRequestCodes[3] < 0) {
                    mStatusCode = -7;
                    dispatchStatusCode(mStatusCode);
                    endUpdate(true);
                }
            }
        } else {
            mStatusCode = -7;
            dispatchStatusCode(mStatusCode);
        }
    }

    /**
     * Clears the saved step in the service. Status 2 (success) has no dispatch case. -2 restarts
     * the pass if resuming, otherwise it sends 102. Without activeResumeUpdate, nothing is
     * dispatched while the module is present.
     */
    public void resetUpdateStep(boolean activeResumeUpdate) {
        if (mModuleObject != null && mModuleObject.mModuleObj != null) {
            String strParams = "";
            int ret = ((PbUpdateService) mModuleObject.mModuleObj).ResetUpdateStep(strParams);
            PbLog.e("upgrade", "ResetUpdateStep. ret:" + ret);

            if (ret == 0) {
                mStatusCode = 2;
            } else {
                mStatusCode = -2;
            }

            if (activeResumeUpdate) {
                dispatchStatusCode(mStatusCode);
            }
        } else {
            mStatusCode = -2;
            dispatchStatusCode(mStatusCode);
        }
    }

    /**
     * 解析版本检查结果，App需要更新时先提示App更新，否则开始资源更新
     */
    private void handleVersionCheck(JSONObject jData, Activity activity) {
        // Both collections are cleared first. A null reply or a missing VerList therefore means no
        // app update and no resources, and the pass goes straight to startResourceUpgrade, which
        // ends it.
        mAppUpdateInfo.clear();
        mResourceUpdateInfos.clear();
        if (jData != null) {
            mResOwner = jData.getAsString("ResOwner");
            mPriCompanyId = jData.getAsString("PriCompanyID");
            // The local resource version is set before the list is parsed, so every new entry's
            // LocalVer carries it. It is also kept in the app preferences under "appresver".
            mLocalResVer = jData.getAsString("LocalVer");
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver",
                    mLocalResVer);

            JSONArray jArr = (JSONArray) jData.get("VerList");
            if (jArr != null) {
                PbLog.e("upgrade", "version check:" + jArr.toJSONString());
                for (int k = 0; k < jArr.size(); k++) {
                    JSONObject temp = (JSONObject) jArr.get(k);
                    if (temp != null) {
                        int type = PbSTD.StringToInt(temp.getAsString("Type"));
                        if (type == 0) {
                            mAppUpdateInfo = parseUpdateInfo(temp);
                        } else if (type == 1
                                || type == 2
                                || type == 3) {
                            mResourceUpdateInfos.add(parseUpdateInfo(temp));
                        }
                    }
                }
            }
        }

        // An app update comes first. Resources start only after the user declines, or when the
        // dialog is skipped.
        if (mAppUpdateInfo.bNeedUpdate) {
            updateAppByURL(true, activity);
        } else {
            startResourceUpgrade();
        }

    }

    /**
     * {"RetCode":"0", "RetDesc":"", "LocalVer":"1.2.3.4"}
     */
    private void saveLocalResVer(JSONObject jData) {
        // Keeps the resource version reported after feedback in both the field and the "appresver"
        // preference.
        if (jData != null) {
            mLocalResVer = jData.getAsString("LocalVer");
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver",
                    mLocalResVer);
        }
    }

    private void handleUpdateData(JSONObject jData) {
    }

    private void handleDownloadData(JSONObject jData) {
    }

    public void processModuleRepData(Bundle bundle) {
        // Only restarts the timer, so any module activity keeps the pass from timing out.
        startTimeoutTimer();
    }

    public void processModuleData(Bundle bundle, Activity activity) {
        // Any reply restarts the timer, including ones that match no pending request.
        startTimeoutTimer();
        int requestNo = bundle.getInt("requestNO");
        int functionNo = bundle.getInt("functionNO");
        long errorCode = bundle.getLong("errorCode");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        PbLog.e(
                "upgrade",
                " on data return reqNO:" + requestNo + " FunctionNO:" + functionNo + " \n  errorcode:" + errorCode
                        + " jdata:" + (jData == null ? "null" : jData.toJSONString()));

        // A negative error code is reported by function number: 1 version check, 2 download, 3
        // update, 4 feedback, and anything else is treated as a version-check error. Each of these
        // statuses sends 102.
        if (errorCode < 0L) {
            // 出错错误码
            switch (functionNo) {
                case 1:
                    mStatusCode = -4;
                    break;
                case 2:
                    mStatusCode = -5;
                    break;
                case 3:
                    mStatusCode = -6;
                    break;
                case 4:
                    mStatusCode = -7;
                    break;
                default:
                    mStatusCode = -4;
                    break;
            }
            dispatchStatusCode(mStatusCode);
            return;
        }
        // 按请求号分发
        if (requestNo == mRequestCodes[0]) {
            mStatusCode = 4;
            dispatchStatusCode(mStatusCode);
            handleVersionCheck(jData, activity);
            mRequestCodes[0] = -1;
        } else if (requestNo == mRequestCodes[1]) {
            mStatusCode = 5;
            handleDownloadData(jData);
            dispatchStatusCode(mStatusCode);
            // mCurrentUpdateInfo is the entry handleResource last acted on. Force entries finish
            // the pass right after the download, and other methods go on to the resource-update
            // request.
            if (mCurrentUpdateInfo.Method.equals(String.valueOf(METHOD_FORCE))) {
                endUpdate(true);
            } else {
                requestUpdateResource();
            }
            mRequestCodes[1] = -1;
        } else if (requestNo == mRequestCodes[2]) {
            mStatusCode = 6;
            handleUpdateData(jData);
            dispatchStatusCode(mStatusCode);
            continueResourceUpgrade();
            mRequestCodes[2] = -1;
        } else if (requestNo == mRequestCodes[3]) {
            mStatusCode = 7;
            saveLocalResVer(jData);
            dispatchStatusCode(mStatusCode);
            // During a resume, the session is closed without dispatching and a fresh pass starts
            // at step 0 to check for anything newer. Otherwise status 0 from endUpdate sends 102.
            if (mResumeUpdate) {
                endUpdate(false);
                beginUpdate();
            } else {
                endUpdate(true);
            }
            mRequestCodes[3] = -1;
        }
    }

    /**
     * Maps a service step to its next request. 0 and 6 check the version, 1 and 2 handle the
     * current entry, 3 and 4 apply downloaded resources, and 5 sends feedback. Other values,
     * including negatives, do nothing.
     */
    private void dispatchUpdateStep(int step) {
        switch (step) {
            case 0:
            case 6: {
                requestVersionCheck();
            }
            break;
            case 1:
            case 2: {
                if (mCurrentUpdateInfo != null) {
                    handleResource(mCurrentUpdateInfo.Type);
                }
            }
            break;
            case 3:
            case 4: {
                requestUpdateResource();
            }
            break;
            case 5: {
                requestUpdateFeedback();
            }
            break;
            default:
                break;
        }
    }

    /**
     * state transition
     *
     * @param statusCode
     */
    private void dispatchStatusCode(int statusCode) {
        // Negative codes are failures, and most of them end with 102. Positive codes 4 and 5 send
        // progress values 15 and 35. Codes 1, 2, 3, 6 and 7 have no case and send nothing.
        switch (statusCode) {
            case -9: {
                // 超时
                int res = endUpdate(false);
                if (res == 0 && mResumeUpdate) {
                    beginUpdate();
                } else {
                    sendUiMessage(102);
                }
            }
            break;
            case -8: {
                // Clearing the resume flag stops status 0 or a later timeout from starting yet
                // another pass after a failed close.
                mResumeUpdate = false;
                sendUiMessage(102);
            }
            break;
            case -7:
            case -6:
            case -5:
            case -4:
            case -1: {
                sendUiMessage(102);
            }
            break;
            case -3:
            case -2: {
                if (mResumeUpdate) {
                    beginUpdate();
                } else {
                    sendUiMessage(102);
                }
            }
            break;
            case 0: {
                if (mResumeUpdate) {
                    beginUpdate();
                } else {
                    sendUiMessage(102);
                }
            }
            break;
            case 4: {
                sendProgressMessage(15,
                        "\u5347\u7ea7\u4fe1\u606f\u68c0\u67e5\u5b8c\u6210...");
            }
            break;
            case 5: {
                sendProgressMessage(35,
                        "\u8d44\u6e90\u4e0b\u8f7d\u6210\u529f...");
            }
            break;
            case 8: {
                sendProgressMessage(45,
                        "\u5347\u7ea7\u6210\u529f...");
            }
            break;
            default:
                break;
        }
    }

    /**
     * 102 ends the flow, so the timer is cancelled with it. Both happen only when a UI handler was
     * set with setUIHandler.
     */
    private void sendUiMessage(int what) {
        if (mUiHandler != null) {
            cancelTimeoutTimer();
            Message msg = mUiHandler.obtainMessage();
            msg.what = what;
            mUiHandler.sendMessage(msg);
        }
    }

    /**
     * Sends what 103 with the percentage in arg1 and the text in obj. It leaves the timer running.
     */
    private void sendProgressMessage(int progress, String activeText) {
        if (mUiHandler != null) {
            Message msg = mUiHandler.obtainMessage();
            msg.what = 103;
            msg.arg1 = progress;
            msg.obj = activeText;
            mUiHandler.sendMessage(msg);
        }
    }


    /**
     * Any older timer is cancelled first, so only the latest request can time out.
     */
    private void startTimeoutTimer() {
        cancelTimeoutTimer();
        mTimeoutTimer = new Timer();
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling from inside the task stops the periodic schedule, so each start posts
                // one timeout.
                if (mTimeoutTimer != null) {
                    mTimeoutTimer.cancel();
                }

                // The task runs on the Timer thread, so the timeout goes through mHandler to be
                // handled on the main looper.
                Message msg = new Message();
                msg.what = 104;
                msg.arg1 = -9;
                mHandler.sendMessage(msg);
                PbLog.e("upgrade", " TIME_OUT");
            }
        }, TIMEOUT_MS, TIMEOUT_MS);
    }

    private void cancelTimeoutTimer() {
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
        }
        mTimeoutTimer = null;
    }

    public void setCurrentActivity(PbStartupActivity activity) {
        mCurrentActivity = activity;
    }
}
