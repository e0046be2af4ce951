/*
 * Shares to Weibo through the Sina Weibo SDK. The constructor takes the bean and its context. Each
 * doShare creates a fresh API object, registers the app when the environment check passes, and
 * attaches a download listener if the Weibo client is missing. It then builds one
 * SendMessageToWeiboRequest whose message is a web page, plain text or screenshot image, chosen
 * from the bean's type and shareUrl, and sends it.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;

@Instrumented
public class PbWeiBoShare implements PbShareInterface<PbShareDataInterface.WeiboDataBean> {
    PbShareDataInterface.WeiboDataBean dataBean;
    Context context;
    IWeiboShareAPI weiboApi;

    private static final int THUMBNAIL_SIZE = 150;

    /**
     * 需外部传入数据model
     */
    public PbWeiBoShare(PbShareDataInterface.WeiboDataBean dataBean) {
        this.dataBean = dataBean;
        // The context is read from the bean once, here, and used for the API and the toast; later
        // changes to the bean's context are not seen.
        this.context = dataBean.context;
    }


    @Override
    public void doShare() {
        // 创建微博分享接口实例
        weiboApi = WeiboShareSDK.createWeiboAPI(context, dataBean.appid);

        if (weiboApi.checkEnvironment(true)) {
            weiboApi.registerApp();
        }
        // 如果未安装微博客户端，设置下载微博对应的回调
        if (!weiboApi.isWeiboAppInstalled()) {
            // The listener only reacts to a cancelled download, with a toast; the request below is
            // still built and sent either way.
            weiboApi.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(context, "download WeiBo Please!", Toast.LENGTH_SHORT).show();
                }
            });
        }

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用 transaction 唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        WeiboMessage msg = new WeiboMessage();

        // A web page needs type 0 and a non-empty shareUrl; type 0 with an empty shareUrl falls to
        // the screenshot branch, while type 1 sends text.
        if (dataBean.shareUrl != null && !dataBean.shareUrl.isEmpty() && dataBean.type == 0) {
            WebpageObject webpageObject = new WebpageObject();
            webpageObject.identify = Utility.generateGUID();
            webpageObject.title = dataBean.title;
            webpageObject.description = dataBean.content;
            // The thumbnail comes from the first entry of imageLocalPath, so this branch needs
            // that list to be non-empty and its file decodable; it is scaled to 150 by 150.
            Bitmap bmp = BitmapFactoryInstrumentation.decodeFile(dataBean.imageLocalPath.get(0));
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
            bmp.recycle();
            webpageObject.setThumbImage(thumbBmp);
            webpageObject.actionUrl = dataBean.shareUrl;
            webpageObject.defaultText = dataBean.title;
            msg.mediaObject = webpageObject;
        } else if (dataBean.type == 1) {
            TextObject textObject = new TextObject();
            textObject.text = dataBean.content;
            msg.mediaObject = textObject;
        } else {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(BitmapFactoryInstrumentation.decodeFile(PbScreenUtils.screenshot()));
            msg.mediaObject = imageObject;
        }

        request.message = msg;

        // 发送请求消息到微博，唤起微博分享界面
        weiboApi.sendRequest(request);

    }

    @Override
    public PbShareDataInterface.WeiboDataBean getDataBean() {
        return dataBean;
    }


    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 100; the input bitmap is recycled
        // after compression when needRecycled is true.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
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
}
