/*
 * A static, process-wide holder for the temporary file directory; TempFileBody reads it each time
 * it creates a file, so a later setCacheDirectory affects only files created after that call.
 */
package com.zendato.email.lite.blue.mail.cache;

import java.io.File;

/**
 * Holds the directory where decoded message and part bodies are kept as temporary files. InoMail
 * sets it to the application's cache directory when it starts.
 */
public final class MailCacheConfig {

    private static File cacheDirectory;

    public static void setCacheDirectory(File directory) {
        cacheDirectory = directory;
    }

    /**
     * Null until set; File.createTempFile then falls back to the system's temporary directory.
     */
    public static File getCacheDirectory() {
        return cacheDirectory;
    }
}
