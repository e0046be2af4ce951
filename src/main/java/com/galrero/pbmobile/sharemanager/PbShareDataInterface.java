/*
 * Defines the destination and content-type codes and the accessors that every share target
 * exposes, plus the data beans that carry one share request. BaseShareDataBean holds the common
 * fields and implements each accessor by returning the matching field. Its subclasses mark which
 * destination a request is for; the share manager picks a handler from the bean's class.
 * createBigImg turns the base64 image in bigImageString into a PNG file on external storage and
 * returns that file's path, or an empty string if any step fails.
 */
package com.galrero.pbmobile.sharemanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/***
 * 分享数据的 bean 实体,可以看到都有一些共有的属性
 *
 */
public interface PbShareDataInterface {

    String QQ = "QQ";

    String WX = "微信";

    String WX_FRIEND = "朋友圈";

    String TYPE_DES_WX_TOFRIEND = "0"; // 微信：好友
    String TYPE_DES_WX_CONNECTION = "1"; // 微信: 朋友圈

    String TYPE_DES_QQ_TOFRIEND = "2"; // QQ：好友


    String TYPE_DES_WEIBO = "3"; // 微博


    String TYPE_CONTENT_URL = "0";// 内容类型：url分享（包括文字+图片logo+链接）

    String TYPE_CONTENT_SCREENSHOT = "1";// 内容类型：截图

    String TYPE_CONTENT_IMAGE = "2"; // 内容类型：图片

    String TYPE_CONTENT_WORD = "3"; // 内容类型：单纯文本，纯内容分享，不含url链接，一般用于系统分享


    int getTypeIconResId();
    String getTypeName();
    String getAppId();
    String getDesType();


    @Instrumented
    abstract class BaseShareDataBean implements  PbShareDataInterface{
        public String contentType; //b) 分享内容类型： 0：url分享（包括文字+图片logo+链接）   1：截图  2：图片 3 纯内容分享

        public String desType;// 分享的目的地类型：Qq：2，   微信：0,一次:存放一个j，n 次存放 j,j...  微博：3

        public String appid; // 对应类型的appId

        public String typeName;//  目的地类型名称

        public int iconRes; // 目的地图标的资源图片

        public Activity activity;//分享所在的Activity

        public String title; // 分享的标题

        public String content;// 分享的正文

        public String shareUrl;// 分享的url

        public String thumbImageString;//小图数据，  太大的时候注意加入缩略图

        public String bigImageString;//大图数据

        public ArrayList<String> imageLocalPath; // 单纯分享图片，传递本地的图片路径进行分享


        @Override
        public String getDesType() {
            return desType;
        }


        @Override
        public String getAppId() {
            return appid;
        }

        @Override
        public String getTypeName() {
            return typeName;
        }

        @Override
        public int getTypeIconResId() {
            return iconRes;
        }

        public String createBigImg()
        {
            if(TextUtils.isEmpty(bigImageString))
            {
                return "";
            }
            // Text before the first comma is dropped as a header and only the part after it is
            // decoded; a string without a comma returns empty, and any text after a second comma
            // is ignored.
            String[] base64 = bigImageString.split(",");//去掉头部
            if(base64 == null || base64.length <2)
            {
                return "";
            }


            byte[] decode = Base64.decode(base64[1],Base64.NO_WRAP);//里面的参数必须写 Base64.NO_WRAP ,因为 Base64.DEFAULT 会给字符串加换行导致解码出错;

            if(decode == null || decode.length == 0)
            {
                return "";
            }

            // decodeByteArray returns null when the bytes are not a decodable image, which the
            // next check turns into an empty result.
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeByteArray(decode,0,decode.length);

            if (bitmap == null) {
                return "";
            }

            // The file name comes from the current time down to the second plus a suffix, so two
            // calls within the same second write to the same path and the later one replaces the
            // earlier.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHH_mm_ss");
            Date date = new Date(System.currentTimeMillis());
            String FileName = Environment.getExternalStorageDirectory().getPath() + File.separator + sDateFormat.format(date) + "_share.png";
            try {
                File file = new File(FileName);
                FileOutputStream fos = new FileOutputStream(file);
                // The bitmap is written as PNG and then recycled. Any exception while opening or
                // writing the file, such as missing write access, makes the method return an empty
                // string instead of a path.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                bitmap.recycle();
                fos.close();
            }catch (Exception e)
            {
                return "";
            }

            return FileName;
        }
    }

    /**
     * Overrides getAppId to return an empty string whatever the appid field holds.
     */
    class SystemDataBean extends BaseShareDataBean{


        public int type; // 发送短信还是邮件

        @Override
        public String getAppId() {
            return "";
        }

    }

    class WxDataBean extends BaseShareDataBean{

    }

    class QQDataBean extends BaseShareDataBean {

    }

    class WeiboDataBean extends BaseShareDataBean {
        /**
         * The Weibo bean also carries a Context and an int type, which the base class does not
         * have.
         */
        public Context context;
        public int type;
    }
}
