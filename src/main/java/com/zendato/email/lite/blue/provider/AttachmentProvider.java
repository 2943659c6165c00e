/*
 * Exposes email attachments to other apps as a content provider: getType, query and openFile each
 * ask AttachmentStorage to classify the request URI into a storage kind, then turn it into a MIME
 * type, a one-row metadata cursor, or a read-only descriptor on a file. That file may sit in the
 * account's attachment directory, the external cache, the app's external folder or shared storage.
 * Static helpers resolve content, document and file URIs to filesystem paths, build those
 * directories, and delete attachment files when messages or mailboxes go away. The static
 * appContext is only assigned in onCreate, so helpers that read it need the provider created
 * first. The insert, update and delete methods change nothing.
 */
package com.zendato.email.lite.blue.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AttachmentProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.zendato.email.lite.blue.attachmentprovider");
    /**
     * Set in onCreate and read by getAccountDatabaseFile, getExternalCacheDir and openFile's path
     * resolution, so those static helpers need the provider to have been created first.
     */
    static Context appContext = null;
    /**
     * Maps lowercase extensions to category codes; extensions sharing a code form one group, e.g.
     * "doc" and "docx" both give 1, and isImageType treats 4, 5 and 6 as images. The map is raw,
     * so lookups return Object and need a cast.
     */
    public static HashMap extensionTypes = new HashMap();

    /**
     * Every instance fills the shared static map; building a second instance rewrites the same
     * keys with the same values, so the contents stay stable, but the map is empty until some
     * instance is constructed.
     */
    public AttachmentProvider()
    {
        extensionTypes.put("doc", Integer.valueOf(1));
        extensionTypes.put("docx", Integer.valueOf(1));
        extensionTypes.put("xls", Integer.valueOf(2));
        extensionTypes.put("xlsx", Integer.valueOf(2));
        extensionTypes.put("ppt", Integer.valueOf(3));
        extensionTypes.put("pptx", Integer.valueOf(3));
        extensionTypes.put("jpg", Integer.valueOf(4));
        extensionTypes.put("jpeg", Integer.valueOf(4));
        extensionTypes.put("jpe", Integer.valueOf(4));
        extensionTypes.put("png", Integer.valueOf(5));
        extensionTypes.put("gif", Integer.valueOf(6));
        extensionTypes.put("mpeg", Integer.valueOf(7));
        extensionTypes.put("mpe", Integer.valueOf(7));
        extensionTypes.put("mpg4", Integer.valueOf(7));
        extensionTypes.put("mpga", Integer.valueOf(7));
        extensionTypes.put("mpg", Integer.valueOf(7));
        extensionTypes.put("avi", Integer.valueOf(8));
        extensionTypes.put("zip", Integer.valueOf(9));
        extensionTypes.put("rar", Integer.valueOf(10));
        extensionTypes.put("mp3", Integer.valueOf(11));
        extensionTypes.put("pdf", Integer.valueOf(12));
        extensionTypes.put("ics", Integer.valueOf(13));
        extensionTypes.put("vcs", Integer.valueOf(13));
    }

    /**
     * 근본 uri를 리턴합니다.
     */
    public static String getFilePath(Context context, Uri uri)
    {
        if(DebugLog.logToFileEnabled)
        {
            new StringBuilder("Authority: ").append(uri.getAuthority())
                    .append(", Fragment: ").append(uri.getFragment())
                    .append(", Port: ").append(uri.getPort())
                    .append(", Query: ").append(uri.getQuery())
                    .append(", Scheme: ").append(uri.getScheme())
                    .append(", Host: ").append(uri.getHost())
                    .append(", Segments: ").append(uri.getPathSegments().toString());
            DebugLog.getPendingLogCount();
        }

        // Resolves a URI to a filesystem path by its kind: storage-access document URIs are split
        // by provider authority, other content URIs are looked up through their _data column, and
        // file URIs yield their path. Anything unresolved returns null. selection and
        // selectionArgs stay null except in the media branch.
        String selection = null;
        String[] selectionArgs = null;
        String result = null;
        // Document URIs exist from KitKat (Android 4.4) on
        if(LayoutUtils.isKitKatOrLater() && DocumentsContract.isDocumentUri(context, uri))
        {
            if("com.android.externalstorage.documents".equals(uri.getAuthority()))
            {
                String docId = DocumentsContract.getDocumentId(uri);
                // Document ids here take the form "primary:DCIM/a.jpg"; split gives the type
                // "primary" and the relative path "DCIM/a.jpg", which is appended to the external
                // storage root. Ids for other volumes leave the result null.
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type))
                    result = Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            else if("com.android.providers.downloads.documents".equals(uri.getAuthority()))
            {
                String id = DocumentsContract.getDocumentId(uri);
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                result = queryDataPath(context, contentUri, selection, selectionArgs);
            }
            else if("com.android.providers.media.documents".equals(uri.getAuthority()))
            {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                // Media ids take the form "image:123"; the prefix picks the image, video or audio
                // table and the number is matched against _id. Any other prefix leaves contentUri
                // null, so the method returns null without querying.
                String type = split[0];

                Uri contentUri = null;
                if("image".equals(type))
                {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if("video".equals(type))
                {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if("audio".equals(type))
                {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };

                if (contentUri != null)
                    result = queryDataPath(context, contentUri, selection, selectionArgs);
            }
        }
        else if("content".equalsIgnoreCase(uri.getScheme()))
        {
            // GOOGLE SPECIFIC HACK
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
            {
                // For this photos authority the last path segment is returned as-is, with no
                // query.
                result = uri.getLastPathSegment();
            }
            else
            {
                result = queryDataPath(context, uri, selection, selectionArgs);
            }
        }
        else if("file".equalsIgnoreCase(uri.getScheme()))
        {
            result = uri.getPath();
        }

        return result;
    }

    /**
     * content scheme 의 경우 데이터 패스 정보를 가져옵니다.
     */
    private static String queryDataPath(
        Context context,
        Uri uri,
        String selection,
        String[] selectionArgs)
    {
        Cursor cursor = null;
        String result = null;
        // Only the _data column is requested and read from the first row; a null cursor or an
        // empty result gives null. The finally block closes the cursor on every path, including
        // the early returns.
        String[] proj = { MediaStore.Images.Media.DATA };

        try
        {
            cursor = context.getContentResolver().query(uri, proj, selection, selectionArgs, null);

            if(cursor == null)
                return null;

            if(!cursor.moveToFirst())
                return null;

            if(DebugLog.logToFileEnabled)
            {
                DatabaseUtils.dumpCursor(cursor);
            }

            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no such
            // column; it reaches the caller after the cursor is closed.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    public static File getAttachmentFile(long accountId, long attachmentId)
    {
        // The file is named by the attachment id inside the account's directory, e.g. account 3,
        // attachment 17 gives <databases>/3.db_att/17.
        File dir = getAccountDatabaseFile(accountId);
        return new File(dir, Long.toString(attachmentId));
    }

    public static File getCachedFile(String contentUri)
    {
        final List<String> segments = Uri.parse(contentUri).getPathSegments();
        final String fileName = segments.get(segments.size() - 1);
        final File dir = getExternalCacheDir();
        return new File(dir, fileName);
    }

    /**
     * Returns the attachment directory of the given account.
     * @return the directory
     */
    static public File getAccountDatabaseFile(long accountId)
    {
        // The directory is named "<accountId>.db_att" under the app's database path; openFile
        // builds the same name from the URI for internal storage, so both must stay in step.
        return appContext.getDatabasePath("" + accountId + ".db_att");
    }

    public static File getAppStorageDir()
    {
        // 외부 데이터를 보여 줄 디렉터리
        String path = Environment.getExternalStorageDirectory() + "/ZendaToMail";
        File dir = new File(path);
        // Created on demand; the result of mkdirs is not checked, so the returned directory may
        // still be absent.
        if (false == dir.exists())
            dir.mkdirs();
        return dir;
    }

    /**
     * 외부에서 Uri 를 읽어 가는 경우를 위해 cache 디렉터리에 파일을 만듭니다.
     */
    public static File getExternalCacheDir()
    {
        // getExternalCacheDir returns null when shared storage is unavailable; the conventional
        // Android/data/<package> path under the storage root is then used instead.
        File dir = appContext.getExternalCacheDir();
        if (dir == null)
        {
            // backward compatibility
            File root = Environment.getExternalStorageDirectory();
            String path = root + "/Android/data/" + appContext.getPackageName();

            dir = new File(path);
        }

        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    @Override
    public boolean onCreate()
    {
        try
        {
            // Startup removes leftover ".tmp" files and "thmb_"-prefixed files from the internal
            // cache. If listFiles returns null, the loop's NullPointerException lands in the
            // catch, so creation still succeeds.
            final File[] files = getContext().getCacheDir().listFiles();
            for (final File file : files)
            {
                final String name = file.getName();
                if (name.endsWith(".tmp") || name.startsWith("thmb_"))
                    file.delete();
            }
        }
        catch (final Exception e)
        {
            DebugLog.error("AttachmentProvider", "onCreate - Exception=" + e.getMessage(), e);
        }

        // Assigned after the cleanup so that the static helpers can reach a Context.
        appContext = this.getContext();
        return true;
    }

    @SuppressWarnings("resource")
    @Override
    public String getType(final Uri uri)
    {
        String ret = null;

        // Do not assume the providers are running in a different process
        final long callingId = Binder.clearCallingIdentity();
        try
        {
            String reqUri = uri.toString();
            final AttachmentStorage attMan = AttachmentStorage.getInstance();
            if (attMan == null)
            {
                // With no AttachmentStorage instance, every URI is reported as generic binary.
                return "application/octet-stream";
            }
            else
            {
                // Type 1 takes the second path segment as an attachment id and prefers the stored
                // MIME type, falling back to the file name's extension. Type 2 looks up the whole
                // URI in the database. Types 0 and 3 use the last segment's extension. Any other
                // type is generic binary.
                final int storageType = attMan.getUriType(reqUri);
                if (storageType == 1)
                {
                    // 내부 저장공간
                    final List<String> segments = uri.getPathSegments();
                    final String accountId = segments.get(0);
                    final String attachmentId = segments.get(1);

                    // Long.parseLong throws NumberFormatException when the second segment is not
                    // numeric.
                    final AttachmentInfo attInfo = EmailDataSet.getAttachmentInfo(getContext(), Long.parseLong(attachmentId));
                    if (attInfo != null)
                    {
                        if (!TextUtils.isEmpty(attInfo.mimeType))
                            ret = attInfo.mimeType;
                        else
                            ret = getMimeType(attInfo.fileName);
                    }
                    else
                    {
                        ret = "application/octet-stream";
                    }
                }
                else if (storageType == 2)
                {
                    // DB 조회
                    if (TextUtils.isEmpty(reqUri))
                    {
                        ret = "application/octet-stream";
                    }
                    else
                    {
                        final AttachmentInfo attInfo = EmailDataSet.findAttachmentInfoByUri(getContext(), reqUri);
                        if (attInfo == null || TextUtils.isEmpty(attInfo.mimeType))
                            ret = "application/octet-stream";
                        else
                            ret = attInfo.mimeType;
                    }
                }
                else if (storageType == 0)
                {
                    // 외부 저장공간
                    final List<String> segments = uri.getPathSegments();
                    if (segments.isEmpty())
                        ret = "application/octet-stream";
                    else
                        ret = getMimeType(segments.get(segments.size() - 1));
                }
                else if (storageType == 3)
                {
                    // 앱 외부에 저장공간
                    final List<String> segments = uri.getPathSegments();
                    if (segments.isEmpty())
                        ret = "application/octet-stream";
                    else
                        ret = getMimeType(segments.get(segments.size() - 1));
                }
                else
                {
                    ret = "application/octet-stream";
                }
            }

            if(DebugLog.logToFileEnabled)
            {
                DebugLog.info("AttachmentProvider", "getType - reqUri=[" + reqUri + "], mimeType=[" + ret + "]");
            }
        }
        finally
        {
              Binder.restoreCallingIdentity(callingId);
        }

        return ret;
    }

    /**
     * 파일 확장자에 대한 MIME 타입을 반환합니다.
     */
    public static String getMimeType(String filename)
    {
        String type = null;
        if (filename != null && filename.lastIndexOf('.') != -1)
        {
            // Only the text after the last dot counts, lowercased: "Report.Final.PDF" gives "pdf"
            // and so application/pdf. Names without a dot, or extensions the platform map does not
            // know, give application/octet-stream, so the result is never null.
            String extension = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        if (TextUtils.isEmpty(type))
            type = "application/octet-stream";

        return type;
    }

    /**
     * 파일 MIME 타입에 대한 확장자명을 반환합니다.
     */
    public static String getExtensionForMime(String filename)
    {
        // The argument is treated as a MIME type, e.g. "image/png" gives "png". An empty argument
        // gives "", and an unknown type gives null from the platform map.
        if (!TextUtils.isEmpty(filename))
        {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getExtensionFromMimeType(filename);
        }
        return "";
    }

    /**
     * Open a file.
     * - <attachment_package_uri>/<account_id>/<attachement_id> will open the given attachment from
     *        the standard attachment db
     * - <attachment_package_uri>/<anything_else> will open the file from the attachment cache
     *        directory (anything_else must be the file name as stored in the database
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        String realPath = "";
        String reqUri = uri.toString();

        if(DebugLog.logToFileEnabled)
        {
            // The mode appears only in this log; every branch below opens the file read-only.
            DebugLog.warn("AttachmentProvider", "openFile - query request open, uri=" + reqUri + ", mode=" + mode);
        }

        final AttachmentStorage attMan = AttachmentStorage.getInstance();
        ParcelFileDescriptor realFile = null;

        if (attMan == null)
        {
            // Without AttachmentStorage, the URI is resolved like any outside URI through
            // getFilePath.
            realPath = getFilePath(appContext, uri);
            File rfile = new File(realPath);
            realFile = ParcelFileDescriptor.open(rfile, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        else
        {
            // 저장 위치 판별
            int storageLocation = attMan.getUriType(reqUri); // 저장소 판별

            if (storageLocation == 0)
            {
                // External Storage
                realPath = uri.getPath();

                if (DebugLog.logToFileEnabled)
                    DebugLog.warn("AttachmentProvider", "openFile - [STORAGE_EXTERNAL] realPath=" + realPath);

                File extFile = new File(realPath);
                try
                {
                    // Canonical paths resolve ".." and symlinks, so /sdcard/../data/x is rejected
                    // unless it stays under the storage root. The appended separator keeps a
                    // sibling such as /sdcard2 from matching /sdcard. Errors during
                    // canonicalisation are rethrown as FileNotFoundException, the only checked
                    // exception openFile declares.
                    if (!extFile.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator))
                        throw new FileNotFoundException(realPath);
                }
                catch (IOException e)
                {
                    throw new FileNotFoundException(e.getMessage());
                }

                realFile = ParcelFileDescriptor.open(extFile, ParcelFileDescriptor.MODE_READ_ONLY);
            }
            else if (storageLocation == 1)
            {
                // data/data Storage
                List<String> segments = uri.getPathSegments();
                String accountId = segments.get(0);
                String attachmentId = segments.get(1);

                if (DebugLog.logToFileEnabled)
                    DebugLog.warn("AttachmentProvider", "openFile - [STORAGE_INTERNAL] accountId=" + accountId  + ", attacheId=" + attachmentId);

                // Opens <databases>/<accountId>.db_att/<attachmentId>, the same path
                // getAttachmentFile builds; resolveInDir rejects attachment segments that lead out
                // of that directory.
                realFile = ParcelFileDescriptor.open(resolveInDir(getContext().getDatabasePath(accountId + ".db_att"), attachmentId), ParcelFileDescriptor.MODE_READ_ONLY);
            }
            else if (storageLocation == 2)
            {
                // Cache Storage

                List<String> segments = uri.getPathSegments();
                String fileName = segments.get(segments.size() - 1);

                // If the decoded name is missing, the URI-encoded form is tried, e.g. segment "a
                // b.jpg" falls back to "a%20b.jpg", for files saved under an encoded name.
                File rfile = resolveInDir(getExternalCacheDir(), fileName);
                if(!rfile.exists())
                    rfile = new File(getExternalCacheDir(), Uri.encode(fileName));

                if (DebugLog.logToFileEnabled)
                    DebugLog.warn("AttachmentProvider", "openFile - [STORAGE_EXCACHE] isExist=" + AttachmentStorage.fileExists(rfile) + ", fileName=" + fileName);

                realFile = ParcelFileDescriptor.open(rfile, ParcelFileDescriptor.MODE_READ_ONLY);
            }
            else if (storageLocation == 3)
            {
                // App External Storage
                List<String> segments = uri.getPathSegments();
                String fileName = segments.get(segments.size() - 1);

                // Names resolve inside the app's external folder, which getAppStorageDir creates
                // if it is missing.
                File rfile = resolveInDir(AttachmentProvider.getAppStorageDir(), fileName);
                realFile = ParcelFileDescriptor.open(rfile, ParcelFileDescriptor.MODE_READ_ONLY);
            }
            else
            {
                // OTHER
                // 로컬 시스템 파일
                realPath = getFilePath(appContext, uri);
                File rfile = new File(realPath);
                realFile = ParcelFileDescriptor.open(rfile, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        return realFile;
    }

    /**
     * 디렉터리 안에 있는 파일을 반환합니다.
     */
    private static File resolveInDir(File dir, String name) throws FileNotFoundException
    {
        // Compares canonical paths, so names that lead outside dir through "../" or symlinks are
        // rejected: dir /cache and name "../x" canonicalise to /x and throw. A name resolving to
        // dir itself also fails, because it lacks the trailing separator.
        File file = new File(dir, name);
        try
        {
            String base = dir.getCanonicalPath();
            if (!file.getCanonicalPath().startsWith(base + File.separator))
                throw new FileNotFoundException(name);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(e.getMessage());
        }
        return file;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // Deletion is not supported; zero rows are always reported.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // Insertion is not supported; no URI is returned.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Do not assume the providers are running in a different process
        final long callingId = Binder.clearCallingIdentity();
        try
        {
            // First, decide what we're going to return
            if (projection == null) {
                // A null projection defaults to id, data, display name and size; any requested
                // column outside these four stays null in the row.
                projection = new String[] {
                        Images.ImageColumns._ID, Images.ImageColumns.DATA, Images.ImageColumns.DISPLAY_NAME, Images.ImageColumns.SIZE
                };
            }

            MatrixCursor ret = new MatrixCursor(projection);

            // We are passed the URI to read, and the unmodified projection that
            // is expected to be returned
            String queryUri = uri.toString();

            if(DebugLog.logToFileEnabled)
            {
                DebugLog.info("AttachmentProvider", "query - QueryUri=[" + queryUri + "]");
            }

            final AttachmentStorage attMan = AttachmentStorage.getInstance();
            if (attMan == null)
                return null;

            // 저장 위치 판별
            int storageLocation = attMan.getUriType(queryUri); // 저장소 판별
            AttachmentInfo attInfo = null;
            // Internal-storage URIs are looked up by the numeric id in the second segment; every
            // other kind is matched on the full URI string.
            if (storageLocation == 1)
            {
                // data/data Storage
                List<String> segments = uri.getPathSegments();
                String accountId = segments.get(0);
                String attachmentId = segments.get(1);

                attInfo = EmailDataSet.getAttachmentInfo(getContext(), Long.parseLong(attachmentId));
            }
            else
            {
                attInfo = EmailDataSet.findAttachmentInfoByUri(getContext(), queryUri);
            }

            if (attInfo == null)
            {
                final File file = attMan.getAttachmentFile(queryUri);

                attInfo = new AttachmentInfo();
                attInfo.id = -1;
                attInfo.contentUri = queryUri;
                attInfo.fileName = file.getName();
                attInfo.size = (int) file.length();
            }

            // Exactly one row is returned; DATA holds the content URI, not a filesystem path.
            Object[] row = new Object[projection.length];
            for (int i = 0, m = projection.length; i < m; i++)
            {
                String col = projection[i];

                if (Images.ImageColumns._ID.equals(col))
                {
                    row[i] = attInfo.id;
                }
                else if (Images.ImageColumns.DATA.equals(col))
                {
                    row[i] = attInfo.contentUri;
                }
                else if (Images.ImageColumns.DISPLAY_NAME.equals(col))
                {
                    row[i] = attInfo.fileName;
                }
                else if (Images.ImageColumns.SIZE.equals(col))
                {
                    row[i] = attInfo.size;
                }
            }
            ret.addRow(row);
            return ret;
        }
        finally
        {
            Binder.restoreCallingIdentity(callingId);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // Updates are not supported; zero rows are always reported.
        return 0;
    }

    /**
     * Deletes the stored attachment files of the given message.
     */
    @SuppressWarnings("resource")
    public static void deleteAttachmentFiles(long accountId, long messageId)
    {
        // For each attachment of the message, the file in the account directory is deleted if
        // present. Otherwise a cache file named by the content id is deleted, but only when
        // hasDuplicateContentId reports no other use of that id. Content ids that resolve outside
        // the cache directory are skipped.
        EmailDataSet dataSet = EmailDataSet.getInstance();
        List<EmailContent.Attachment> atts = dataSet.getMessageAttachments(messageId);

        for (EmailContent.Attachment att : atts)
        {
            File saveAsFile = AttachmentProvider.getAttachmentFile(accountId, att.id);
            if (saveAsFile.exists())
            {
                // DB 파일
                saveAsFile.delete();
            }
            else if (!TextUtils.isEmpty(att.contentId))
            {
                // 파일이 없을 경우 고유 식별자가 있디니 없으면 캐시에서만 지움
                File contentIdFile;
                try
                {
                    contentIdFile = resolveInDir(AttachmentProvider.getExternalCacheDir(), att.contentId);
                }
                catch (FileNotFoundException e)
                {
                    continue;
                }

                // 중복된 Cid 가 있을 경우를 처리함...
                if (contentIdFile.exists() && !dataSet.hasDuplicateContentId(att.contentId))
                {
                    contentIdFile.delete();
                }
            }
        }
    }

    /**
     * 메세지에 연결된 첨부파일들 삭제
     */
    @SuppressWarnings("resource")
    public static void deleteMessageAttachments(long accountId, long mailboxId)
    {
        Cursor c = null;
        try
        {
            EmailDataSet dataSet = EmailDataSet.getInstance();
            // Column 0 of each row is the message id, passed with the same account to
            // deleteAttachmentFiles. The cursor is closed in finally even if a deletion throws.
            c = dataSet.getMessageIdsCursor(accountId, mailboxId);
            while (c.moveToNext())
            {
                long messageId = c.getLong(0);

                deleteAttachmentFiles(accountId, messageId);
            }
        }
        finally
        {
            if (c != null)
                c.close();
        }
    }

    /**
     * 이미지 타입 여부
     */
    public static boolean isImageType(int extType)
    {
        // True only for codes 4, 5 and 6, which extensionTypes assigns to jpg/jpeg/jpe, png and
        // gif.
        return (extType == 4 || extType == 5 || extType == 6);
    }
}
