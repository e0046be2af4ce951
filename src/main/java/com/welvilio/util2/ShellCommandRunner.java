/*
 * TimedTask producer that runs one command through Runtime.exec and returns the first line of its
 * output.
 */
package com.welvilio.util2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command and returns the first line of its output.
 *
 */
final class ShellCommandRunner implements TimedTask.Producer {

    private String command;

    ShellCommandRunner(String command) {
        this.command = command;
    }

    @Override
    public final Object produce() {
        Process p = null;
        BufferedReader reader = null;

        String line = null;
        try {
            // Runtime.exec with a single string splits the command on whitespace, so quoted
            // arguments are not kept together.
            p = Runtime.getRuntime().exec(this.command);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            line = reader.readLine();

            reader.close();
        } catch (Throwable t) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (p != null) {
                    // Throws IllegalThreadStateException if the command is still running, which
                    // leads to destroy below.
                    p.exitValue();
                }
            } catch (Throwable t) {
                try {
                    p.destroy();
                } catch (Throwable ignored) {
                }
            }
        }

        return line;
    }
}
