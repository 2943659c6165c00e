/*
 * Constructing an instance is enough to start a scan. The constructor connects through the
 * application context of AttachmentProvider.appContext, the connected callback submits the file's
 * absolute path with the given MIME type, and the completion callback closes the connection. The
 * object keeps no other state.
 */
package com.zendato.email.lite.blue.provider;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Scans a file with the media scanner and disconnects once the scan completes.
 */
public final class FileMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
    private MediaScannerConnection connection;
    private File file;
    private String mimeType;

    public FileMediaScanner(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
        connection = new MediaScannerConnection(AttachmentProvider.appContext.getApplicationContext(), this);
        connection.connect();
    }

    @Override
    public final void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), mimeType);
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
