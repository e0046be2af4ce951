/*
 * Shows one web page in a PbWebView, taking the address from the launching intent's "url" extra
 * and exposing a PbEngine bridge to the page as "pbE". Page file-upload requests open a chooser
 * that offers the image picker or a camera capture. The inner chrome client turns page confirm and
 * alert calls into PbAlertDialog dialogs. Older openFileChooser overloads store fileCallback and
 * launch request 1003; onShowFileChooser first asks for the camera permission, then stores
 * multiFileCallback and launches request 1004. onActivityResult answers the matching stored
 * callback and clears it, falling back to the file named by cameraImagePath when no URI comes
 * back.
 */
package com.galrero.pbmobile.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbUserCenterActivity extends PbHybridBaseActivity {

    /**
     * Subscription for the camera permission request, kept so onDestroy can dispose it and the
     * consumer never runs after the activity is gone.
     */
    private Disposable permissionDisposable;
    private String pageUrl; // 页面url

    /**
     * Path the camera intent is told to write to; replaced every time a chooser intent is built
     * and read back when a result arrives without a data URI.
     */
    private String cameraImagePath;
    /**
     * Request codes let onActivityResult tell which stored callback, fileCallback or
     * multiFileCallback, should receive the picked URI.
     */
    private static final int REQUEST_FILE_CHOOSER = 1003;
    private static final int REQUEST_CAMERA_CHOOSER = 1004;
    /**
     * Pending single-URI reply; every branch of handleFileChooserResult answers it, with a URI or
     * null, and then clears it.
     */
    private ValueCallback<Uri> fileCallback; // openFileChooser 5.0版本以下使用
    private ValueCallback<Uri[]> multiFileCallback; // openFileChooser 5.0+ 使用


    /**
     * Only message 5000 acts, and only when its bundle holds a non-empty "PbKey_H5_APP_RESTART"
     * value: it shows the exit toast, logs out through PbRegisterManager and finishes this
     * activity.
     */
    @Override
    public void handleMessage(Message msg) {

        Bundle bundleData = msg.getData();
        int reservid = bundleData.getInt("reservId");
        int functionno = bundleData.getInt("functionNO");
        JSONObject jsonData = (JSONObject) bundleData
                .getSerializable("jData");
        switch (msg.what) {
            case 5000: {
                // APP需要重新启动
                String restart = bundleData.getString("PbKey_H5_APP_RESTART");
                // A missing or empty value returns at once, so no logout happens.
                if (TextUtils.isEmpty(restart)) {
                    return;
                }
                Toast.makeText(this, R.string.PB_EXIT_LOGIN, Toast.LENGTH_SHORT).show();
                PbRegisterManager.getInstance().logoutRegister();
                finish();

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initWebView looks up the view, and mPagerId must be set
        // before setupWebView copies it into owner and receiver.
        setContentView(R.layout.pb_public_webview_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_USER_CENTER;
        mBaseHandler = mHandler;
        initWebView();
        setupWebView();
    }

    private void initWebView() {
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
    }

    private void setupWebView() {
        // Owner and receiver both take the user-center page id, so the engine built next is tied
        // to this page.
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        // Installing this client sends dialogs, geolocation prompts and file choosers through the
        // handlers below.
        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(this));

        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The permission request can still be pending when the activity closes, so it is disposed
        // here.
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        // 释放WebView缓存
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    private void loadPage() {
        // loadPage relies on this extra; parseUrl converts it before loading.
        pageUrl = getIntent().getStringExtra("url");
        // Any URL containing "reg-one.html" gets FLAG_SECURE, which blocks screenshots and screen
        // recording of the window; every other page has the flag cleared.
        if (pageUrl.contains("reg-one.html")) {
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_SECURE );
        } else {
            getWindow().clearFlags( WindowManager.LayoutParams.FLAG_SECURE );
        }
        String url = mPbEngine.parseUrl(pageUrl);
        mPbWebView.loadUrl(url);
    }

    // 处理文件上传
    @Instrumented
    class PbWebViewBaseChromeClient extends WebChromeClient {

        private Context context;
        private static final String TAG = "PbWebViewBaseChromeClie";

        /**
         * The context owns the PbAlertDialog dialogs built below.
         */
        public PbWebViewBaseChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants the asking origin geolocation access for this request only; false for retain
            // means the grant is not remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Returning true tells WebView the confirm is handled here. Because the dialog can't
            // be cancelled by back or an outside touch, the page's script waits until one of the
            // two buttons confirms or cancels the JsResult.
            PbAlertDialog alertDialog = new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbUserCenterActivity.class);
                            result.confirm();
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbUserCenterActivity.class);
                            result.cancel();
                            MethodInfo.onClickEventEnd();
                        }
                    });
            alertDialog.show();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The alert offers only the confirm button and can't be dismissed otherwise, so
            // result.confirm() is the only way the page's script resumes.
            PbAlertDialog alertDialog = new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbUserCenterActivity.class);
                            result.confirm();
                            MethodInfo.onClickEventEnd();
                        }
                    });
            alertDialog.show();
            return true;
        }

        /**
         * Android 5.0以前使用
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.d(TAG, "openFileChooser: 3");
            // Passes an empty accept type; the two-argument overload ignores it anyway.
            openFileChooser(uploadMsg, "");
        }

        /**
         * Android 5.0以前使用
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.d(TAG, "openFileChooser: 3+");
            // The accept type is not used: the chooser always asks for images.
            fileCallback = uploadMsg;
            startActivityForResult(createFileChooserIntent(), REQUEST_FILE_CHOOSER);
        }

        /**
         * Android 5.0以前使用
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d(TAG, "openFileChooser: 4+");
            // The capture hint is dropped and handling falls to the two-argument overload.
            openFileChooser(uploadMsg, acceptType);
        }

        /**
         * Android 5.0以后使用
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d(TAG, "onShowFileChooser: 5+ ");
            // Always returns true; the callback is answered later from onActivityResult, or with
            // null at once if the camera permission is refused. fileChooserParams is not
            // consulted.
            return requestCameraChooser(filePathCallback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is reported to WebViewInstrumentation before the default handling.
            WebViewInstrumentation.setProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 为Android 5的新方法
     */
    private boolean requestCameraChooser(final ValueCallback<Uri[]> filePathCallback) {
        // With a single permission, requestEachCombined emits one Permission. When it is granted,
        // an earlier pending multiFileCallback is answered with null so that page request is not
        // left waiting, then the new callback is stored and the chooser is launched. When it is
        // refused, the page gets null. If the system will no longer show the prompt, a dialog
        // points the user to the app settings for the camera.
        permissionDisposable = new RxPermissions(this)
                .requestEachCombined(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (multiFileCallback != null) {
                                multiFileCallback.onReceiveValue(null);
                                multiFileCallback = null;
                            }
                            multiFileCallback = filePathCallback;
                            startActivityForResult(createFileChooserIntent(), REQUEST_CAMERA_CHOOSER);
                        } else {
                            filePathCallback.onReceiveValue(null);
                            if (!permission.shouldShowRequestPermissionRationale) {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, "相机");
                            }
                        }
                    }
                });
        // Returns before the permission result arrives; the callback is answered asynchronously.
        return true;
    }

    private Intent createFileChooserIntent() {
        // The picker part asks for openable image content. The camera intent is added as an
        // initial intent of an ACTION_CHOOSER, so both appear in one chooser. Each call also sets
        // a new cameraImagePath.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser = createChooser(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        chooser.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        return chooser;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go to a "browser-photos" folder under the shared DCIM directory; mkdirs is
        // harmless when the folder already exists.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        // The current time in milliseconds names the file, for example "<millis>.jpg", so
        // successive captures don't overwrite each other.
        cameraImagePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        return cameraIntent;
    }

    private Intent createChooser(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // Varargs lets callers list several initial intents; here only the camera intent is
        // passed.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two chooser request codes are handled here; any other code goes no further than
        // the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CAMERA_CHOOSER) {
            handleCameraChooserResult(requestCode, resultCode, data);
        }
    }

    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // On success the picked URI is preferred. A camera capture usually returns no data URI, so
        // the code falls back to cameraImagePath if that file exists and broadcasts a media scan
        // so the gallery lists it. If neither is present, null is sent. A cancelled result also
        // sends null.
        if (resultCode == RESULT_OK) {
            if (null == fileCallback) {
                return;
            }
            Uri result = data == null ? null : data.getData();
            if (result == null) {
                // cameraImagePath was set by createFileChooserIntent before the chooser was
                // launched.
                File cameraFile = new File(cameraImagePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // 更新相机
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
        }
    }

    private void handleCameraChooserResult(int requestCode, int resultCode, Intent data) {
        // Same flow as handleFileChooserResult, but the reply is wrapped in an array for the
        // multi-file callback.
        if (resultCode == RESULT_OK) {
            if (multiFileCallback == null) {
                return;
            }
            Uri result = data == null ? null : data.getData();
            if (result == null) {
                File cameraFile = new File(cameraImagePath);
                PbLog.d("onActivityResult", "cameraFile=" + cameraFile + ",exists=" + cameraFile.exists());
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // 更新相机
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            // Always one element, so when no URI was found the page receives an array holding null
            // rather than null itself.
            Uri[] listUri = new Uri[]{result};
            // The array has length 1, so the loop answers the callback exactly once.
            for (int i = 0; i < listUri.length; i++) {
                PbLog.d("onActivityResult", "uri:" + listUri[i]);
                multiFileCallback.onReceiveValue(listUri);
            }
            // Cleared so a later result for this request code returns early.
            multiFileCallback = null;
        } else {
            if (multiFileCallback != null) {
                multiFileCallback.onReceiveValue(null);
                multiFileCallback = null;
            }
        }
    }
}
