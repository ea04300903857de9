/*
 * Finds a process name by pid, first in the ActivityManager's list and then in the kernel's proc
 * entry when the list has no match.
 */
package com.renvovan.startup.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * The name of the process with the given pid, or null when it cannot be found. The running
     * processes are asked first, then /proc/pid/cmdline.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // The list may be null, and it holds only processes the caller is allowed to see,
            // hence the fallback below.
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        BufferedReader reader = null;
        try {
            // cmdline holds the process arguments separated and ended by NUL characters, with no
            // newline, so readLine returns the whole content.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (line != null) {
                // trim removes every character up to U+0020, which includes the trailing NULs, so
                // a single-argument name comes back clean.
                return line.trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
