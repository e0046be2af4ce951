/*
 * Records microphone audio to AMR-NB files through one lazily created shared instance that holds a
 * single MediaRecorder and the path of the last file. startRecord checks permission, cancels any
 * recorder still running, picks a folder and starts a new recorder. stopRecord keeps the file,
 * while cancelRecord stops the recorder and deletes the file. getLastRecord reports the path only
 * while that file exists, and clearRecord empties the whole recording folder. The recorder and
 * path fields are read and written by these calls without locking.
 */
package com.galrero.h5browser.engine.impl.audiorecordermanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * <p>
 * 内部使用记录管理器
 */
public class PbRecorderManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PbRecorderManager instance;
    private final Context context = PbGlobalData.getInstance().getContext();
    /**
     * Set at each start, before prepare, so a start that fails still records the attempted path.
     */
    private String lastRecordPath;
    private MediaRecorder recorder;

    private PbRecorderManager() {
    }

    public static PbRecorderManager getInstance() {
        if (instance == null) {
            synchronized (PbRecorderManager.class) {
                if (instance == null) {
                    instance = new PbRecorderManager();
                }
            }
        }
        return instance;
    }

    /*
     * 开始录音
     * @return  -1：录音失败，  -2：无权限  0:启动成功
     */
    public int startRecord() {
        // 检测麦克风权限
        final int recordAudio = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO);
        // Checked before touching the old recorder, so a denied permission leaves any running
        // recording going.
        if (recordAudio != PackageManager.PERMISSION_GRANTED) {
            return -2;
        }

        // 须在创建新的MediaRecorder之前销毁旧的
        if (recorder != null) {
            try {
                // A recording still running is cancelled, which also deletes its file; one ended
                // by stopRecord has already set recorder to null, so its file is kept.
                cancelRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dropped even if cancelRecord failed, so the old instance is never reused.
            recorder = null;
        }

        // 创建新录音，并指定录音参数
        recorder = new MediaRecorder();
        final String fileName = generateFileName();
        String RESPath = "";
        // Uses external storage when mounted, otherwise the app's internal files directory;
        // clearRecord makes the same choice, so both use the same folder.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            RESPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/PbRecorder";
        } else {
            RESPath = context.getFilesDir().getAbsolutePath()
                    + "/PbRecorder";
        }
        File file = new File(RESPath);
        if (!file.exists()) {
            file.mkdir();
        }
        lastRecordPath = RESPath + "/" + fileName;
        // 指定音频来源（MIC表示来自麦克风）
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 指定文件的输出格式（AMR_NB格式）
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // 指定音频编码方式（AMR_NB表示AMR_NB）
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 指定录制的输出文件
        recorder.setOutputFile(lastRecordPath);
        try {
            // 开始录音
            recorder.prepare();
            recorder.start();   // Recording is now started
            return 0;
        } catch (IOException | RuntimeException e) {
            // On failure the recorder stays assigned, so the next start or cancel calls stop on
            // it.
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 取消录音
     *
     * @return -1:失败;  0:成功
     */
    public int cancelRecord() {
        try {
            if (recorder != null) {
                // stop comes before release; an IllegalStateException returns -1 before recorder
                // is cleared or the file is deleted.
                recorder.stop();
                recorder.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return -1;
        }
        recorder = null;
        // Nothing is removed if no recording was ever started, because lastRecordPath is still
        // null.
        if (lastRecordPath != null) {
            // Deletes the file just recorded, so a cancelled take leaves no file behind.
            removeRecord(lastRecordPath);
        }
        return 0;
    }

    /**
     * 停止并保存录音
     *
     * @return -1:失败;  0:成功
     */
    public int stopRecord() {
        try {
            // With no recorder, stop throws NullPointerException, which is caught here and gives
            // -1.
            recorder.stop();
            recorder.release();
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                // Releases the recorder even when stop failed, before the reference is dropped.
                recorder.release();
            }
            recorder = null;
            return -1;
        }
        recorder = null;
        return 0;
    }

    /**
     * 获取最新录音的绝对路径
     */
    public String getLastRecord() {
        // Returns null when the file is missing, for example after cancelRecord, or if no
        // recording was ever started.
        if (lastRecordPath == null) {
            return null;
        }
        File file = new File(lastRecordPath);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 清空某个录音文件
     */
    public boolean removeRecord(String filePath) {
        File file = new File(filePath);
        // False when the file is absent or deletion fails; true only after a real delete.
        return file.exists() && file.delete();
    }

    /**
     * 清除所有录音
     */
    public void clearRecord() {
        String RESPath = "";
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            RESPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/PbRecorder";
        } else {
            RESPath = context.getFilesDir().getAbsolutePath()
                    + "/PbRecorder";
        }
        File file = new File(RESPath);
        // Deletes each entry, then the folder itself; nested folders are not descended into, so a
        // non-empty subfolder is left in place.
        if (file.exists() && file.isDirectory()) {
            String[] files = file.list();
            for (String fileName : files) {
                File path = new File(RESPath, fileName);
                path.delete();
            }
            file.delete();
        }
    }

    private String generateFileName() {
        // A random UUID gives each take a distinct name; the .amr suffix matches the AMR_NB format
        // set in startRecord.
        return UUID.randomUUID().toString() + ".amr";
    }
}
