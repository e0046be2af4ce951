/*
 * Keeps string content in app-private files named after a URL, with every path separator and
 * path-list separator stripped from the URL to form the file name. Writing stores the content
 * through openFileOutput in private mode. Reading first checks that the file exists under the
 * files directory, then joins its lines.
 */
package com.galrero.informationutils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PbLocalCacheUtils {

    private Context context;

    // 构造管理器
    public PbLocalCacheUtils(Context context) {
        this.context = context;
    }

    // 从本地获取咨询信息
    public String getNewsFromLocal(String url) {
        String result;
        try {
            // readLine drops line terminators, so the lines are joined with no newline between
            // them.
            result = "";
            // 将地址做处理
            url = url.replaceAll(File.pathSeparator, "").replaceAll(File.separator, "");
            // This is the same stripped name that openFileInput resolves inside the files
            // directory, so the check and the read point at one file.
            File file = new File(String.format("%s/%s", context.getFilesDir().getPath(), url));
            if (file.exists()) {
                InputStreamReader is = new InputStreamReader(context.openFileInput(url));
                BufferedReader reader = new BufferedReader(is);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                is.close();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers both a missing file and any exception while reading.
        return null;
    }

    // 数据写入本地缓存
    public void putNewsToLocal(String url, String content) {
        try {
            // 存储地址做处理
            url = url.replaceAll(File.pathSeparator, "").replaceAll(File.separator, "");

            // If stripping leaves an empty name, nothing is written.
            if (!url.isEmpty()) {
                FileOutputStream os = context.openFileOutput(url, Context.MODE_PRIVATE);
                os.write(content.getBytes());
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
