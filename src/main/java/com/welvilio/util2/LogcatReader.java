/*
 * Takes a snapshot of the device log. It dumps the logcat buffer with timestamps, collects every
 * line, then clears the buffer so a later run sees only newer entries. As a TimedTask.Producer it
 * returns the collected text, which is partial or empty if a step fails.
 */
package com.welvilio.util2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询日志缓冲区详情任务
 *
 */
final class LogcatReader implements TimedTask.Producer {

    @Override
    public final Object produce() {
        StringBuffer logBuffer = new StringBuffer();

        Process logProcess = null;
        Process logClearProcess = null;
        BufferedReader reader = null;

        try {
            List<String> logDumpCmds = new ArrayList<String>();
            logDumpCmds.add("logcat");
            logDumpCmds.add("-d");
            logDumpCmds.add("-v");
            logDumpCmds.add("time");

            List<String> logClearCmds = new ArrayList<String>();
            logClearCmds.add("logcat");
            logClearCmds.add("-c");

            logProcess = Runtime.getRuntime().exec(logDumpCmds.toArray(new String[logDumpCmds.size()]));
            reader = new BufferedReader(new InputStreamReader(logProcess.getInputStream()));

            if (logProcess.getErrorStream() != null) {
                StringUtils2.drainStream(logProcess.getErrorStream());
            }

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line gets back the newline that readLine strips.
                logBuffer.append(line + "\n");
            }

            // Runs only after the dump output has been read to its end; entries written between
            // the two commands are cleared without being collected.
            logClearProcess = Runtime.getRuntime().exec(logClearCmds.toArray(new String[logClearCmds.size()]));

            if (logClearProcess.getInputStream() != null && logClearProcess.getErrorStream() != null) {
                StringUtils2.drainStream(logClearProcess.getInputStream());
                StringUtils2.drainStream(logClearProcess.getErrorStream());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (logProcess != null) {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, and the catch then destroys it.
                    logProcess.exitValue();
                }
            } catch (Throwable t) {
                logProcess.destroy();
            }

            if (logClearProcess != null) {
                try {
                    // Waits for the clear command to finish; an interruption or other failure
                    // destroys it instead.
                    logClearProcess.waitFor();
                } catch (Throwable t) {
                    logClearProcess.destroy();
                }
            }
        }

        return logBuffer.toString();
    }
}
