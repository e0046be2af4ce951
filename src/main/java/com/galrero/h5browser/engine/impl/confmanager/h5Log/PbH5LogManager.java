/*
 * Keeps one native log file, PbLog/Pbh5NativeLog under the app's files directory, and does all
 * file work as tasks on a shared executor. writeLog and deleteLog queue their work and return at
 * once, while readLog waits for its task's result. After each append the file is cut down to its
 * last 2,097,152 bytes. The three tasks use the same file with no lock of their own, so their
 * relative order is whatever the executor gives them.
 */
package com.galrero.h5browser.engine.impl.confmanager.h5Log;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * <p>
 * 内部使用日志记录管理器
 */
public class PbH5LogManager {
    private static volatile PbH5LogManager instance;
    /**
     * Shared pool obtained from global tools; the number of tasks it runs at once is set there.
     */
    private final ExecutorService executor = PbPublicExecutorServices.getPubService();

    private PbH5LogManager() {
    }

    public static PbH5LogManager getInstance() {
        if (instance == null) {
            synchronized (PbH5LogManager.class) {
                if (instance == null) {
                    instance = new PbH5LogManager();
                }
            }
        }

        return instance;
    }

    public String readLog() {
        final Future<String> future = executor.submit(new ReadingFuture());
        String msg = null;
        try {
            // Blocks the caller until the read finishes; any failure, including interruption, is
            // logged and yields null.
            msg = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public void writeLog(String msg) {
        // log size limit 2M
        if (msg.length() > 2097152) {
            return;
        }

        executor.execute(new WritingRunnable(msg));
    }

    public void deleteLog() {
        // Removes only the file; the PbLog folder stays.
        executor.execute(new RemoveFileRunnable());
    }

    private static class RemoveFileRunnable implements Runnable {

        @Override
        public void run() {
            final String dirRoot = PbGlobalData.getInstance()
                    .getContext().getFilesDir().getAbsolutePath();

            String absPath = dirRoot.concat("/")
                    .concat("PbLog").concat("/")
                    .concat("Pbh5NativeLog");

            File file = new File(absPath);
            if (!file.exists()) {
                return;
            }
            file.delete();
        }
    }

    private static class WritingRunnable implements Runnable {

        private String content;
        private final String logDir = PbGlobalData.getInstance()
                .getContext().getFilesDir().getAbsolutePath() + "/" + "PbLog";

        public WritingRunnable(String msg) {
            File file = new File(logDir);
            if (!file.exists()) {
                // The folder is made on the calling thread, before the task is queued.
                file.mkdirs();
            }
            try {
                // Encodes to UTF-8 and decodes with the platform default charset; if the encoding
                // is refused, content stays null.
                content = new String(msg.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            String filePath = logDir.concat("/").concat("Pbh5NativeLog");
            File file = new File(filePath);
            BufferedOutputStream bos = null;
            try {
                // true opens the file in append mode, so each message is added after the existing
                // text.
                bos = new BufferedOutputStream(new FileOutputStream(file, true));
                bos.write(content.getBytes("utf-8"));
                // The size check runs after every write, not on a timer.
                rotateLogFile(file);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PbH5Utils.closeStream(bos);
            }
        }

        // keeps only the last 2M bytes of the log file
        private void rotateLogFile(File file) {
            if (file == null || file.length() <= 2097152) return;

            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bf = null;
            ByteArrayOutputStream bis = null;
            try {
                bis = new ByteArrayOutputStream();
                bufferedInputStream = new BufferedInputStream(
                        new FileInputStream(file));
                // Skips the surplus head, e.g. a 2,100,000-byte file skips 2,848 bytes and keeps
                // the last 2,097,152.
                bufferedInputStream.skip(file.length() - 2097152);
                int data;

                while ((data = bufferedInputStream.read()) != -1) {
                    bis.write(data);
                }
                // The kept tail is held in memory before the file is deleted and rewritten from
                // it.
                file.delete();
                bf = new BufferedOutputStream(new FileOutputStream(file));
                bis.writeTo(bf);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PbH5Utils.closeStream(bufferedInputStream, bis, bf);
            }
        }

    }

    private static class ReadingFuture implements Callable<String> {

        private final String logDir = PbGlobalData.getInstance()
                .getContext().getFilesDir().getAbsolutePath() + "/" + "PbLog";

        public ReadingFuture() {
            File file = new File(logDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        @Override
        public String call() throws Exception {
            return readLogContent();
        }

        public String readLogContent() throws Exception {
            // Returns null, not an empty string, when no log has been written or it was deleted.
            String logPath = logDir.concat("/").concat("Pbh5NativeLog");
            File file = new File(logPath);
            if (!file.exists()) {
                return null;
            }

            BufferedInputStream bf = null;
            ByteArrayOutputStream out = null;
            try {
                bf = new BufferedInputStream(new FileInputStream(
                        file));
                out = new ByteArrayOutputStream();
                int temp;
                while ((temp = bf.read()) != -1) {
                    out.write(temp);
                }

                // The whole file is read into memory and decoded as UTF-8 in one go.
                return new String(out.toByteArray(),
                        "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PbH5Utils.closeStream(bf, out);
            }
            return null;
        }
    }
}
