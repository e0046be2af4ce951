/*
 * Turns thread stack traces into text, one "at <frame>" line per frame joined with CRLF, using
 * snapshots from Thread.getAllStackTraces. Callers can dump the threads that match an id or a
 * name, or the main looper thread; they can also get every thread except a given one as
 * OtherThreadBean objects. Frame output is capped by MAX_FRAMES, and an empty stack is replaced by
 * a single native-start marker line. Two helpers read the first line, or the first 100 lines, of a
 * stack text.
 */
package com.welvilio.util;

import android.os.Looper;

import com.welvilio.agent.android.business.entity.OtherThreadBean;
import com.welvilio.util2.StringUtils2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ThreadDumps {
    /**
     * In dumpThreads this cap counts frames across all matching threads together; in
     * collectThreadBeans each thread gets its own count.
     */
    private static int MAX_FRAMES = 100;

    /**
     * An id of 0 or below matches no thread, so the result is an empty string.
     */
    public static String dumpThreadById(long threadId) {
        return dumpThreads(threadId, null);
    }

    public static String dumpThreadByName(String threadName) {
        if (threadName == null) {
            return null;
        }

        return dumpThreads(-1, threadName);
    }

    private static String dumpThreads(long threadId, String threadName) {
        Set<Map.Entry<Thread, StackTraceElement[]>> threads = Thread.getAllStackTraces().entrySet();

        StringBuilder threadBuilder = new StringBuilder();
        int frameCount = 0;
        for (Map.Entry<Thread, StackTraceElement[]> threadEntry : threads) {
            // Id matching needs a positive id, and name matching is exact and case-sensitive;
            // every thread that matches is appended, so several threads sharing one name are all
            // dumped in snapshot order.
            if ((threadId > 0 && threadId == threadEntry.getKey().getId()) ||
                    (threadName != null && threadName.equals(threadEntry.getKey().getName()))) {

                StackTraceElement[] frames = threadEntry.getValue();
                // The marker is appended without a trailing CRLF.
                if (frames.length == 0) {
                    threadBuilder.append("at dalvik.system.NativeStart.run(Native Method)");
                    continue;
                }

                for (StackTraceElement frame : frames) {
                    // This break exits only the frame loop; once 100 frames are written, later
                    // matching threads add nothing except empty-stack markers.
                    if (frameCount >= MAX_FRAMES) {
                        break;
                    }

                    threadBuilder.append("at ").append(frame.toString()).append("\r\n");
                    frameCount++;
                }
            }
        }

        return threadBuilder.toString();
    }

    /**
     * dump main线程
     *
     * @return The string of dumped main thread.
     */
    public static String dumpMainThread() {
        // Reads the main thread's stack from whatever thread calls this.
        StackTraceElement[] frames = Looper.getMainLooper().getThread().getStackTrace();

        // Output starts at index 3 and has no "at " prefix. For example, 5 frames emit frames 3
        // and 4, exactly 3 frames give an empty string, and fewer than 3 fall through to "".
        if (frames != null && frames.length >= 3) {
            StringBuilder threadBuilder = new StringBuilder();
            for (int i = 3; i < frames.length; i++) {
                StackTraceElement frame = frames[i];
                threadBuilder.append(frame.toString()).append("\r\n");
            }
            return threadBuilder.toString();
        }

        return "";
    }

    /**
     * Returns the text before the first line terminator, or null when the input is empty, because
     * readLine reports end of stream.
     */
    public static String readFirstLine(String stackInfo) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(stackInfo.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
            return bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StringUtils2.closeQuietly(bufferedReader);
        }

        return null;
    }

    /**
     * Always passes 0 on to collectOtherThreads, which means every thread except the given id is
     * listed.
     */
    public static List<OtherThreadBean> listOtherThreads(long mainThreadId, int maxCount) {
        return collectOtherThreads(mainThreadId, null, 0);
    }

    /**
     * 获取当前的除name线程之外的所有其他线程的线程信息 name = null 时返回null
     *
     * @param threadName 当前线程的name
     * @param maxCount   未使用
     * @return 除此param之外的其他线程的集合
     */
    public static List<OtherThreadBean> listOtherThreadsByName(String threadName, int maxCount) {
        if (threadName == null) {
            return null;
        }

        return collectOtherThreads(-1, threadName, 0);
    }

    /**
     * A maxCount of 10 keeps the first ten snapshot entries and 0 takes the whole snapshot. Any
     * other value leaves the set empty, so an empty list comes back.
     */
    private static List<OtherThreadBean> collectOtherThreads(long mainThreadId, String mainThreadName, int maxCount) {
        List<OtherThreadBean> otherThreadLists = new ArrayList<OtherThreadBean>();
        Set<Map.Entry<Thread, StackTraceElement[]>> threads = new HashSet<>();
        if (maxCount == 10) {
            Set<Map.Entry<Thread, StackTraceElement[]>> limitThreads = Thread.getAllStackTraces().entrySet();
            int otherThreadCount = 0;
            if (limitThreads != null) {
                for (Map.Entry<Thread, StackTraceElement[]> threadEntry : limitThreads) {
                    // The counter keeps rising past the limit but nothing more is added; for
                    // example, 15 threads yield the first 10.
                    if (otherThreadCount < maxCount) {
                        threads.add(threadEntry);
                    }
                    otherThreadCount++;
                }
            }
        } else if (maxCount == 0) {// 当maxCount == 0时 表示没有最大线程数的限制
            threads = Thread.getAllStackTraces().entrySet();
        }

        return collectThreadBeans(mainThreadId, mainThreadName, threads, otherThreadLists);
    }

    /**
     * Skips the thread that matches the given id or name and builds one bean per remaining thread,
     * appending to and returning the supplied list.
     */
    private static List<OtherThreadBean> collectThreadBeans(long mainThreadId, String mainThreadName,
                                                            Set<Map.Entry<Thread, StackTraceElement[]>> accuracyOtherThreads,
                                                            List<OtherThreadBean> otherThreadLists) {
        for (Map.Entry<Thread, StackTraceElement[]> otherThreadEntry : accuracyOtherThreads) {
            Thread otherThread = otherThreadEntry.getKey();
            if ((mainThreadId > 0 && mainThreadId == otherThread.getId()) ||
                    (mainThreadName != null && mainThreadName.equals(otherThread.getName()))) {
                continue;
            }

            StringBuilder otherThreadBuilder = new StringBuilder();
            int frameCount = 0;
            StackTraceElement[] frames = otherThreadEntry.getValue();
            // A thread with no frames gets the marker in place of its frames.
            if (frames.length == 0) {
                otherThreadBuilder.append("at dalvik.system.NativeStart.run(Native Method)");
            } else {
                for (StackTraceElement frame : frames) {
                    if (frameCount >= MAX_FRAMES) {
                        break;
                    }

                    otherThreadBuilder.append("at ").append(frame.toString()).append("\r\n");
                    frameCount++;
                }
            }

            // The bean's fields are set directly with the id, the name and the formatted dump.
            OtherThreadBean otherThreadBean = new OtherThreadBean();
            otherThreadBean.mThreadId = otherThread.getId();
            otherThreadBean.mThreadName = otherThread.getName();
            otherThreadBean.mThreadDump = otherThreadBuilder.toString();
            otherThreadLists.add(otherThreadBean);
        }

        return otherThreadLists;
    }

    /**
     * Returns null for empty input or on IOException. Otherwise it keeps at most 100 lines, each
     * ending with CRLF; for example, a 150-line input gives its first 100. Encoding and decoding
     * both use the platform default charset.
     */
    public static String readLines(String stackInfo) {
        if (StringUtils2.isEmpty(stackInfo)) {
            return null;
        }

        StringBuilder stackBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(stackInfo.getBytes());
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            for (int i = 0; i < 100; i++) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stackBuilder.append(line).append("\r\n");
            }
            return stackBuilder.toString();
        } catch (IOException e) {
        } finally {
            // Closes all three layers, and nulls are allowed because construction may stop partway
            // through.
            StringUtils2.closeQuietly(bufferedReader, inputStreamReader, inputStream);
        }

        return null;
    }
}
