/*
 * Writes timestamped debug lines, with optional stack traces, to a log file in the app storage
 * directory. startFileLogger opens the writer and sets running, writeLog appends only while
 * running, and stopFileLogger flushes and closes the file. Calling startFileLogger again reopens
 * the file.
 */
package com.zendato.email.lite.blue.theme;

import com.zendato.email.lite.blue.provider.AttachmentProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 調査用のログデータをファイルに出力する為の実装。
 */
public final class FileLogger {
    private File logFile = null;
    private volatile Boolean running = false;
    private PrintWriter writer = null;

    public boolean isRunning() {
        synchronized (running) {
            return running;
        }
    }

    public FileLogger() {
    }

    /**
     * デバッグ情報出力処理
     *
     */
    public void startFileLogger() {
        try {
            final File appDir = AttachmentProvider.getAppStorageDir();
            logFile = new File(appDir, "inomail_debug.log");
            // FileWriter's append flag is the inverse of exists(), so an existing log is
            // overwritten on each start and a missing one is created.
            writer = new PrintWriter(new FileWriter(logFile, !logFile.exists()));
            // running becomes true only after the writer has opened. If opening throws
            // IOException, running stays false and writeLog ignores every call.
            running = true;
        } catch (IOException e) {
            new StringBuilder().append("startDebugFileLogger - IOExceptoin=[").append(e.getMessage()).append("]");
            DebugLog.getDroppedLogCount();
        }
    }

    public void stopFileLogger() {
        synchronized (running) {
            running = false;
            // Nothing to close if startFileLogger never opened a writer.
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
    }

    public void writeLog(String tag, String msg, Throwable e) {
        synchronized (running) {
            if (running) {
                if (e != null) {
                    StringBuilder sb = new StringBuilder();
                    // Each entry is Date:[tag]message, followed by the stack trace when one is
                    // given. Each entry is flushed at once, so the file keeps it even if the
                    // process dies.
                    sb.append(new Date(System.currentTimeMillis())).append(":").append("[").append(tag).append("]")
                            .append(msg);
                    writer.println(sb.toString());

                    e.printStackTrace(writer);
                    writer.flush();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(new Date(System.currentTimeMillis())).append(":").append("[").append(tag).append("]")
                            .append(msg);
                    writer.println(sb.toString());
                    writer.flush();
                }

            }
        }
    }
}
