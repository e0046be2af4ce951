/*
 * Catches any uncaught exception in the process once init has run, writes a text crash report,
 * then closes all activities and ends the process. On a crash, four collectors fill the
 * deviceInfo, packageInfo, procStatus and memoryInfo fields. writeCrashFile then reads those
 * fields and saves them with the stack traces to CRASH_LOG_DIR/yyyyMMdd/<timestamp>.txt.
 * uploadRequest works separately: it zips one day folder, posts it as a multipart form, and
 * deletes the folder and zip when the post succeeds. Both paths use the context stored by init, so
 * init must be called first.
 */
package com.galrero.pbmobile;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbDeleteFileUtil;
import com.galrero.pbmobile.utils.PbZipUtil;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.Header;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */

public class PbCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Built from the class name, so the tag reads "class com.galrero.pbmobile.PbCrashHandler"
     * rather than the simple name.
     */
    public static final String TAG = PbCrashHandler.class.toString();

    /**
     * Appended to the formatted timestamp, so each report is named by the CRASH_LOG_DATE_PATTERN
     * text plus ".txt".
     */
    public static final String CRASH_LOG_EXTENSION = ".txt";
    /**
     * Root folder under external storage; the per-day report folders and the upload zip files are
     * all created directly inside it.
     */
    public static final String CRASH_LOG_DIR = PbFileService.getSDCardDirectory()+"/PbMobile/CrashLog/";

    /**
     * Readable form of the same folder, for showing to the user rather than for file access.
     */
    public static final String CRASH_LOG_TIP = "内部存储/PbMobile/CrashLog/";

    /**
     * File-name pattern, precise to the second; two crashes within the same second would map to
     * the same name.
     */
    public static final String CRASH_LOG_DATE_PATTERN = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Folder-name pattern; every report from one day lands in one folder, which is the unit
     * uploadRequest zips.
     */
    public static final String CRASH_LOG_DATE_DIR_PATTERN = "yyyyMMdd";

    private static final String VERSION_PREFIX = "Version: ";

    /**
     * CrashHandler实例
     */
    private static PbCrashHandler instance = new PbCrashHandler();

    /**
     * Application context from init; it is null until then, and the collectors and uploadRequest
     * dereference it.
     */
    private Context context;

    /**
     * Report sections cached between the collectors and writeCrashFile; each stays empty if its
     * collector fails.
     */
    private String deviceInfo = "";
    private String packageInfo = "";
    private String procStatus = "";
    private String memoryInfo = "";
    /**
     * 保证只有一个CrashHandler实例
     */
    private PbCrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static PbCrashHandler getInstance() {
        // The instance is created eagerly, so this branch matters only if the field has been set
        // to null.
        if (instance == null) {
            instance = new PbCrashHandler();
        }
        return instance;
    }

    /**
     * Stores the context before registering, so a crash that arrives right after registration
     * already has the context available.
     */
    public void init(Context applicationContext) {
        context = applicationContext;
        // Replaces the process-wide default handler; no earlier handler is kept or chained to.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is written before activities are finished and the process ends.
        handleCrash(ex, thread);
        ex.printStackTrace();
        PbActivityStack.getInstance().finishAllActivity();
        //退出程序
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 处理Crash异常
     */
    private void handleCrash(Throwable ex, Thread thread) {
        // A null throwable writes nothing, but uncaughtException still finishes activities and
        // exits.
        if (ex == null) {
            return;
        }

        // Creates only the root folder; the day subfolder is created in writeCrashFile.
        PbFileService.makeDir(CRASH_LOG_DIR);

        //以下是将所有的信息汇集到一起的写法
        SimpleDateFormat timeFormat = new SimpleDateFormat(CRASH_LOG_DATE_PATTERN);
        // A fixed GMT+08 zone keeps names independent of the device's zone setting.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // One Date feeds both formatters, so the file name and its day folder cannot disagree
        // across midnight.
        Date date = new Date();
        String timeStamp = timeFormat.format(date);
        String fileName = timeStamp + CRASH_LOG_EXTENSION;

        SimpleDateFormat timeDirFormat = new SimpleDateFormat(CRASH_LOG_DATE_DIR_PATTERN);
        timeDirFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String dateDirPath = timeDirFormat.format(date);
        // The collectors must run before writeCrashFile, which only reads the fields they fill.
        collectAppInfo(context);
        collectPackageInfo(context);
        // Linux procfs status file of this process, for example /proc/1234/status when the pid is
        // 1234.
        readProcStatus("/proc/"+android.os.Process.myPid()+"/status");
        collectMemoryInfo();
        // 写入文件里
        writeCrashFile(ex, dateDirPath, fileName, timeStamp);

        try {
            // Holds the crashing thread for two seconds after the file is written, before control
            // returns to finish activities and exit.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            PbLog.e(TAG, "Error :InterruptedException");
        }
    }

    /**
     * Builds a brace-delimited block of app and phone details. The version comes from the upgrade
     * manager, falling back to the saved "appresver" preference only when that result is null or
     * empty.
     */
    private void collectAppInfo(Context context) {
        StringBuilder stringBuilder = new StringBuilder();

        //Application version
        String appVersion = PbUpgradeManager.getInstance().getCurrentResVer();
        // If both sources are empty, appVer is printed as whatever getCurrentResVer returned,
        // possibly "null".
        if (appVersion == null || appVersion.isEmpty()) {
            String savedVersion = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (savedVersion != null && !savedVersion.isEmpty())
                appVersion = savedVersion;
        }


        //For PHONE
        stringBuilder.append("{").append("\n");
        stringBuilder.append("    ").append("brokerId = ").append(PbGlobalData.getInstance().getJGID()).append("\n");
        stringBuilder.append("    ").append("appPackage = ").append(context.getApplicationInfo().processName).append("\n");
        stringBuilder.append("    ").append("appVer = ").append(appVersion).append("\n");
        // These SDK version and date literals are repeated in uploadRequest; the report and the
        // upload form show the same values only while both copies match.
        stringBuilder.append("    ").append("appSdkVer = ").append("5.3.19.0").append("\n");
        stringBuilder.append("    ").append("appSdkDate = ").append("2019-09-27").append("\n");
        stringBuilder.append("    ").append("phone = ").append(PbGlobalData.getInstance().getPhoneNum()).append("\n");
        stringBuilder.append("    ").append("phoneModel = ").append(Build.BRAND+" "+Build.MODEL).append("\n");
        stringBuilder.append("    ").append("phoneOs = ").append("Android "+Build.VERSION.RELEASE).append("\n");
        stringBuilder.append("}").append("\n");
        stringBuilder.append("\n");

        // Replaced on each call, unlike packageInfo, which is appended to.
        deviceInfo = stringBuilder.toString();

        //设置有崩溃日志
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", true);
    }

    /**
     * Appends a version line and then one "name: value" line for every field declared on
     * android.os.Build, read through reflection.
     */
    private void collectPackageInfo(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pinfo != null) {
                // Uses the global app version, not any value from pinfo; pinfo only gates whether
                // the line is written.
                packageInfo += VERSION_PREFIX + PbGlobalData.getInstance().getAppVersion() + "\n";
            }
        } catch (PackageManager.NameNotFoundException e) {
            PbLog.e(TAG, "Error while collect package info NameNotFoundException");
        }
        // The Build fields are static, so field.get(null) needs no instance; any field that throws
        // is logged and skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                packageInfo += field.getName() + ": " + field.get(null) + "\n";
            } catch (Exception e) {
                PbLog.e(TAG, "Error while collect crash info Exception");
            }
        }
    }

    /**
     * Reads the whole file line by line and joins the lines with CRLF into procStatus.
     */
    private void readProcStatus(String filePath){

        // Covers both a null and an empty path.
        if(TextUtils.isEmpty(filePath)){
            return;
        }

        RandomAccessFile randomAccessFile = null;
        try {
            // Reset first, so a failed read leaves an empty section rather than text from an
            // earlier call.
            procStatus = "";
            randomAccessFile = new RandomAccessFile(filePath, "r");
            StringBuilder stringBuilder = new StringBuilder();

            //循环读取文件中的信息并存入builder
            while (true){
                // RandomAccessFile.readLine maps each byte to one char, which suits the ASCII
                // procfs text.
                String line = randomAccessFile.readLine();
                if(line == null){
                    break;
                }
                stringBuilder.append(line).append("\r\n");
            }
            //赋值给类变量
            procStatus = stringBuilder.toString();

        }catch (FileNotFoundException e){
            procStatus = "";
            e.printStackTrace();
        }catch (IOException e){
            procStatus = "";
            e.printStackTrace();
        }
    }

    /**
     * Report layout: timestamp, device block, memory stats, package and Build lines followed by
     * the stack traces, then proc status.
     */
    private void writeCrashFile(Throwable ex, String dateDirPath, String fileName, String timeStamp) {
        PrintWriter printWriter = null;
        try {
            StringWriter writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            // The main trace already contains the cause chain; the loop below also prints each
            // cause as its own full trace.
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            String result = writer.toString();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(timeStamp).append("\n");
            stringBuilder.append(deviceInfo).append("\n");
            stringBuilder.append(memoryInfo).append("\n");
            stringBuilder.append(packageInfo).append(result).append("\n");
            stringBuilder.append(procStatus);

            // Creates the day folder, for example CRASH_LOG_DIR + "20240101" style names, when it
            // does not exist yet.
            File path = new File(CRASH_LOG_DIR + dateDirPath);
            if (!path.exists()) {
                path.mkdirs();
            }

            PbFileService.saveDataToFile(new File(CRASH_LOG_DIR + dateDirPath + "/" + fileName), stringBuilder.toString());

        } catch (Exception e) {
            // Any failure here is only logged, so crash handling still continues to the sleep and
            // the exit.
            PbLog.e(TAG, "an error occured while writing report file...Exception");
        } finally {
            PbFileService.close(printWriter);
        }

    }
    /**
     * Reports the outcome of uploadRequest; it is called on neither path when the bean is null.
     */
    public interface OnCrashLogUploadCallback{
        void onSuccess();
        void onFailure();
    }
    /**
     * Zips the bean's day folder into CRASH_LOG_DIR/<id>.zip and posts it with device fields to
     * the crash-log server. Returns before the result is known, and returns at once when the bean
     * is null.
     */
    public void uploadRequest(PbCrashLogBean pbCrashLogBean, String number, OnCrashLogUploadCallback callback){
        if(pbCrashLogBean == null){
            return;
        }
        String id = String.valueOf(pbCrashLogBean.id);
        String dateDirPath = pbCrashLogBean.dateDirPath;
        //内部存储/PbMobile/CrashLog/

        String crashLogDir = PbCrashHandler.CRASH_LOG_DIR;
        // The zip is named by the bean id; for example, id 7 gives CRASH_LOG_DIR + "7.zip".
        String zipFileName = id+".zip";
        String zipFilePath = CRASH_LOG_DIR + zipFileName;
        //将XX/CrashLog/YYYYMMDD文件夹压缩成id.zip文件
        PbZipUtil.zip(dateDirPath, crashLogDir, zipFileName);
        //上传地址
        final String url = PbGlobalData.getInstance().getCrashLogServer()+PbGlobalData.getInstance().getJGID();
        //文件路径
        File file = new File(zipFilePath);

        // Same version fallback as collectAppInfo: the saved "appresver" is used only when the
        // upgrade manager returns null or empty.
        String appVersion = PbUpgradeManager.getInstance().getCurrentResVer();
        if (appVersion == null || appVersion.isEmpty()) {
            String savedVersion = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (savedVersion != null && !savedVersion.isEmpty())
                appVersion = savedVersion;
        }

        RequestParams params = new RequestParams();
        try {
            params.put("brokerId", PbGlobalData.getInstance().getJGID());
            params.put("phone",  number);
            params.put("phoneModel", Build.BRAND+" "+Build.MODEL);
            params.put("phoneOs", "Android "+Build.VERSION.RELEASE);
            params.put("appSdkVer", "5.3.19.0");
            params.put("appSdkDate", "2019-09-27");
            params.put("appPackage", context.getApplicationInfo().processName);
            params.put("appVer", appVersion);
            params.put("file",file,"multipart/form-data");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 10000 ms, which is ten seconds.
        client.setTimeout(10000);

        // The post is asynchronous, and the handler methods below run after uploadRequest has
        // returned.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //上传成功 则删除crash日志文件
                PbLog.i("upload","upload success");
                ToastUtils.showToast("日志上传成功");
                // Deletes both the uploaded day folder and its zip only on success; after a
                // failure both remain, so a later call can re-zip and resend them.
                PbDeleteFileUtil.delete(dateDirPath);
                PbDeleteFileUtil.delete(zipFilePath);
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                PbLog.i("upload","upload failure");
                // On failure the user sees a toast, and nothing is deleted.
                ToastUtils.showToast("日志上传失败");
                if(callback != null){
                    callback.onFailure();
                }
            }
        });
    }

    //getMemoryStat 需要 api 23
    @TargetApi(Build.VERSION_CODES.M)
    private void collectMemoryInfo(){
        // getMemoryStat needs API 23; on older systems it is skipped and memoryInfo
        // stays as it was.
        try {
            // Fills memoryInfo with per-category memory figures for this process, read through
            // getMemoryStat with "summary.*" keys.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                // An empty result array leaves memoryInfo unchanged.
                if (memoryInfo.length > 0){
                    this.memoryInfo = "java_mem: " + memoryInfo[0].getMemoryStat("summary.java-heap") + "\n"
                            + "native_mem: " + memoryInfo[0].getMemoryStat("summary.native-heap") + "\n"
                            + "graphics_mem: " + memoryInfo[0].getMemoryStat("summary.graphics") + "\n"
                            + "stack_mem: " + memoryInfo[0].getMemoryStat("summary.stack") + "\n"
                            + "code_mem: " + memoryInfo[0].getMemoryStat("summary.code") + "\n"
                            + "private_other_mem: " + memoryInfo[0].getMemoryStat("summary.private-other") + "\n"
                            + "system_mem: " + memoryInfo[0].getMemoryStat("summary.system") + "\n"
                            + "total_pss_mem: " + memoryInfo[0].getMemoryStat("summary.total-pss") + "\n"
                            + "total_swap_mem: " + memoryInfo[0].getMemoryStat("summary.total-swap") + "\n";
                }

            }
        }catch (Exception e){
            // Failures are only printed, so memory data never blocks the crash report.
            e.printStackTrace();
        }
    }
}
