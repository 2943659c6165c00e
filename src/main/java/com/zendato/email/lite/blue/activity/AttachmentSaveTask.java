/*
 * Copies an already-downloaded attachment file, found by the holder's account and part ids, into a
 * directory chosen by a location code, stores the new URI in the holder and in the attachment's
 * storageUri column, and shows a toast on success. doInBackground does the copy off the UI thread
 * and onPostExecute only reports success; failures are logged when file logging is on and
 * otherwise pass silently. Codes 8 to 12 use a folder from AppSettings when it exists; otherwise,
 * and for any other code, a public directory for the same code is used. Media attachments are also
 * passed to FileMediaScanner.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.FileMediaScanner;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class AttachmentSaveTask extends AsyncTask<Object, Object, Boolean> {
	final AttachmentRowHolder owner;
	private final Activity activity; 
	private final int location;
	
	AttachmentSaveTask(AttachmentRowHolder owner, Activity activity, int location) {
		this.owner = owner;
		this.activity = activity;
		this.location = location;
	}

	@Override
	protected final Boolean doInBackground(Object... params) {
		return saveAttachment();
	}

	@Override
	protected final void onPostExecute(Boolean success) {
		// Nothing is shown on failure; the null check also guards the unboxing.
		if(success != null && success) {
			String toastText = String.format(activity.getString(R.string.message_view_status_attachment_saved), owner.fileName);
			Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Canonical paths resolve ".." segments and symbolic links before the prefix test, and the
	 * added separator keeps a sibling from passing: base "/sdcard/Download" becomes
	 * "/sdcard/Download/", so "/sdcard/Downloads/x" is rejected.
	 */
	private static void ensureInsideDirectory(File directory, File file) throws IOException {
		String base = directory.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		if (!file.getCanonicalPath().startsWith(base))
			throw new IOException("Attachment file is outside the download directory: " + file.getName());
	}

	/**
	 * Returns true only when the copy and the provider update finish without exception; a missing
	 * source file or any exception leaves false. A failure in the media scan step is logged but
	 * does not change the result.
	 */
	private Boolean saveAttachment() {
		boolean success = false;
        /*
         * Copy the attachment file into the chosen download directory
         * and store its new location for the attachment.
        */

        File download = AttachmentProvider.getAttachmentFile(owner.accountId, owner.partId);

        if(download.exists())
        {
            InputStream in = null;
            OutputStream out = null;

            AppSettings mAppSettings = AppSettings.getInstance(activity);

            try {
                final File downloadDirectory;

                // Code 8 takes the attachment download folder, codes 9 to 12 a per-code user
                // folder, and any other code leaves the directory null so the public path below is
                // used.
                if(this.location == 8)
                {
                    downloadDirectory = mAppSettings.getAttachDownloadDir();
                }
                else if(this.location == 9 || this.location == 10
                        || this.location == 11 || this.location == 12)
                {
                	downloadDirectory = mAppSettings.getUserDownloadDir(this.location);
                }
                else
                {
                    downloadDirectory = null;
                }

                final ContentResolver resolver = this.activity.getContentResolver();

                final File file;

                // Falls back to the public directory when no configured folder applies or it is
                // not an existing directory.
                if(downloadDirectory == null || !downloadDirectory.isDirectory() || !downloadDirectory.exists())
                {
                    final File publicDirectory = new File(AttachmentStorage.getPublicDirPath(this.location));
                    // File.getName drops any directory parts from the attachment's name before it
                    // is given to createUniqueFile.
                    file = Utility.createUniqueFile(publicDirectory, new File(this.owner.fileName).getName());
                    // The check runs before any stream is opened, so a target outside the
                    // directory throws and nothing is written.
                    ensureInsideDirectory(publicDirectory, file);

                    in = new FileInputStream(download);
                    out = new FileOutputStream(file);
                    IOUtils.copy(in, out);
                    out.flush();

                    // Here the URI is built from the location code and file name; the other branch
                    // builds it from the absolute directory path instead.
                    this.owner.storageLocation = AttachmentStorage.makeExternalUriForType(this.location, file.getName());

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("storageUri", this.owner.storageLocation);

                    Uri attachmentUri = EmailContent.Attachment.CONTENT_URI;

                    // The attachment row is addressed by appending the holder's partId to the
                    // attachment content URI.
                    Uri updateUri = ContentUris.withAppendedId(attachmentUri, this.owner.partId);

                    resolver.update(updateUri, contentValues, null, null);
                }
                else
                {
                    file = Utility.createUniqueFile(downloadDirectory, new File(this.owner.fileName).getName());
                    ensureInsideDirectory(downloadDirectory, file);

                    in = new FileInputStream(download);
                    out = new FileOutputStream(file);
                    IOUtils.copy(in, out);
                    out.flush();

                    this.owner.storageLocation = AttachmentStorage.makeExternalUriForPath(downloadDirectory.getAbsolutePath(), file.getName());

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("storageUri", this.owner.storageLocation);

                    Uri attachmentUri = EmailContent.Attachment.CONTENT_URI;
                    Uri updateUri = ContentUris.withAppendedId(attachmentUri, this.owner.partId);

                    resolver.update(updateUri, contentValues, null, null);
                }

                try
                {
                    // Only content names matching InoMail.imageVideoAudioMimeTypes reach the
                    // scanner, and an exception here is caught separately so success is still set.
                    if(MimeUtility.mimeTypeMatches(this.owner.contentName, InoMail.imageVideoAudioMimeTypes))
                    {
                        new FileMediaScanner(file, this.owner.contentName);
                    }
                }
                catch(Exception e)
                {
                	if (DebugLog.logToFileEnabled) 
                		DebugLog.error("MailMessageViewFragment", "saveAttachmentDownload - MediaScannerNotifier Exception=["+e.getMessage()+"]",e);
                }

                success = true;
            }
            catch(Exception e) 
            {
            	if (DebugLog.logToFileEnabled) 
            		DebugLog.error("MailMessageViewFragment", "saveAttachmentDownload - Exception=["+e.getMessage()+"]",e);
            }
            finally
            {
                // Output is closed before input; if closing the output throws, the input is not
                // closed and the error is only logged.
                try
                {
                    if(out != null)
                        out.close();

                    if(in != null)
                        in.close();
                }
                catch(IOException e)
                {
                	if (DebugLog.logToFileEnabled) 
                		DebugLog.error("MailMessageViewFragment", "saveAttachmentDownload - IOException=["+e.getMessage()+"]",e);
                }
            }
        }
        else
        {
        	// Unlike the other log calls, this warning is not gated on logToFileEnabled.
        	DebugLog.warn("MailMessageViewFragment", "saveAttachmentDownload.doInBackground - Not Exist mFileName="+this.owner.fileName);
        }
        
        return success;
	}
}
