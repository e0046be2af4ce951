/*
 * Hosts a web-based account-opening flow in a full-screen WebView and acts as the native side of
 * that page: it fades in a splash image, builds the page URL from resources and launch extras, and
 * exposes jtoJHandle and a reset handler to JavaScript. Page requests arrive as a parameter map in
 * wvHasClickEnventImpl, which runs certificate operations or starts the video activity and reports
 * back through callJSFunc. Photo capture, gallery picks and QR scans all pass through
 * checkPermissions, then onRequestPermissionsResult, then onActivityResult, sharing the imageType,
 * imageFile and grant flags along the way. Chosen images are downscaled, compressed and handed to
 * ImageUploader with cookies rebuilt from cookieString, and finish either opens toPageClass or
 * returns a result code.
 */
package com.beldavia.app.sjkh;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.beldavia.app.sjkh.common.AppLogger;
import com.beldavia.app.sjkh.handle.CertHandle;
import com.beldavia.app.sjkh.handle.IOpenAccountResponseHandler;
import com.beldavia.app.sjkh.handle.JtoJHandle;
import com.beldavia.app.sjkh.handle.ResetHandler;
import com.beldavia.app.sjkh.ui.CameraActivity;
import com.beldavia.app.sjkh.ui.MainWebViewClient;
import com.beldavia.app.sjkh.ui.VideoActivity;
import com.beldavia.app.sjkh.util.ImageCompressor;
import com.beldavia.app.sjkh.util.ImageUploader;
import com.beldavia.app.sjkh.util.ResourceHelper;
import com.beldavia.app.sjkh.util.UriPathResolver;
import com.google.zxing.client.android.CaptureActivity;
import com.loopj.android.http.PersistentCookieStore;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

@Instrumented
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned in onCreate to the newest created instance, so other classes can reach the live
     * activity statically.
     */
    public static MainActivity instance;//保存该对象本身的引用指针--单一instance实例

    public MainActivity mainActivity;//保存该对象本身的引用指针--mainActivity实例
    public ProgressDialog progressDialog;//上传读取进度条
    /**
     * Parameter map for a pending page request; checkPermissions(2) and the grant callbacks replay
     * it into wvHasClickEnventImpl once storage, camera and audio are all granted.
     */
    public Map map;//js端传过来的hasclickeventlistenr方法里的集合参数
    public CertHandle certHandle;//证书控制类
    public JtoJHandle jtoJHandle;//JtoJHandle跳转类


    /**
     * Resolved in onCreate from the nextActivityName extra; when non-null, finish starts this
     * class instead of setting a result code.
     */
    public Class toPageClass;//跳转页面的对象,相当于class.forName(activityName)

    public Context context;//整个类的全局context

    IOpenAccountResponseHandler openAccountHandler;//开户返回handler

    WebView webView;//开户网页的webview

    private MainWebViewClient webViewClient;//程序接收网页返回信息回调的WebViewClient类
    /**
     * Set true at the start of finish; dismissProgressDialog and the video launch check it so no
     * UI work starts once closing has begun.
     */
    private boolean finished = false;

    private String fileNameKey = "fileFullName";
    private String pictureNoKey = "pictureNo";
    ImageUploader imageUploader;
    /**
     * Photo type code from the page, such as "0" or "20"; openCamera uses it in the temp file name
     * and onActivityResult maps it to the upload type string.
     */
    String imageType;//当前照片类型编号
    String pictureId;
    String uploadName;

    public static final String PIC_TYPE_FRONT = "front";//身份证正面
    public static final String PIC_TYPE_BACK = "back";//身份证反面
    public static final String PIC_TYPE_FACE = "face";//自拍照
    public static final String PIC_TYPE_BANK = "bank";//银行
    public static final String PIC_TYPE_ATTR3 = "attr3";//健康告知或密码信
    public static final String PIC_TYPE_ATTR4 = "attr4";//银期转账协议、指定交易结算银行账号协议
    public static final String PIC_TYPE_ATTR5 = "attr5";//风险告知书
    public static final String PIC_TYPE_ATTR6 = "ade";
    public static final String PIC_TYPE_SIGN_PIC = "signature";//签名
    public static final String PIC_TYPE_OTHRE = "other";//其他
    public static final String PIC_TYPE_FINANCE = "finance";//财富能力证明
    public static final String PIC_TYPE_ID = "id";//身份证
    public static final String PIC_PREVIEW = "_preview";//预览图片


    //权限申请
    private final String imageMimeType = "image/*";
    /**
     * Request codes: the same number tags both the permission request and, where used, the
     * startActivityForResult call, so the result callbacks branch on it; audioRequest is also the
     * request code of the QR scanner launch.
     */
    private final int audioPermissionRequest = 9;//视频开户的组合权限申请
    private final int galleryRequest = 10;//相册权限申请
    private final int cameraRequest = 11;//打开相机权限申请
    private final int audioRequest = 12;//录音权限申请
    private final int storageRequest = 13;//SD卡权限申请
    private final int qrCameraRequest = 14;//二维码拍照权限申请
    /**
     * Grant flags build up across several callbacks; openCamera and the video request only proceed
     * when every flag they need is true.
     */
    private boolean storageGranted = false;
    private boolean cameraGranted = false;
    private boolean audioGranted = false;
    /**
     * Photo currently being processed: a fresh temp file from openCamera or the picked file from
     * the gallery branch, then read by the compression step.
     */
    private File imageFile;

    /**
     * Raw camera output lives in tempImageDir and compressed copies in uploadImageDir, under the
     * same file name, so a file name maps to one entry in each.
     */
    private String tempImageDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";//保存照片的路径
    private String uploadImageDir = Environment.getExternalStorageDirectory().getPath() + "/upload_image";//压缩照片的路径

    /**
     * Raw "name=value;name=value" text that createCookieStore turns into cookies for every upload.
     */
    String cookieString;//地址栏带过来的cookie储存
    private String cookieDomain;
    private String cookiePath;


    /**
     * Main-thread handler that JS callbacks, version checks and certificate results are posted to.
     */
    public final Handler cwjHandler = new MainHandler(this);//主Handler

    private String schemeName = "";
    ImageView splashImage;
    RelativeLayout rootLayout;//主页布局
    String cacheDir = "";//缓存路径
    static String mobileNo;
    static String channel;

    /**
     * Type codes: 0 asks for storage only, 1 takes a photo, 2 prepares video (storage, camera,
     * audio), 3 opens the gallery, 4 scans a QR code. On API 23+ missing permissions are requested
     * and the action continues in onRequestPermissionsResult; granted ones let it run at once.
     * Below 23 the action runs directly. Example for type 2 with nothing granted: storageArray
     * grows to storage, then storage plus camera, then all three, and one request under
     * audioPermissionRequest asks for them in that order.
     */
    void checkPermissions(int type) {
        if (Build.VERSION.SDK_INT >= 23) {
            int storage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String storageArray = "";
            // Type 4 never checks storage, so a QR scan needs only the camera.
            if (storage != 0 && type != 4) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this.mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "SD卡需授权", Toast.LENGTH_SHORT).show();
                    AppLogger.log("========sd卡未授读写权限======");
                }

                if (type == 3) {
                    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequest);
                } else if (type == 0) {
                    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryRequest);
                } else {
                    // For types 1 and 2 the missing storage permission is collected here instead
                    // of requested, so it can be merged with the camera or audio request below.
                    storageArray = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
            } else {
                if (type != 4) {
                    storageGranted = true;
                }

                if (type == 3) {
                    openGallery();
                }
            }

            // Type 3 has already opened the gallery or requested storage above; only the
            // camera-based types continue here.
            if (type == 1 || type == 2 || type == 4) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, Manifest.permission.CAMERA)) {
                        Toast.makeText(this, "相机需授权", Toast.LENGTH_SHORT).show();
                    }

                    // Type 2 only collects CAMERA here; the audio block below sends the combined
                    // request.
                    if (type == 2) {
                        if ("".equals(storageArray)) {
                            storageArray = Manifest.permission.CAMERA;
                        } else {
                            storageArray = storageArray + "," + Manifest.permission.CAMERA;
                        }
                    } else if (type == 4) {
                        ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA}, qrCameraRequest);
                    } else if (!"".equals(storageArray)) {
                        ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA, storageArray}, cameraRequest);
                    } else {
                        ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA}, cameraRequest);
                    }
                } else if (type != 1) {
                    if (type == 4) {
                        qRCodeScannerImpl();
                    } else {
                        cameraGranted = true;
                    }
                } else if (storageGranted) {
                    openCamera(imageType);
                } else {
                    // Requested under cameraRequest so the callback opens the camera; it sees
                    // WRITE_EXTERNAL_STORAGE as the first permission and sets storageGranted from
                    // it.
                    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraRequest);
                }
            }

            if (type == 2) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, Manifest.permission.RECORD_AUDIO)) {
                        Toast.makeText(this, "音频需授权", Toast.LENGTH_SHORT).show();
                    }

                    // The joined string is split back into an array, so the order storage, camera,
                    // audio matches the indexes onRequestPermissionsResult reads for
                    // audioPermissionRequest.
                    if (!"".equals(storageArray)) {
                        storageArray = storageArray + "," + Manifest.permission.RECORD_AUDIO;
                        String[] permissions = storageArray.split(",");
                        ActivityCompat.requestPermissions(mainActivity, permissions, audioPermissionRequest);
                    } else {
                        ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.RECORD_AUDIO}, audioRequest);
                    }
                    // Returns early because the video request now waits for the permission
                    // callback.
                    return;
                } else {
                    audioGranted = true;
                    // Audio is granted but storage or camera is still missing; the combined
                    // request goes out and the callback replays map.
                    if (!"".equals(storageArray)) {
                        ActivityCompat.requestPermissions(mainActivity, storageArray.split(","), audioPermissionRequest);
                    } else {
                        wvHasClickEnventImpl(map);
                    }

                }
            }
        } else {
            if (type == 1) {
                openCamera(imageType);
            } else if (type == 3) {
                openGallery();
            } else if (type == 2) {
                wvHasClickEnventImpl(map);
            } else if (type == 4) {
                qRCodeScannerImpl();
            }
        }

    }


    //直接结束，不经过finish里的跳转逻辑
    public void superFinish() {
        super.finish();
    }

    //打开相机
    private void openCamera(String attrType) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            StringBuffer fileName = new StringBuffer("temp").append(attrType).append(".jpg");
            imageFile = new File(this.tempImageDir, fileName.toString());
            // 直接删除老的临时文件
            imageFile.delete();
            if (imageFile.exists() == false) {
                try {
                    File saveDir = new File(this.tempImageDir);
                    if (saveDir.exists() == false) {
                        saveDir.mkdirs();
                    }
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "照片创建失败!", Toast.LENGTH_LONG).show();
                    AppLogger.log("目录[saveDir]创建失败...");
                    // Returns before launching any camera, because there is no file to write into.
                    return;
                }
            }

            int osVersion = Integer.parseInt(android.os.Build.VERSION.SDK); // 操作系统版本

            // API 11 to 26 uses the in-app CameraActivity, except for type "20" and the
            // finance_/ine_ types; all other cases fall through to the system camera.
            if (osVersion > 10 && osVersion <= 26 && !"20".equals(attrType)
                    && !attrType.contains("finance_") && !attrType.contains("ine_"))
            // 子版本号，2.3.3-2.3.7为10
            {
                Intent intent = new Intent(this,
                        CameraActivity.class);
                // CameraActivity receives the target path and the type code under the fileFullName
                // and pictureNo keys.
                intent.putExtra(this.fileNameKey, imageFile.getPath());
                intent.putExtra(this.pictureNoKey, attrType);
                startActivityForResult(intent, this.cameraRequest);
            } else {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                Uri imageUri = null;
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String authority = new StringBuilder().append(getPackageName()).append(".fileprovider").toString();
                    imageUri = FileProvider.getUriForFile(context, authority, imageFile);
                } else {
                    imageUri = Uri.fromFile(imageFile);
                }
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, this.cameraRequest);
            }

        } else {
            Toast.makeText(this, "sdcard无效或没有插入", Toast.LENGTH_SHORT).show();
            AppLogger.log("sdcard无效或未插入");
        }
    }

    //从地址栏解析cookie
    private CookieStore createCookieStore(String cookieString) {

        CookieStore lv_result = new PersistentCookieStore(this);
        if (cookieString != null) {
            String[] lv_cookies = cookieString.split(";");
            if (lv_cookies != null) {
                for (String lv_cookie : lv_cookies) {
                    if (lv_cookie == null) {
                        continue;
                    }
                    // Only the first two pieces are used, so "t=x=y" stores value "x", and
                    // whitespace around names is kept as is.
                    String[] lv_nameAndValue = lv_cookie.split("=");
                    if (lv_nameAndValue != null && lv_nameAndValue.length > 1) {
                        BasicClientCookie lv_clientCookie = new BasicClientCookie(lv_nameAndValue[0],
                                lv_nameAndValue[1]);
                        lv_clientCookie.setDomain(cookieDomain);
                        lv_clientCookie.setPath(cookiePath);
                        Calendar lv_calendar = Calendar.getInstance();
                        lv_calendar.add(Calendar.MINUTE, 5);// 设置过期时间为5分钟
                        lv_clientCookie.setExpiryDate(lv_calendar.getTime());
                        lv_clientCookie.setVersion(0);
                        lv_result.addCookie(lv_clientCookie);
                    }
                }
            }
        }
        return lv_result;
    }

    //打开相册
    private void openGallery() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType(imageMimeType);
        startActivityForResult(intent, galleryRequest);
    }

    //拍照、相册选图或二维码扫描的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode != cameraRequest && requestCode != galleryRequest) {
            // qRCodeScannerImpl launches the scanner under audioRequest, so its result arrives
            // under this code.
            if (requestCode == audioRequest) {//二维码扫描结果
                String result = data.getStringExtra("result");
                if (result != null) {
                    // Escapes the text so it can sit inside the single-quoted JS string:
                    // backslashes are doubled first, so backslashes added later are not doubled
                    // again. Example: it's becomes it\'s. A null result becomes the text null in
                    // the call.
                    result = result.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                }
                callJSFunc("QRCodeLogin('" + result + "');");
            }
            return;
        }

        if (requestCode == galleryRequest) {
            Uri uri = data.getData();
            Uri contentUri = null;
            String selectedPath = null;
            if (mainActivity != null && uri != null) {
                // Document URIs from the system picker carry an id instead of a path. Each known
                // provider is mapped back to a filesystem path here.
                if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(mainActivity, uri)) {
                    if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                        String[] split = DocumentsContract.getDocumentId(uri).split(":");
                        // Document id "primary:DCIM/a.jpg" resolves to <external
                        // storage>/DCIM/a.jpg; other volumes leave the path null and end in the
                        // failure toast.
                        if ("primary".equalsIgnoreCase(split[0])) {
                            selectedPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                        }
                    } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                        String documentId = DocumentsContract.getDocumentId(uri);
                        Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(documentId));
                        selectedPath = UriPathResolver.queryPath(mainActivity, downloadUri, null, null);
                    } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                        // Id "image:42" picks the Images table and queries it with _id=42.
                        String[] split = DocumentsContract.getDocumentId(uri).split(":");
                        String mediaType = split[0];
                        if ("image".equals(mediaType)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(mediaType)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(mediaType)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        selectedPath = UriPathResolver.queryPath(mainActivity, contentUri, "_id=?", new String[]{split[1]});
                    }
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                        // For this provider the last path segment is used directly as the path.
                        selectedPath = uri.getLastPathSegment();
                    } else {
                        selectedPath = UriPathResolver.queryPath(mainActivity, uri, null, null);
                    }
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    selectedPath = uri.getPath();
                }
            }
            if (selectedPath == null || selectedPath.trim().length() == 0) {
                Toast.makeText(this, "图片路径获取失败，请重新选择", Toast.LENGTH_LONG).show();
                return;
            }
            imageFile = new File(selectedPath);
            String name = imageFile.getName();
            // JpgFileFilter decides whether the name is accepted; picks it rejects stop here and
            // nothing is uploaded.
            if (!new JpgFileFilter(this).accept(imageFile, name)) {
                Toast.makeText(this, "仅支持jpg格式的图片上传和识别，请重新选择", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Both the camera and gallery paths arrive here; an empty file, as from a cancelled
        // capture into the pre-created temp file, is not uploaded.
        if (imageFile != null && imageFile.exists() && imageFile.length() > 0L) {
            String path = imageFile.getPath();
            File uploadFile = new File(uploadImageDir, imageFile.getName());
            if (!uploadFile.exists()) {
                try {
                    File uploadDir = new File(uploadImageDir);
                    if (!uploadDir.exists()) {
                        uploadDir.mkdirs();
                    }
                    uploadFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    AppLogger.log("目录[" + uploadFile.getPath() + "]创建失败...");
                    // If the upload copy cannot be created, the original file is passed as the
                    // compression target.
                    uploadFile = imageFile;
                }
            }

            //先读取图片尺寸，再按比例压缩
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First decode reads only the dimensions without allocating pixels, so the sample size
            // can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactoryInstrumentation.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            // Landscape or square images scale against a width of 480, and portrait images taller
            // than 360 scale against 360. Examples: 1920x1080 gives 1920/480 = 4; 1080x1920 gives
            // 1920/360 = 5.33, truncated to 5; 300x200 gives 0, which is clamped to 1 below.
            int sampleSize = (int) (outWidth > outHeight && outWidth > 480.0F || outWidth >= outHeight
                    || !(outHeight > 360.0F) ? options.outWidth / 480.0F : options.outHeight / 360.0F);
            options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(path, options);
            if (bitmap == null || ImageCompressor.compress(bitmap, uploadFile) == null) {
                Toast.makeText(this, "图片压缩失败，请确认所选文件是否是合法jpg文件", Toast.LENGTH_LONG).show();
                return;
            }

            String picType;
            // Maps the page's numeric code to the upload type. Example: "0" gives front, "3" or
            // "99" gives signature, and "20" with pictureId "5" gives ade_5. Any other code,
            // including the finance_ and ine_ prefixes, is sent unchanged.
            if ("0".equalsIgnoreCase(imageType)) {
                picType = PIC_TYPE_FRONT;
            } else if ("1".equalsIgnoreCase(imageType)) {
                picType = PIC_TYPE_BACK;
            } else if ("2".equalsIgnoreCase(imageType)) {
                picType = PIC_TYPE_FACE;
            } else if ("3".equalsIgnoreCase(imageType) || "99".equalsIgnoreCase(imageType)) {
                picType = PIC_TYPE_SIGN_PIC;
            } else if ("4".equalsIgnoreCase(imageType)) {
                picType = PIC_TYPE_BANK;
            } else if ("17".equalsIgnoreCase(imageType)) {
                picType = PIC_TYPE_ATTR3;
            } else if ("18".equalsIgnoreCase(imageType)) {
                picType = PIC_TYPE_ATTR4;
            } else if ("19".equalsIgnoreCase(imageType)) {
                picType = PIC_TYPE_ATTR5;
            } else if ("20".equalsIgnoreCase(imageType)) {
                picType = PIC_TYPE_ATTR6 + "_" + pictureId;
            } else if (imageType.contains("finance_") || imageType.contains("ine_")) {
                picType = imageType;
            } else {
                picType = imageType;
            }
            // Cookies are rebuilt from cookieString on every upload, so each request gets a fresh
            // 5-minute expiry.
            imageUploader.upload(uploadFile, picType, createCookieStore(cookieString), uploadName);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 12:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择照片");
                builder.setItems(new String[]{"拍照", "相册"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int pos) {
                                if (pos == 0)//拍照
                                {
                                    checkPermissions(1);
                                } else {
                                    checkPermissions(3);
                                }
                            }
                        });
                return builder.create();

        }
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        int osVersion = Build.VERSION.SDK_INT;
        //判断系统要求，如果是4.3以下就提示
        if (osVersion <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AlertDialog osDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("您的系统版本过低，暂只支持android4.3及以上版本系统，谢谢。").setPositiveButton("知道了", new
                            OkDialogListener(this)).setOnKeyListener(new BackKeyListener
                            (this)).create();
            osDialog.show();
        } else {
            // 隐藏标题
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, // 保持屏幕常亮
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮

            //接收主工程传过来的包名信息
            String packName = getIntent().getStringExtra("packName");
            // Without a packName extra, resources are resolved from this app's own context;
            // otherwise from the given package.
            if (packName == null || "".equals(packName)) {
                ResourceHelper.init(getApplicationContext());//初始化
            } else {
                ResourceHelper.setPackageName(packName);//初始化
            }


            //初始化个外部的Handle和default值
            instance = this;
            context = this;
            mainActivity = this;
            certHandle = new CertHandle(context);
            jtoJHandle = new JtoJHandle(context);
            imageUploader = new ImageUploader(this);

            this.cookieDomain = ResourceHelper.getString(this, "R.string.crh_server_domain");
            this.cookiePath = ResourceHelper.getString(this, "R.string.crh_cookie_path");
            AppLogger.init(this);
            AppLogger.log("启动系统");


            //JtoJ外部工程点击要调用的方法
            jtoJHandle.setWvClientClickListener(new JtoJClickListener(this));


            //初始化主页的layout布局,添加闪屏logo
            RelativeLayout.LayoutParams bgLayoutParam = new RelativeLayout.LayoutParams(-1, -1);
            rootLayout = new RelativeLayout(this);
            rootLayout.setLayoutParams(bgLayoutParam);
            rootLayout.setBackgroundResource(ResourceHelper.getDrawableId("R.drawable.bg"));//闪屏背景

            setContentView(rootLayout);
            splashImage = new ImageView(this);

            RelativeLayout.LayoutParams tmpLayoutParam = new RelativeLayout.LayoutParams(-1, -2);
            tmpLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            splashImage.setLayoutParams(tmpLayoutParam);
            splashImage.setPadding(50, 0, 50, 0);
            splashImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The image starts fully transparent (alpha field is 0 here) and the -100 message
            // starts the fade steps that updateAlpha repeats.
            splashImage.setAlpha(this.alpha);

            rootLayout.addView(splashImage);


            //开始闪屏渐显
            handler.sendEmptyMessage(-100);


            //WebView网页---------start------------------------------
            String mobile = getIntent().getStringExtra("mobileNo");//地址栏中的mobileNo
            // Static fields keep the last non-null values across instances; a missing extra leaves
            // the earlier value in place.
            if (mobile != null)
                mobileNo = mobile;

            String ch = getIntent().getStringExtra("channel");//地址栏或者工程带过来的channel信息
            if (ch != null)
                channel = ch;

            //页面传值用户名密码
            String username = getIntent().getStringExtra("username");
            if (username != null)
                this.username = username;
            String password = getIntent().getStringExtra("password");
            if (password != null)
                this.password = password;

            //WebView网页开户结束后跳转的页面,一般默认是返回上一页
            String applicationName = getIntent().getStringExtra("nextActivityName");
            if (applicationName != null && !applicationName.trim().equals("")) {
                try {
                    // A class name that cannot be loaded is only logged and leaves toPageClass
                    // null, so finish then falls back to returning a result code.
                    this.toPageClass = Class.forName(applicationName);//直接通过反射获取像class.forName()这种路由跳转
                } catch (Exception exception) {
                    AppLogger.log("MainActivity 获取class异常："
                            + applicationName + "\n\t" + exception.getMessage());
                    exception.printStackTrace();
                }
            } else {
                this.toPageClass = null;
            }

            //开户对象接口
            Serializable handler = getIntent().getSerializableExtra("openAccountResponseHandler");
            // The caller may pass a Serializable callback object; anything that is not an
            // IOpenAccountResponseHandler is dropped.
            if (handler != null && handler instanceof IOpenAccountResponseHandler) {
                this.openAccountHandler = (IOpenAccountResponseHandler) handler;
            } else {
                this.openAccountHandler = null;
            }

            webView = new WebView(this);
            initWebView(webView);//初始化

            //初始化服务器相关参数
            String serverUrl = ResourceHelper.getString(this, "R.string.crh_server_domain");//开户网站的域名
            String serverPort = ResourceHelper.getString(this, "R.string.crh_server_port");//开户网站端口
            String isHttps = ResourceHelper.getString(this, "R.string.crh_video_ishttps");//是否是HTTPS

            if (serverPort == null || "".equals(serverPort.trim()))//如果没有端口就存个空的
                serverPort = "";
            else
                serverPort = ":" + serverPort;

            /**
             *  Https判断
             */
            String httpHead = "";
            if (isHttps.equals("1") == true) {
                httpHead = "https://";
            } else {
                httpHead = "http://";
            }

            String url = httpHead + serverUrl + serverPort;
            this.webUrl = url + "/indexnew?checkBrokerIdFlag=false&registerWay=5&sdkVersion=20180801";
            String brokerId = getIntent().getStringExtra("brokerId");//经济号信息
            // finish() only schedules the close, so the rest of this method still runs and loads
            // the page.
            if (brokerId == null)
                finish();
            else
                this.webUrl = this.webUrl + "&brokerId=" + brokerId;

            // This local variable hides the static mobileNo, and reads the "mobile" extra rather
            // than "mobileNo".
            String mobileNo = getIntent().getStringExtra("mobile");//地址栏传来的mobile
            if (mobileNo != null)
                this.webUrl = this.webUrl + "&mobile=" + mobileNo;

            // 渠道号
            String urlChannel = getIntent().getStringExtra("channel");//地址栏传来的channel
            if (urlChannel != null)
                this.webUrl = this.webUrl + "&channel=" + urlChannel;

            this.webView.loadUrl(this.webUrl);
            // The two JS bridges are visible to the page as window.jtoJHandle and window.reset;
            // ResetHandler receives the same URL.
            this.webView.addJavascriptInterface(this.jtoJHandle, "jtoJHandle");
            ResetHandler resetHandler = new ResetHandler(this.webView, this, this.webUrl);
            this.webView.addJavascriptInterface(resetHandler, "reset");
            // WebView网页end

        }

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    //创建progressDialog
    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(false);
    }

    //显示进度条
    public void showProgressDialog(String str) {
        // Lazily creates the dialog, so callers need no setup; the message is updated even when
        // the dialog is already showing.
        if (this.progressDialog == null) {
            createProgressDialog();
        }
        this.progressDialog.setMessage(str);
        if (this.isFinishing() == false && this.progressDialog.isShowing() == false) {
            this.progressDialog.show();
        }
    }

    //取消进度条
    public void dismissProgressDialog() {
        // Dismisses only while the activity is alive and the dialog is visible, so calls after
        // finish or repeated calls do nothing.
        if (this != null && this.finished == false && this.progressDialog != null
                && this.progressDialog.isShowing() == true && this.isFinishing() == false) {
            this.progressDialog.dismiss();
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void initWebView(WebView view) {

        view.setLayoutParams(new RelativeLayout.LayoutParams
                (-1, -1));
        WebSettings settings = view.getSettings();
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        this.cacheDir = getApplicationContext().getDir("cache", 0).getPath();
        settings.setAppCachePath(this.cacheDir);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        this.webViewClient = new MainWebViewClient(this);
        MainWebViewClient client = this.webViewClient;
        // The parameter is declared as WebView, so the client is attached through the
        // instrumentation helper.
        if (!(view instanceof WebView)) {
            view.setWebViewClient(client);
        } else {
            WebViewInstrumentation.setsetWebViewClient(
                    view, client);
        }
        view.setScrollBarStyle(33554432);
        view.setWebChromeClient(new WebChromeClientImpl(this));

    }

    /**
     * 判断当前界面是否是桌面
     */
    public boolean isHome() {

        // Collects every package that answers the HOME intent and reports true when the top
        // activity of the most recent task belongs to one of them.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<String> homeList = new ArrayList<String>();
        PackageManager mPackageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> mResolveInfo = mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : mResolveInfo) {
            homeList.add(resolveInfo.activityInfo.packageName);
            System.out.println(resolveInfo.activityInfo.packageName);
        }

        // 获取当前最上层的app的包名
        ActivityManager.RunningTaskInfo mRunningTaskInfo = mActivityManager.getRunningTasks(1).get(0);
        String packageName = mRunningTaskInfo.topActivity.getPackageName();
        if (homeList.contains(packageName)) {
            return true;
        }
        return false;
    }


    //调用js的方法
    public void callJSFunc(String str) {
        // Example: "QRCodeLogin('abc');" becomes "javascript:QRCodeLogin('abc');", which
        // JsCallbackRunnable runs on cwjHandler's thread.
        StringBuffer stringbuffer = new StringBuffer("javascript:");
        stringbuffer.append(str);
        this.cwjHandler.post(new JsCallbackRunnable(this,
                stringbuffer));
        this.webView.clearHistory();
    }

    //检测版本
    public void checkVersion(final String src) {
        // Storage is requested (type 0) before the check is posted; the check itself does not wait
        // for the grant result.
        checkPermissions(0);
        this.cwjHandler.post(new VersionCheckRunnable(this, src));
    }

    //清除cookie
    @SuppressWarnings("deprecation")
    public void clearCookieImpl() {
        this.cwjHandler.post(new ClearCookieRunnable(this));
    }

    //finish方法
    @Override
    public void finish() {
        // Marks the activity as closing first, so the dialog and video code stop doing UI work.
        ActivityInfo.finishActivity(getClass().getName());

        this.finished = true;
        if (this.toPageClass != null) {
            Intent intent = new Intent(this, this.toPageClass);//跳转到指定的页面
            // Carries the username and password extras received in onCreate on to the next page.
            intent.putExtra("username", this.username);    //用户名密码带到下个页面去
            intent.putExtra("password", this.password);
            startActivity(intent);
        } else {
            // Result code 1111 when exitAfterSuccess is set, 2222 otherwise.
            this.setResult(this.exitAfterSuccess == true ? 1111 : 2222);//结束则带值过去
        }
        super.finish();
    }

    //获取设备MAC地址
    public String getMacAddr() {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiManager == null) {
                wifiInfo = null;
            } else {
                wifiInfo = wifiManager.getConnectionInfo();
            }
            if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getMacAddress()))
                return "000000000000";
            return wifiInfo.getMacAddress().replace(":", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "000000000000";
    }

    //点击事件
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        MethodInfo.onClickEventEnd();
    }

    //权限申请的回调
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissionsArray, int[]
            grantResults) {
        switch (requestCode) {
            case galleryRequest://相册
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storageGranted = true;
                    return;
                }
                // A storage grant under galleryRequest only records the flag; nothing is opened.
                break;
            case cameraRequest: //拍照
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraGranted = true;
                    // When checkPermissions asked only for storage under this code, index 0 is
                    // storage rather than camera; the camera was already granted in that case, so
                    // both flags end up true.
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionsArray[0])) {
                        storageGranted = true;
                    }
                }
                // Index 1 exists only for the two-permission request [CAMERA, storage].
                if (grantResults.length >= 2) {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        storageGranted = true;
                    }
                }
                if (cameraGranted && storageGranted) {
                    openCamera(imageType);
                } else {
                    Toast.makeText(this, "SD卡或相机未授权", Toast.LENGTH_SHORT).show();
                }
                return;
            case audioRequest://录音
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    audioGranted = true;
                    // Audio alone was requested, so the video request only runs if storage and
                    // camera were granted earlier.
                    if (storageGranted && cameraGranted) {
                        wvHasClickEnventImpl(map);
                        return;
                    }
                }
                break;
            case audioPermissionRequest:
                // Array length tells which combination was requested: 3 is [storage, camera,
                // audio]; 2 is [camera, audio] with storage already granted, or [storage, camera]
                // with audio already granted; 1 is a single camera or storage entry.
                if (grantResults.length == 3) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        storageGranted = true;
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        cameraGranted = true;
                    }
                    if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        audioGranted = true;
                    }
                } else if (grantResults.length == 2) {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        audioGranted = true;
                    }
                    // Index 0 is treated as covering both storage and camera, because whichever of
                    // them was not requested was already granted when the request was built.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        storageGranted = true;
                        cameraGranted = true;
                    }
                } else if (grantResults.length == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        storageGranted = true;
                        cameraGranted = true;
                    }
                }

                // The flags may also be true from earlier callbacks, so a partial grant now can
                // still complete the set.
                if (storageGranted && audioGranted && cameraGranted) {
                    wvHasClickEnventImpl(map);
                } else {
                    Toast.makeText(this, "SD卡，相机或音频未授权", Toast.LENGTH_SHORT).show();
                }

                return;
            // Storage was requested under this code by the gallery flow (type 3), so a grant opens
            // the gallery straight away.
            case storageRequest://SD卡
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storageGranted = true;//读写SD卡
                    openGallery();//打开相册
                    return;
                } else {
                    Toast.makeText(this, "SD卡未授权", Toast.LENGTH_SHORT).show();
                    return;
                }
            case qrCameraRequest://拍照
                // The QR flow needs only the camera, so a grant starts the scanner directly.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraGranted = true;//打开相机
                    qRCodeScannerImpl();
                    return;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissionsArray, grantResults);
        }
    }

    //启动一个已经存在的Activity后调用。在重新显示此界面前调用。
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
    }

    //继续一个Activity时调用。在onRestart方法后调用。
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    //启动一个新的Activity时调用。在onResume方法前调用。
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    //界面不可见时调用
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    // 返回键拦截，弹出退出确认框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog exitConfirmDialog = new AlertDialog.Builder(this).create();
            exitConfirmDialog.setTitle("温馨提示");
            exitConfirmDialog.setMessage("是否要退出开户流程？");
            exitConfirmDialog.setButton("是", this.exitClickListener);
            exitConfirmDialog.setButton2("否", this.exitClickListener);
            exitConfirmDialog.show();
        }
        return false;
    }


    //打开进行二维码扫描
    public void qRCodeScannerImpl() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, audioRequest);
    }

    //刷新主界面
    public void refreshMainView() {
        // Sets the flag before sending message 102, so the handler sees it when it runs.
        this.mainViewRefreshed = true;
        handler.sendEmptyMessage(102);
    }

    //调用Scheme的方法
    public void schemeCallBack() {
        // Opens "<schemeName>://" in another app when a scheme name is set; an empty name does
        // nothing.
        if (!this.schemeName.equals("")) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.schemeName + "://")));
        }
    }

    //返回JS的方法
    public void wvHasClickEnventImpl(Map params) {
        int type = Integer.parseInt((String) params.get("type"));
        // 1.证书签名检测
        if (type == 9) {
            AppLogger.log("MainActivity 检测SN操作：" + params.get("sn"));
            String sn = (String) params.get("sn");
            String callback = (params.get("callback") == null
                    || "".equals(params.get("callback"))) ? "APP_cert.certSignCallBack"
                    : (String) params.get("callback");

            String result = this.certHandle.checkSn(sn);
            cwjHandler.post(new CertSignCheckCallback(this, callback, result));
        }
        // 2.设置证书密码
        else if (type == 6) {
            String result = this.certHandle.setPassword((String) params.get("pass"));
            String callback = (params.get("callback") == null
                    || "".equals(params.get("callback"))) ? "APP_cert.setPassCallBack"
                    : (String) params.get("callback");

            cwjHandler.post(new CertPasswordRunnable(this, callback, result));
        }
        // 3.证书签名
        else if (type == 8) {
            AppLogger.log("MainActivity 私钥签名操作：" + params.get("sn"));
            String source = (String) params.get("text");
            String sn = (String) params.get("sn");
            String callback = (params.get("callback") == null
                    || "".equals(params.get("callback"))) ? "APP_cert.certSignCallBack"
                    : (String) params.get("callback");

            String sign = this.certHandle.sign(sn, source);
            String errCode = "";
            // Maps sign's return to a code for the page: "-101" gives -3; "-102", "-103" or null
            // give -2; anything else is treated as a signature and gives 0.
            if ("-101".equals(sign)) {
                errCode = "-3";
            } else if ("-102".equals(sign)) {
                errCode = "-2";
            } else if ("-103".equals(sign)) {
                errCode = "-2";
            } else if (sign == null) {
                errCode = "-2";
            } else {
                errCode = "0";
            }

            cwjHandler.post(new CertSignCallback(this, callback, errCode, sign));
        }
        // 4.保存证书
        else if (type == 7) {
            AppLogger.log("MainActivity 保存证书操作 sn：" + params.get("sn"));
            String sn = (String) params.get("sn");
            String cert = (String) params.get("cert");

            this.certHandle.saveCert(sn, cert);
            // CertSaveCallback takes no result, so the save outcome is not passed to the page
            // here.
            cwjHandler.post(new CertSaveCallback(this));
        }
        // 5.視頻開戶
        else if (type == 3) {
            // userId and empNo must be numeric strings; anything else makes valueOf throw before
            // the intent is built.
            int videoId = Integer.valueOf((String) params.get("userId"));
            int empId = Integer.valueOf((String) params.get("empNo"));

            String serverAddress = (String) params.get("videoServer");
            String portStr = (String) params.get("videoPort");
            String roomIdStr = (String) params.get("roomId");
            String roomPwd = (String) params.get("pwd");


            Intent videoIntent = new Intent();
            videoIntent.putExtra("userId", videoId);
            videoIntent.putExtra("empId", empId);

            if (serverAddress == null || "".equals(serverAddress)) {
                videoIntent.putExtra("videoServer", "");
            } else {
                videoIntent.putExtra("videoServer", serverAddress);
            }
            if (portStr == null || "".equals(portStr)) {
                // Missing or empty port and room id are sent as 0, and a missing server as an
                // empty string.
                videoIntent.putExtra("videoPort", 0);
            } else {
                videoIntent.putExtra("videoPort", Integer.valueOf(portStr));
            }
            if (roomIdStr == null || "".equals(roomIdStr)) {
                videoIntent.putExtra("roomId", 0);
            } else {
                videoIntent.putExtra("roomId", Integer.valueOf(roomIdStr));
            }
            if (roomPwd == null || "".equals(roomPwd)) {
                // An empty password only shows a toast; the video activity is still started,
                // without a pwd extra.
                Toast.makeText(this, "服务器错误，密码为空，请联系开户公司，谢谢。", Toast.LENGTH_LONG).show();
            } else {
                videoIntent.putExtra("pwd", roomPwd);
            }

            videoIntent.setClass(this, VideoActivity.class);

            if (this.finished == false) {
                startActivity(videoIntent);
            }
            // The transition is applied even when the video activity was not started.
            overridePendingTransition(ResourceHelper.getAnimId("R.anim.fade"), ResourceHelper.getAnimId("R.anim.hold"));
        }
    }


    //闪屏渐显，每30毫秒更新一次透明度
    public void updateAlpha() {
        this.alpha += 5;
        if (this.alpha >= 255) {
            this.alpha = 255;
            this.alphaFinished = true;
            return;
        }
        handler.sendEmptyMessageDelayed(-100, 30);
    }

    /**
     * Set by refreshMainView before message 102 is sent.
     */
    boolean mainViewRefreshed = false;  // 老的activity切换主layout的标识
    boolean alphaFinished = false;      // 闪屏结束标识
    int alpha = 0;                              // 闪屏层alpha值
    String webUrl = "";                         // 开户地址栏的链接
    /**
     * Shared by both buttons of the exit confirmation dialog built in onKeyDown.
     */
    DialogInterface.OnClickListener exitClickListener = new ExitDialogListener(this);  // 点击退出开户流程
    String username;
    String password;
    /**
     * Chooses between result codes 1111 and 2222 in finish when no next page is set.
     */
    boolean exitAfterSuccess = false;
    /**
     * Drives the splash fade (-100) and the main view refresh (102); separate from cwjHandler.
     */
    Handler handler = new ActivityHandler(this);


    /**
     * Static, so it returns the last value set by any instance or setMobileNo, and null if none
     * was ever set.
     */
    public static String getMobileNo() {
        return mobileNo;
    }

    public static void setMobileNo(String mobileNo1) {
        mobileNo = mobileNo1;
    }

}
