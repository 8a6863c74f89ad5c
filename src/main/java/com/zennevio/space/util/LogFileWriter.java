package com.zennevio.space.util;

import android.content.Context;
import android.os.Process;

import com.zennevio.space.config.AppPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies this app's log (logcat lines of this process) into a file under AppPaths.logPath, one
 * file per start, named by date and time, from start() until stop().
 */
public class LogFileWriter {

    public static String TAG = "LogFileWriter";

    private static LogFileWriter instance;

    private final Context context;
    private LogDumper logDumper;

    private LogFileWriter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LogFileWriter getInstance(Context context) {
        if (instance == null) {
            instance = new LogFileWriter(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (logDumper != null) {
            return;
        }
        File dir = new File(AppPaths.logPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".log";
        logDumper = new LogDumper(String.valueOf(Process.myPid()), new File(dir, name));
        logDumper.start();
    }

    public synchronized void stop() {
        if (logDumper != null) {
            logDumper.stopLogs();
            logDumper = null;
        }
    }

    private static class LogDumper extends Thread {
        private final String pid;
        private final File file;
        private java.lang.Process logcat;
        private volatile boolean running = true;

        LogDumper(String pid, File file) {
            this.pid = pid;
            this.file = file;
        }

        void stopLogs() {
            running = false;
            if (logcat != null) {
                logcat.destroy();
            }
        }

        @Override
        public void run() {
            BufferedReader reader = null;
            FileOutputStream out = null;
            try {
                logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
                reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()), 1024);
                out = new FileOutputStream(file, true);
                // "-v time" puts "(  pid)" after the tag; only this process's lines are kept.
                String mine = ".*\\(\\s*" + pid + "\\).*";
                String line;
                while (running && (line = reader.readLine()) != null) {
                    if (line.matches(mine)) {
                        out.write((line + "\n").getBytes());
                    }
                }
            } catch (IOException e) {
                android.util.Log.e(TAG, "log dump stopped: " + e.getMessage());
            } finally {
                if (logcat != null) {
                    logcat.destroy();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    android.util.Log.e(TAG, String.valueOf(e.getMessage()));
                }
            }
        }
    }
}
