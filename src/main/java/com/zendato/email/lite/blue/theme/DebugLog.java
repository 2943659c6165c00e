/*
 * Sends log messages to Android's Log under one fixed tag, with the caller's tag embedded as [tag]
 * in the text, and copies each enabled message to a FileLogger. Public static flags switch each
 * level on or off; a disabled call does nothing and returns 0. File output needs three things:
 * logToFileEnabled set, a FileLogger created through getFileLogger, and that logger started with
 * startFileLogger.
 */
package com.zendato.email.lite.blue.theme;

import android.util.Log;

import java.util.Hashtable;

/**
 * デバッグログをコントロールするための実装。
 */
public final class DebugLog {
    /** ファイル */
    private static FileLogger fileLogger = null;
    /** 有効タグ一覧 */
    static Hashtable tagCache = new Hashtable();
    /** 通常デバッグログ使用フラグ */
    public static boolean debugEnabled = false;
    /** 詳細デバッグログ使用フラグ */
    public static boolean verboseEnabled = false;
    /** ＷＴＦログ使用フラグ */
    public static boolean wtfEnabled = false;
    /** トレースログ使用フラグ */
    public static boolean traceEnabled = false;
    /** ファイルログ使用フラグ */
    public static boolean logToFileEnabled = false;
    /** info ログ使用フラグ */
    public static boolean infoEnabled = false;
    /** warn ログ使用フラグ */
    public static boolean warnEnabled = false;

    /** 詳細ログ */
    public static int verbose(String tag, String msg) {
        int result = 0;
        if (verboseEnabled) {
            // The file copy is written before the Logcat entry, and the method returns whatever
            // the Log call returns.
            logToFile(tag, msg, null);
            result = Log.v("ZENDATO_MAIL", String.format("[%s] %s", tag, msg));
        }
        return result;
    }

    /** インフォーメーション */
    public static int info(String tag, String msg) {
        int result = 0;
        if (infoEnabled) {
            logToFile(tag, msg, null);
            result = Log.i("ZENDATO_MAIL", String.format("[%s] %s", tag, msg));
        }
        return result;
    }

    /** 警告 */
    public static int warn(String tag, String msg) {
        int result = 0;
        if (warnEnabled) {
            logToFile(tag, msg, null);
            result = Log.w("ZENDATO_MAIL", String.format("[%s] %s", tag, msg));
        }
        return result;
    }

    /** エラー */
    public static int error(String tag, String msg, Throwable e) {
        int result = 0;
        if (warnEnabled) {
            logToFile(tag, msg, e);
            result = Log.w("ZENDATO_MAIL", String.format("[%s] %s", tag, msg), e);
        }
        return result;
    }

    /**
     * ファイル書き込みフラグがオンの場合はログファイルに書き込みます。
     */
    private static void logToFile(String tag, String msg, Throwable e) {
        // All three checks must pass: setting the flag alone writes nothing until getFileLogger
        // has created the logger and startFileLogger has opened its file.
        if (logToFileEnabled && (fileLogger != null) && (fileLogger.isRunning())) {
            fileLogger.writeLog(tag, msg, e);
        }
    }

    /**
     * 待機ログ件数を取得（ダミー）
     * @return int
     */
    public static int getPendingLogCount() {
        return 0;
    }

    /**
     * 欠落ログ件数を取得（ダミー）
     * @return int
     */
    public static int getDroppedLogCount() {
        return 0;
    }

    /**
     * ファイルログィンスタンスを取得します
     *
     * @return FileLogger
     */
    public static FileLogger getFileLogger() {
        // Created on first use and kept for the process; repeated calls return the same logger,
        // which still has to be started before it writes.
        if (fileLogger == null) {
            fileLogger = new FileLogger();
        }
        return fileLogger;
    }
}
