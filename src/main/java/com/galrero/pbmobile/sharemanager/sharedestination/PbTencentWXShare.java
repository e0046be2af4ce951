/*
 * Shares to WeChat through its open SDK, either to a chat or to the timeline. doShare sets up one
 * static IWXAPI, created once for the whole process from the first bean's appid and the global
 * application context, then checks that WeChat is installed. It picks the scene from desType and
 * reports 1 to the callback, and sendWxMessage then builds a WXMediaMessage from contentType and
 * sends it. The static setCallBack passes an incoming intent to that same API, so it only works
 * after some doShare has created it.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareCallBackInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

@Instrumented
public class PbTencentWXShare implements PbShareInterface<PbShareDataInterface.WxDataBean> {

    private PbShareDataInterface.WxDataBean dataBean;
    private static IWXAPI wxApi;
    private PbShareCallBackInterface callBack;

    private static final int THUMBNAIL_SIZE = 150;

    /**
     * Kept between calls: a desType other than "0" or "1" leaves whatever scene the previous share
     * set, starting at 0.
     */
    private int scene = 0;

    /**
     * 需外部传入数据model
     */
    public PbTencentWXShare(PbShareDataInterface.WxDataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * After this the bean is null, so a later doShare on this instance dereferences null and
     * getDataBean returns null.
     */
    public void clearData() {
        dataBean.activity = null;
        dataBean = null;
    }

    @Override
    public void doShare() {
        registerApi(dataBean.activity);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(dataBean.activity, "请先安装微信!", Toast.LENGTH_SHORT).show();
            if (callBack != null)
                callBack.onItemClick(this, dataBean.desType, 0);
            return;
        } else {
            // For a desType other than "0" or "1" no callback is made, yet the message below is
            // still sent.
            switch (dataBean.desType) {
                case "0":
                    scene = SendMessageToWX.Req.WXSceneSession;
                    if (callBack != null)
                        callBack.onItemClick(this, "0", 1);
                    break;
                case "1":
                    scene = SendMessageToWX.Req.WXSceneTimeline;
                    if (callBack != null)
                        callBack.onItemClick(this, "1", 1);
                    break;
                default:
                    break;
            }
            sendWxMessage();
        }
    }

    @Override
    public PbShareDataInterface.WxDataBean getDataBean() {
        return dataBean;
    }

    private void registerApi(Activity activity) {
        // Only the first call in the process creates and registers the API; later beans with a
        // different appid reuse it unchanged, and the activity argument is not used.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(PbGlobalData.getInstance().getContext(), dataBean.appid, true);
            wxApi.registerApp(dataBean.appid);
        }


    }

    /**
     * 发送微信消息
     */
    private void sendWxMessage() {
        boolean resultFlag = false;
        WXMediaMessage msg = new WXMediaMessage();
        // A null contentType throws NullPointerException at this string switch. Java matches case
        // labels by value, not position, so "2" and "3" still reach their own cases even though
        // default sits above them. Any other value, such as "5", takes the screenshot path.
        switch (dataBean.contentType) {
            case "0":           // 链接
                if (TextUtils.isEmpty(dataBean.shareUrl)) {
                    Toast.makeText(dataBean.activity, "网页连接不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                WXWebpageObject mediaUrl = new WXWebpageObject();
                mediaUrl.webpageUrl = dataBean.shareUrl;
                msg.mediaObject = mediaUrl;
                // Without a title, the URL itself is shown as the title.
                msg.title = TextUtils.isEmpty(dataBean.title) ? dataBean.shareUrl : dataBean.title;
                msg.description = TextUtils.isEmpty(dataBean.content) ? "点击查看" : dataBean.content;

                // The thumbnail is the app icon scaled to 150 by 150 and stored as JPEG bytes.
                Bitmap bmp = BitmapFactoryInstrumentation.decodeResource(dataBean.activity.getResources(), R.drawable.pb_icon);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
                bmp.recycle();
                msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图

                break;
            case "1":           // 手机截屏
            default: {
                String screenPicPatch = PbScreenUtils.screenshot();

                Bitmap bmp2 = BitmapFactoryInstrumentation.decodeFile(screenPicPatch);
                // If the screenshot file cannot be decoded, the share stops here without sending a
                // request.
                if (bmp2 == null) return;
                msg.mediaObject = new WXImageObject(bmp2);

                Bitmap thumbBmp2 = Bitmap.createScaledBitmap(bmp2, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
                bmp2.recycle();
                msg.thumbData = bmpToByteArray(thumbBmp2, true);  // 设置缩略图

                int thumbLength2 = msg.thumbData.length;

                break;
            }
            case "2": {
                String shareString = dataBean.createBigImg();

                // An empty path from createBigImg, or a file that cannot be decoded, ends the
                // share before any request is made.
                if (TextUtils.isEmpty(shareString)) return;
                Bitmap b3 = BitmapFactoryInstrumentation.decodeFile(shareString);
                if (b3 == null) return;
                msg.mediaObject = new WXImageObject(b3);
                Bitmap Thumb3 = Bitmap.createScaledBitmap(b3, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
                b3.recycle();
                msg.thumbData = bmpToByteArray(Thumb3, true);  // 设置缩略图
                int thumbLength = msg.thumbData.length;
                break;
            }

            case "3":           // 分享文字
                WXTextObject textObj = new WXTextObject();
                textObj.text = dataBean.content;
                msg.mediaObject = textObj;
                msg.description = dataBean.content;
                break;

        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the transaction id, so two requests in the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // 调用api接口发送数据到微信
        resultFlag = wxApi.sendReq(req);
        // A false return from sendReq only shows a retry toast; the callback is not told.
        if (!resultFlag) {
            Toast.makeText(dataBean.activity, "分享失败，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 把bitmap压缩为JPEG字节数组
     *
     * @param bmp                   bitmap
     * @param needRecycled          是否要回收
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycled) {
        // Compresses to JPEG at quality 50 into memory. When needRecycled is true the input bitmap
        // is recycled after compression, since the bytes already sit in the stream. A failure
        // while closing the stream is only printed.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, output);//将Bitmap压缩成JPG

        if (needRecycled) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void setCallBack(IWXAPIEventHandler handler, Intent intent) {
        wxApi.handleIntent(intent, handler);
    }
}
