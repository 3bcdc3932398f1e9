/*
 * Writes the name, state and stack of every live thread into the app's files directory and returns
 * that file.
 */
package com.fenrerex.tvhome.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Writes the stacks of all threads to files/thread_dump.txt.
 */
public class ThreadDumpUtil {

    public static File dumpAllThreads(Context context) {
        File file = new File(context.getFilesDir(), "thread_dump.txt");
        // FileWriter overwrites any earlier dump, and try-with-resources closes the writer even if
        // a write fails.
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread thread = entry.getKey();
                out.println("\"" + thread.getName() + "\" " + thread.getState());
                for (StackTraceElement element : entry.getValue()) {
                    out.println("    at " + element);
                }
                // A blank line separates one thread's stack from the next.
                out.println();
            }
        } catch (IOException e) {
            Logger.log("ThreadDumpUtil", "dump failed: " + e);
        }
        // Runs after a failure too, so the returned file may be partial or may not exist.
        Logger.log("ThreadDumpUtil", "threads dumped to " + file);
        return file;
    }
}
