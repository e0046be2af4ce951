/*
 * Collects named elapsed-time marks measured from a start time and writes them as one text file on
 * a background thread. The intended order is resetFirstStamp to start, stampTime at each point of
 * interest, then dumpStampFile. isEnabled always returns false, so every public method returns at
 * once and nothing is recorded or written.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.impl.cookie.DateUtils;

public class PbStampUtil {

    static PbStampUtil instance;
    static final String timeFormat = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Built once at class load from the SD card directory; each dump file goes in this folder.
     */
    final static String logDir = PbFileService.getSDCardDirectory() + "/PbMobile/Log/";

    long startTime;
    /**
     * The first entry is the bare start label; later entries read "label : elapsedMillis".
     */
    ArrayList<String> stamps;

    private PbStampUtil() {
        stamps = new ArrayList<>();
    }

    public static PbStampUtil getInstance() {
        if (instance == null) {
            instance = new PbStampUtil();
        }
        return instance;
    }

    /**
     * 要记录某些方法执行的时间点，启动方法需要调用resetFirstStamp()，并且设置第一个时间点的名称
     * 在需要记录时间点的地方调用stampTime()设置时间点名称
     * 因为要生成TxT文件，所以在想要生成文件的生命周期内(做完的时候或者退出界面时)调用dumpStampFile()输出文件到sd卡
     *
     * @param context
     */
    public void resetFirstStamp(Context context, String label) {
        // 默认打包版本，直接返回
        if (!isEnabled()) {
            return;
        }
        // Restarting the clock and clearing the list keeps marks from an earlier run out of this
        // one.
        startTime = System.currentTimeMillis();

        stamps.clear();
        if (label != null) {
            stamps.add(label);
        }
    }


    public void stampTime(String label) {
        // 默认打包版本，直接返回
        if (!isEnabled()) {
            return;
        }
        // With startTime 1000 and the clock at 1250, label "load" gives "load : 250".
        String stamp = label + " : " + (System.currentTimeMillis() - startTime);
        if (stamps == null) {
            stamps = new ArrayList<>();
        }
        stamps.add(stamp);
    }

    /**
     * @param context
     * @param name
     * @param isRelease true 则会保存在sd卡;false 则不保存
     */
    public void dumpStampFile(Context context, String name, boolean isRelease) {
        if (!isEnabled()) {
            return;
        }

        // Only a true isRelease leads to a file; false returns without writing.
        if (!isRelease) {
            return;
        }

        writeStampsToFile(stamps, name);
    }

    private void writeStampsToFile(final ArrayList<String> stamps, final String name) {
        // An empty or null list makes no file at all, not even an empty one.
        if (stamps == null || stamps.size() == 0) {
            return;
        }

        // The time is formatted on the calling thread, so the file name, name plus "-" plus this
        // time plus ".txt", reflects when dump was asked for.
        final String time = DateUtils.formatDate(Calendar.getInstance().getTime(), timeFormat);
        // Writing runs on a new thread so file I/O stays off the caller; failures are only
        // printed, never passed back.
        new Thread(() -> {
            StringBuffer sb = new StringBuffer();
            String filename = logDir;
            for (int i = 0; i < stamps.size(); i++) {
                sb.append(stamps.get(i));
                sb.append("\n");
            }

            File dir = new File(filename);
            if (!dir.exists()) {
                // Creates the whole log folder chain if it is missing, before the file inside it
                // is opened.
                dir.mkdirs();
            }

            filename = name + "-" + time + ".txt";
            File file = new File(dir, filename);
            try {
                // FileWriter without append mode replaces any file of the same name.
                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                char[] content = sb.toString().toCharArray();
                for (char c : content) {
                    writer.append(c);
                }
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private boolean isEnabled() {
        // Hard-coded false, which turns every stamp and dump method into a no-op.
        return false;
    }
}
