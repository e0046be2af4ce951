/*
 * Static helpers that turn push-notification data into app behaviour. They parse a notification's
 * URI query into a PbNotificationBean and show an in-app dialog while the app is in the
 * foreground. They also build the Intent that opens PbFirstMainActivity with extras chosen by
 * message type, and remove system notifications that arrive while the app is open. "Foreground"
 * here means the app is in front and the top activity is not PbStartupActivity. The XG receiver
 * calls them in this order: cancel the notification, parse the URI, then try the popup.
 */
package com.galrero.pbmobile.ytz;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationWrapper;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PbYTZNotificationManager {

    private static final String TAG = "接收通知";

    /**
     * Extra key and value that getIntent always puts, so the opened activity can tell it was
     * started from a notice.
     */
    public final static String FROM_YUN_NOTICE_KEY = "fromYunNotice";
    public final static String FROM_YUN_NOTICE_VALUE = "YUN_NOTICE";
    /**
     * Extra key that holds a target page URL, set only for type 8 and type 3 messages that carry a
     * non-empty url.
     */
    public final static String FROM_YUN_NOTICE_URL = "fromYunNoticeUrl";

    /**
     * The startup screen counts as background, so popups and cancellations wait until the app has
     * left it.
     */
    public static boolean isForeground(Context context){
        return PbActivityUtils.isForeground(context) && !(PbActivityStack.getInstance().currentActivity() instanceof PbStartupActivity);
    }

    /**
     * Returns null when the uri is null, when "k" is missing, or when "k" has fewer than two
     * comma-separated parts. For example, k="123,4" gives msgId "123" and msgType 4, and any
     * further parts are ignored. "l" is converted to the platform int. "p", url, title and content
     * are passed on unchanged.
     */
    public static PbNotificationBean getNofiBeanFromUrl(Uri uri){
        Log.d("通知消息getNofiBeanFromUrl","URL = " + uri);
        if(uri==null){
            return null;
        }
        String k=uri.getQueryParameter("k");
        String p=uri.getQueryParameter("p");
        String l=uri.getQueryParameter("l");
        String url=uri.getQueryParameter("url");
        String title=uri.getQueryParameter("title");
        String content=uri.getQueryParameter("content");
        Log.d("通知消息getNofiBeanFromUrl","k = "+k+"\n l = "+l+"\n p = "+p+"\n url = "+url+"\n title="+title+"\n content="+content);
        if (k==null){
            return null;
        }
        String[] fs=k.split(",");
        if (fs.length<2){
            return null;
        }
        String msgId=fs[0];
        int msgType= PbSTD.StringToInt(fs[1]);
        int platform = PbSTD.StringToInt(l);
        return new PbNotificationBean(msgId, p, msgType, title,content, platform,url);
    }

    /**
     * Returns true only if the dialog was actually shown. That needs both arguments non-null,
     * needPopup set, the app in the foreground, and PbYTZUtils not reporting the message as
     * already triggered.
     */
    public static boolean showPopwindow(Context context, PbNotificationBean bean){
        if (context == null || bean == null){
            return false;
        }

        if (!bean.needPopup) {
            return false;
        }

        if (isForeground(context)) {
            if (PbYTZUtils.isMessageTrigged(String.valueOf(bean.msgId))) {
                return false;
            } else {
                PbNotificationWrapper notificationWrapper = new PbNotificationWrapper(context, bean);
                notificationWrapper.showDialog();
                return true;
            }
        }

        return false;
    }

    public static Intent getIntent(Context context, PbNotificationBean bean){
        if (context == null || bean == null){
            return null;
        }

        // Passes the numeric id and type as strings and the bean's platform as attr, so the type
        // is never null on this path.
        return getIntent(context, String.valueOf(bean.msgId), String.valueOf(bean.msgTypeInt), bean, bean.platform, bean.url);
    }

    @NonNull
    public static Intent getIntent(Context context, String id, String type, PbNotificationBean bean, int attr, String url) {
        Intent openIntent = new Intent(context, PbFirstMainActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("yunMsgType", type);
        bundle.putString(FROM_YUN_NOTICE_KEY, FROM_YUN_NOTICE_VALUE);
        if (type.equalsIgnoreCase(String.valueOf(4))) { //条件单
            if(attr==1) {
                bundle.putString("yunTradeType", "web0/modules/condition/index.html#/mobileList/1");
            } else if(attr==2){
                bundle.putString("yunTradeType", "web0/modules/condition/index.html#/pcList/2");
            }
            bundle.putSerializable("yunTradeBean",PbYTZUtils.generateStockRecordObject(bean));
        } else if (type.equalsIgnoreCase(String.valueOf(6))) { //止盈止损
            if(attr==1){
                bundle.putString("yunTradeType", "web0/modules/stopProfit/index.html#/mobileList/1");
            } else if(attr==2){
                bundle.putString("yunTradeType", "web0/modules/stopProfit/index.html#/pcList/2");
            }
            bundle.putSerializable("yunTradeBean",PbYTZUtils.generateStockRecordObject(bean));
        } else if (type.equalsIgnoreCase(String.valueOf(5))) {

            bundle.putSerializable("yunTradeBean",PbYTZUtils.generateStockRecordObject(bean));

        } else if (type.equalsIgnoreCase(String.valueOf(8))) { //客服
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(FROM_YUN_NOTICE_URL, url);
                Log.d("onTextMessage", " kf: " + url);
            }
        } else if (type.equalsIgnoreCase(String.valueOf(3))) { //产品信息
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(FROM_YUN_NOTICE_URL, url);
                Log.d("onTextMessage", " product info: " + url);
            } else {

                String openUrl = "web1/modules/message/view/detail.html?";

                // Appends "id&type", e.g. id "77" and type "3" give
                // "web1/modules/message/view/detail.html?77&3". If id is empty nothing is
                // appended, even when type is set.
                openUrl = openUrl.concat(TextUtils.isEmpty(id) ? "" : id.concat("&").concat(TextUtils.isEmpty(type) ? "" : type));
                bundle.putString("url", openUrl);

            }
        } else if (type.equalsIgnoreCase(String.valueOf(2))) {  //公告

            String openUrl = "web1/modules/message/view/detail.html?";
            // Same detail-page URL as the type 3 fallback. Type 2 always uses it and ignores any
            // url argument.
            openUrl = openUrl.concat(TextUtils.isEmpty(id) ? "" : id.concat("&").concat(TextUtils.isEmpty(type) ? "" : type));
            bundle.putString("url", openUrl);
            Log.d("onTextMessage", " notice: " + openUrl);

        } else if (type.equalsIgnoreCase(String.valueOf(1))) {

        }

        // The extras are attached even when no branch matched, so the activity always receives the
        // type and the source marker.
        openIntent.putExtras(bundle);
        return openIntent;
    }

    /**
     * Removes the status-bar notification only while the app is in the foreground and the id is
     * non-zero. In the background the notification stays so the user can tap it.
     */
    public static void cancelForegroundNotifi(Context context, int notifiId) {
        if (isForeground(context)) {//只在前台才会发生
            Log.d("接收通知", "cancelForegroundNotifi: " + notifiId);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifiId != 0) {
                notificationManager.cancel(notifiId);
            }
        }
    }

    /**
     * Same foreground check, but clears the notification through MiPushClient and has no zero-id
     * check.
     */
    public static void cancelForegroundNotifiForXM(Context context, int notifiId) {
        if (isForeground(context)) {//只在前台才会发生
            Log.d("接收通知", "cancelForegroundNotifi: " + notifiId);
            MiPushClient.clearNotification(context, notifiId);
        }
    }
}
