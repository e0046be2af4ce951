/*
 * Holds the upload address the page last set and sends each picture with AsyncHttpClient. It puts
 * the file and picType into a multipart form, uses the cookie store the caller passes, and shows a
 * wait dialog. On the answer it dismisses the dialog and calls the page's uploadCallBack with
 * escaped arguments; a failure calls it too, with an empty answer, so once a request is sent the
 * page always hears back.
 */
package com.beldavia.app.sjkh.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.beldavia.app.sjkh.MainActivity;
import com.beldavia.app.sjkh.common.AppLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;

/**
 * Posts a picture, as a multipart form with its kind, to the address the page gave, with the
 * page's cookies, and hands the server's answer to the page's uploadCallBack(picType, answer).
 */
public class ImageUploader {

    /** The form field of the file when the page names none. */
    private static final String DEFAULT_FILE_FIELD = "file";

    private final MainActivity activity;
    /**
     * Null until setUploadUrl; it stays set for later uploads until replaced.
     */
    private String uploadUrl;

    public ImageUploader(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets where the next pictures go, as the page gave it.
     */
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void upload(File file, final String picType, CookieStore cookieStore, String uploadName) {
        // With no address nothing is sent, no wait dialog is shown, and the page gets no
        // uploadCallBack; only the user sees a toast.
        if (TextUtils.isEmpty(uploadUrl)) {
            AppLogger.log("ImageUploader 页面未给出上传地址");
            Toast.makeText(activity, "上传地址为空，无法上传照片", Toast.LENGTH_LONG).show();
            return;
        }
        RequestParams params = new RequestParams();
        try {
            // Putting a File throws FileNotFoundException when it is missing; the upload is then
            // dropped after a log line, with no dialog, toast or callback.
            params.put(TextUtils.isEmpty(uploadName) ? DEFAULT_FILE_FIELD : uploadName, file, "image/jpeg");
        } catch (FileNotFoundException e) {
            AppLogger.log("ImageUploader 照片不存在：" + file.getPath());
            return;
        }
        params.put("picType", picType);

        AsyncHttpClient client = new AsyncHttpClient();
        // The cookies sent come only from the store passed in.
        client.setCookieStore(cookieStore);
        activity.showProgressDialog("正在上传照片，请稍等...");
        client.post(activity, uploadUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                activity.dismissProgressDialog();
                // Both arguments go through escape, e.g. the answer it's ok becomes it\'s ok
                // inside the quotes, so the call stays valid script.
                activity.callJSFunc("uploadCallBack('" + escape(picType) + "','" + escape(responseString) + "');");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                activity.dismissProgressDialog();
                AppLogger.log("ImageUploader 上传失败：" + statusCode + " " + throwable);
                Toast.makeText(activity, "照片上传失败，请重试", Toast.LENGTH_LONG).show();
                // The empty second argument tells the page the upload failed.
                activity.callJSFunc("uploadCallBack('" + escape(picType) + "','');");
            }
        });
    }

    /**
     * text as the inside of a single-quoted JavaScript string.
     */
    private static String escape(String text) {
        // null becomes an empty argument, so the quotes around it still match.
        if (text == null) {
            return "";
        }
        // Backslashes are doubled first so those added before quotes and line breaks are not
        // doubled again; e.g. a\b'c becomes a\\b\'c.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
