/*
 * A FileInputStream that deletes its file right after super.close releases it, so every
 * TempFileBody reader removes the file when it is done.
 */
package com.zendato.email.lite.blue.mail.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a TempFileBody's file and deletes the file when closed.
 */
final class TempFileInputStream extends FileInputStream {

    private final File file;

    TempFileInputStream(File file) throws FileNotFoundException {
        super(file);
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        super.close();
        file.delete();
    }
}
