/*
 * Copies a cached image attachment into a chosen folder off the UI thread, then records where it
 * went and tells the user. doInBackground runs saveAttachment, which picks the destination from
 * saveFolder, builds a file name inside that folder, copies the bytes, writes the new storageUri
 * to the attachment row and starts a media scan. onPostExecute, on the UI thread, shows a toast
 * naming the file and disables the activity's right button. A null result means nothing was saved,
 * and then no message is shown.
 */
package com.zendato.email.lite.blue.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.util.Utility;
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

final class SaveImageAttachmentTask extends AsyncTask<Void, Void, String>
{
  final MailImageViewActivity activity;
  
  private final long attachmentId;
  
  /**
   * Folder code: 8 selects the attachment download dir, and 9 to 12 select a user download dir.
   * Any other code, or a resolved folder that is missing or not a directory, falls through to
   * AttachmentStorage's public dir for that code.
   */
  private final int saveFolder;
  
  private final Context context;
  
  SaveImageAttachmentTask(MailImageViewActivity activity, long attachmentId, int saveFolder, Context context)
  {
    this.activity = activity;
    this.attachmentId = attachmentId;
    this.saveFolder = saveFolder;
    this.context = context;
  }
  
  protected final String doInBackground(Void... params)
  {
    return saveAttachment();
  }
  
  protected final void onPostExecute(String result) {
    if (result != null) {
      String msg = String.format(context.getString(R.string.message_view_status_attachment_saved), new Object[] { result });
      Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
      activity.rightButton.setEnabled(false);
    }
  }
  
  private String saveAttachment()
  {
    String fileName = null;
    InputStream in = null;
    OutputStream out = null;
    File cacheFile = activity.getAttachmentFile(attachmentId, activity.attachment.id, activity.attachment.location);
    // Without an existing cache file there is nothing to copy, so the method returns null.
    if ((cacheFile != null) && (cacheFile.exists())) {
      try {
        // Decoding first and then keeping only the part after the last slash stops the stored name
        // from adding subfolders.
        fileName = baseName(Uri.decode(activity.attachment.fileName));
        // A name without a dot gets the MIME type's extension. For example, "photo" with extension
        // "jpg" becomes "photo.jpg", while "photo.png" is left as is.
        if ((fileName != null) && (fileName.lastIndexOf('.') == -1)) {
          String extension = AttachmentProvider.getExtensionForMime(activity.attachment.mimeType);
          if (!TextUtils.isEmpty(extension)) {
            fileName = String.format("%s.%s", new Object[] { fileName, extension });
          }
        }
        
        AppSettings settings = AppSettings.getInstance(activity);
        File destinationFolder = null;
        if (saveFolder == 8) {
          destinationFolder = settings.getAttachDownloadDir();
        } else if ((saveFolder == 9) || (saveFolder == 10) || (saveFolder == 11) || (saveFolder == 12)) {
          destinationFolder = settings.getUserDownloadDir(saveFolder);
        }
        
        ContentResolver resolver = context.getContentResolver();
        if ((destinationFolder != null) && (destinationFolder.isDirectory()) && (destinationFolder.exists())) {
          File destFile = Utility.createUniqueFile(destinationFolder, fileName);
          // Checked before any stream is opened, so a name that resolves outside the folder throws
          // before anything is written.
          checkInsideFolder(destinationFolder, destFile);
          in = new FileInputStream(cacheFile);
          out = new FileOutputStream(destFile);
          IOUtils.copy(in, out);
          out.flush();
          
          ContentValues values = new ContentValues();
          // The URI uses destFile.getName(), the name actually created in the folder.
          values.put("storageUri", AttachmentStorage.makeExternalUriForPath(destinationFolder.getAbsolutePath(), destFile.getName()));
          Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, activity.attachmentId);
          resolver.update(uri, values, null, null);
          
          // The scanner is built only for its side effect; the instance is not kept.
          new FileMediaScanner(destFile, "image/*");
        } else {
          File folder = new File(AttachmentStorage.getPublicDirPath(saveFolder));
          File destFile = Utility.createUniqueFile(folder, fileName);
          checkInsideFolder(folder, destFile);
          in = new FileInputStream(cacheFile);
          out = new FileOutputStream(destFile);
          IOUtils.copy(in, out);
          out.flush();
          
          ContentValues values = new ContentValues();
          values.put("storageUri", AttachmentStorage.makeExternalUriForType(saveFolder, destFile.getName()));
          Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, activity.attachment.id);
          resolver.update(uri, values, null, null);
          
          new FileMediaScanner(destFile, "image/*");
        }
      } catch (Exception e) {
        if (DebugLog.logToFileEnabled) {
          DebugLog.error("MailImageViewActivity", "saveCacheImageAttachmentDownloaded - Exception=[" + e.getMessage() + "]", e);
        }
        return null;
      } finally {
        // Close failures are only logged and do not change the returned name.
        try {
          if (out != null) {
            out.close();
          }
          if (in != null) {
            in.close();
          }
        } catch (IOException e) {
          if (DebugLog.logToFileEnabled)
            DebugLog.error("MailImageViewActivity", "saveCacheImageAttachmentDownloaded - IOException=[" + e.getMessage() + "]", e);
        }
      }
    } else {
      return null;
    }
    return fileName;
  }
  
  /**
   * Strips everything up to the last '/' or '\\'. For example, "a/b\\c.jpg" gives "c.jpg", a name
   * with neither character is returned as is, and null stays null.
   */
  private static String baseName(String name)
  {
    if (name == null) {
      return null;
    }
    int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    return slash >= 0 ? name.substring(slash + 1) : name;
  }
  
  /**
   * Throws IOException unless the file's canonical path lies under the folder's canonical path.
   */
  private static void checkInsideFolder(File folder, File file) throws IOException
  {
    String base = folder.getCanonicalPath();
    // The trailing separator keeps a sibling that shares the prefix from passing: "/x/Pics/"
    // rejects "/x/PicsOld/a.jpg", which a bare "/x/Pics" would accept.
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    if (!file.getCanonicalPath().startsWith(base)) {
      throw new IOException("Invalid file name: " + file.getName());
    }
  }
}
