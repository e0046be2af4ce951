/*
 * Static helpers shared by the H5 modules: posting a keyed string to a Handler, turning
 * zero-padded byte buffers into strings, closing streams and connections, reading and writing
 * private app files, parsing page parameter strings into a Bundle and a Bundle back into JSON,
 * working out a module name from a local path, launching QQ chat or the dialer, and folding ids
 * into the notification id range.
 */
package com.galrero.h5browser.engine.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbH5Const;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Set;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * H5公共工具类
 */
@SuppressWarnings("Convert2Diamond")
public class PbH5Utils {

    private PbH5Utils() {

    }

    /**
     * H5交互数据封装，并发送消息
     *
     * @param bundleKey BundleKey
     * @param bundleValue BundleValue
     * @param sendWhat 消息标识
     * @param handler 消息传送handler
     */
    protected static void sendH5Msg(String bundleKey, String bundleValue, int sendWhat, Handler handler) {
        if (null == handler) {
            return;
        }
        // The message comes from the handler's pool and sendToTarget queues it on that handler's
        // thread, where the receiver reads the value from getData under bundleKey.
        final Message msg = handler.obtainMessage();
        msg.what = sendWhat;
        final Bundle bundle = new Bundle();
        bundle.putString(bundleKey, bundleValue);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * 处理字符串(进行预处理，去除byte[]中多余的部分）
     *
     * @param  strBytes byte[] 待处理的字符串
     * @return 处理过的字符串
     */
    public static String getValidStr( byte[] strBytes ) {
        // Null or empty input gives null, not an empty string.
        if( strBytes == null || strBytes.length == 0 ){
            return null;
        }

        //索引指针（从最后开始,因为多余的字节一般是由0来填充的）
        int index = strBytes.length - 1;
        // Scans back to the last non-zero byte; for {'a','b',0,0} index stops at 1 and the result
        // is "ab". Zero bytes in the middle are kept.
        for (; index>=0; index--) {
            if (strBytes[index] != 0) {
                break;
            }
        }

        //全部为0时从第一个字节截取
        if (index<0) {
            // An all-zero buffer keeps its first byte, so the result is a one-character string
            // rather than an empty one.
            index =0;
        }

        //重新new一个byte[]
        String str = new String(strBytes, 0, index+1);
        return (TextUtils.isEmpty(str)) ? "" : str;
    }

    /**
     * 关闭流
     */
    public static void closeStream( Closeable... closeable) {

        // Each stream is closed on its own; an IOException is printed and the loop goes on to the
        // next one.
        if (closeable == null || closeable.length == 0) {
            return;
        }

        for ( Closeable close : closeable) {
            if (null != close) {
                try {
                    close.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 关闭流
     */
    public static void closeStream( Object...stream) {

        if (stream == null || stream.length == 0) {
            return;
        }

        for ( Object obj : stream) {
            if (null != obj ) {
                // Accepts any object: Closeable values are closed, HttpURLConnection values
                // disconnected, anything else skipped. A call whose arguments are all Closeable
                // binds to the Closeable overload above.
                if(obj instanceof Closeable) {
                    try {
                        ((Closeable) obj).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if(obj instanceof HttpURLConnection) {
                    ((HttpURLConnection) obj).disconnect();
                }
            }
        }

    }

    /**
     * 获取模块名称
     */
    public static String getModuleFromUri(String url){

        // The url must be non-null; remote http and https addresses have no local module and give
        // null.
        if( url.startsWith("http") ){
            return null;
        }

        String filesDir = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();

        // Paths under the app's files directory are stripped of that prefix and handled again at
        // the end; other paths are parsed here.
        if( url.indexOf(filesDir) == -1 ){
            // 如果url地址中存在"//",先去掉url地址所有的"//"变成一个"/"方便切割
            url = url.replaceAll("/+","/");

            // 将路径中的public替换为1000
            url = url.replace("public","1000");

            // After the rewrites, "pbres/web/modules/news/a.html" gives "news" from the fourth
            // segment, and "public/x/mod/a.html" becomes "1000/x/mod/a.html", whose all-digit
            // first segment gives "mod". Every "public" in the string is rewritten, not only a
            // whole segment.
            String[] filters = url.split("/");
            if( filters.length == 0 ){
                return null;
            }

            if( filters[0].equalsIgnoreCase("pbres") && filters.length >= 4 ){
                //本地路径中模块名位于第4级目录(pbres/web/modules/模块名/xxxx)
                return filters[3];
            } else if ( TextUtils.isDigitsOnly(filters[0]) && filters.length >= 3 ) {
                //首级目录为数字时，模块名为第三级目录
                return filters[2];
            }
            // 这段代码根据路径中是否包含modules来取模块名
            for( int i = 0; i < filters.length; i++ ){
                // Otherwise the segment after the first "modules" wins, as long as one follows it.
                if( "modules".equals(filters[i]) ){
                    int nextIndex = i + 1;
                    if( nextIndex < filters.length ){
                        return filters[nextIndex];
                    }
                }
            }
            // 最后都不匹配，则默认取出第一个目录当模块名
            return filters[0];
        }

        // Drops the files-directory path and the one character after it; for filesDir +
        // "/pbres/web/modules/news/a.html" the recursive call sees
        // "pbres/web/modules/news/a.html".
        return getModuleFromUri( url.substring(url.indexOf(filesDir) + filesDir.length() + 1, url.length()) );
    }


    /**
     * 往本地文件夹写入文件
     * @param context Context
     * @param filename  文件名
     * @param fileContent  文件内容
     * @param charset 编码方式
     * @return 0成功，-1失败
     */
    public static int writeToLocalContextRoot( Context context,String filename,String fileContent,String charset ){
        int ret = 0;
        BufferedWriter bw = null;
        try {  // Catches IO Exceptions
            // MODE_PRIVATE replaces any existing file of that name rather than appending.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);  // 打开文件流
            bw = new BufferedWriter(new OutputStreamWriter( fos, charset) ); // 初始化Buffer writer
            bw.write( fileContent );
        } catch ( Exception e ){
            // Any failure, including an unknown charset name, is reported as -1.
            PbLog.e( "write failed. IOException" );
            e.printStackTrace();
            ret = -1;
        } finally {
            // Closing the buffered writer flushes it, so the content reaches the file only here.
            closeStream(bw);
        }
        return ret;
    }

    /**
     * 转换bundle为String
     * @param data(包含数据的Bundle)
     */
    public static String printBundle( Bundle data ) {
        if (data == null) {
            return " bundle is null";
        }

        JSONObject bundleJson = new JSONObject();
        Set<String> set = data.keySet();

        for( String temp : set ){
            Object val = data.get(temp);
            // Null values are left out of the JSON entirely.
            if( val == null ){
                continue;
            }

            if( "jData".equals(temp) ) { //jData通过JSONObject传输
                // jData must already hold a JSONObject, which goes in as a nested object.
                bundleJson.put(temp, (JSONObject) val);
            }
            else if( val.toString().startsWith("___jsonObject:") ){
                // Strings prefixed with "___jsonObject:" carry JSON text; the prefix is removed
                // and the rest is parsed so it nests as an object instead of a quoted string.
                String value = val.toString().substring("___jsonObject:".length(), val.toString().length());
                bundleJson.put(temp, (JSONObject)JSONValue.parse(value));
            }
            else{
                bundleJson.put(temp, val);
            }
        }

        return bundleJson.toJSONString();
    }

    /**
     * 读取本地文件
     * @param context  Context
     * @param filename  文件名称
     * @return 文件内容
     */
    @Nullable
    public static String readFromLocalContextRoot( Context context, String filename ){
        BufferedReader fin = null;
        String fileContent = null;

        try {
            fin = new BufferedReader( new InputStreamReader(context.openFileInput(filename) ) );

            StringBuilder fileContentBuffer = new StringBuilder();
            // Each line, including the last, gets the system separator appended, so the result
            // ends with a separator even when the file does not, and CRLF files come back with the
            // platform separator.
            String lineSeperator = System.getProperty("line.separator", "\r\n");
            String line;

            while( (line = fin.readLine()) != null ){
                fileContentBuffer.append(line).append(lineSeperator);
            }

            fileContent = fileContentBuffer.toString();

        } catch( Exception e ){
            // A missing file or a read error leaves fileContent null, which is returned.
            e.printStackTrace();
        } finally {
            closeStream(fin);
        }

        return fileContent;
    }

    /**
     * 将字符串转换位bundle对象
     * @param  json 字符串
     * @param bundle bundle对象
     */
    public static void putIntoBundle(String json, Bundle bundle){

        if(TextUtils.isEmpty(json) || bundle == null ){
            return ;
        }

        if(json.startsWith("pobo:")){
            String locationUrl = json.substring("pobo:".length(),json.length());

            // Only the first "url" is used, and it matches anywhere, even inside another key or
            // value.
            if(locationUrl.contains("url")){
                String url = locationUrl.substring(locationUrl.indexOf("url")+"url".length()+1, locationUrl.length());
                bundle.putString("url", url);

                String data = locationUrl.substring(0, locationUrl.indexOf("url"));
                PbH5Utils.putIntoBundle(data, bundle);
            }else{
                PbH5Utils.putIntoBundle(locationUrl, bundle);
            }
        }

        // &类型
        else if(json.contains("&")){
            // Each &-separated piece is parsed again on its own; empty trailing pieces are dropped
            // by split.
            String[] bundleItems = json.split("&");
            for( String bundleItem : bundleItems ){
                PbH5Utils.putIntoBundle(bundleItem, bundle);
            }
        }

        // =类型
        else{
            // Only the first two =-separated parts are kept: "a=b=c" stores a as "b". A piece with
            // no value throws on keyValues[1], is printed and stores nothing.
            String[] keyValues = json.split("=");
            try{
                String key = keyValues[0];
                String value = keyValues[1];

                if("pageId".equalsIgnoreCase(key)){
                    bundle.putInt("pageId", PbSTD.StringToInt(value));
                } else if( "market".equalsIgnoreCase(key) ) {
                    // market and groupflag are narrowed to short, so values beyond the short range
                    // wrap.
                    bundle.putShort("market", (short)PbSTD.StringToInt(value));
                } else if( "groupflag".equalsIgnoreCase(key) ) {
                    bundle.putShort("groupflag", (short)PbSTD.StringToInt(value));
                } else{
                    bundle.putString(key, value);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭connection
     * @param connection ...
     */
    public static void closeConnection( HttpURLConnection...connection ){
        for( HttpURLConnection conn : connection ){
            if( conn != null ){
                conn.disconnect();
            }
        }
    }

    /**
     *  结束进程
     */
    public static void reboot( Context context ){
        // Ends the whole process at once with status 0; only shutdown hooks run, and no activity
        // is finished first.
        Runtime.getRuntime().exit(0);

    }

    /**
     * 获取指定模块对象
     * @param moduleName 指定模块的名称
     * @return 指定模块对象
     */
    public static Object queryModule(String moduleName) {
        PbModuleObject moduleObj = new PbModuleObject();
        // The controller fills moduleObj as an out-parameter; the caller gets mModuleObj as a
        // plain Object and must cast it.
        PbPlatMainController.getInstance().queryModule(moduleName, 0, moduleObj);
        return moduleObj.mModuleObj;
    }

    /**
     * 处理拨打QQ或者电话
     * @param uri 页面跳转参数
     * @param mActivity 当前界面
     */
    public static void dailQQorPhone(String uri, Context mActivity){
        if(TextUtils.isEmpty(uri)){
            return ;
        }

        // "qq" is tested first and every occurrence is removed, so "qq12345" opens a chat with
        // 12345 and "tel10086" dials 10086; a string with neither does nothing.
        if(uri.contains("qq")){
            uri=uri.replace("qq", "");
            dialQQ(uri, mActivity);
        }else if(uri.contains("tel")){
            uri=uri.replace("tel", "");
            dial(uri, mActivity);
        }
    }

    /**
     * 打开qq
     * @param qq qq号
     * @param mActivity 当前界面
     */
    public static void dialQQ(String qq, Context mActivity) {
        try {
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1",
                    qq);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without an app for the mqqwpa scheme the start fails and a toast asks for QQ
            // instead.
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拨打电话
     * @param phone 电话号码
     * @param mActivity 当前界面
     */
    public static void dial(String phone, Context mActivity) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(
                Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        mActivity.startActivity(intent);
    }

    /**
     * 获取通知关联Id
     */
    public static int getNotificationId(String strId){
        int id;
        try {
            // Folds a long id into the notification range; if StringToLong throws, the current
            // time is used instead, so that id differs between calls.
            id = (int) (PbSTD.StringToLong(strId) % PbH5Const.PB_MAX_NOTIFICATION_LIMIT);
        } catch (Exception e) {
            e.printStackTrace();
            id = (int) (System.currentTimeMillis() % PbH5Const.PB_MAX_NOTIFICATION_LIMIT);
        }
        return id;
    }

    /**
     * 获取通知关联Id
     */
    public static int getNotificationId( long id ){
        // Java's remainder keeps the sign of id, so a negative id gives a negative or zero result.
        return (int)( id % PbH5Const.PB_MAX_NOTIFICATION_LIMIT );
    }
}
