/*
 * Sorts attachment URI strings into five storage kinds, resolves each kind to a File, and builds
 * the content URIs that the sorting recognises. getUriType compares a string against prefixes that
 * the constructor computes once from AttachmentProvider.CONTENT_URI and the external storage and
 * cache locations. isAttachmentExist, getAttachmentFile and getFileForType then switch on that
 * kind to locate the file. The constructor also fills the static publicDirNames table, so
 * getPublicDirPath and makeExternalUriForType need getInstance to have built an instance first,
 * which happens only while external storage is mounted.
 */
package com.zendato.email.lite.blue.provider;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.File;
import java.util.List;

public final class AttachmentStorage {

    // Storage locations returned by getUriType
    private static final int STORAGE_EXTERNAL = 0;
    private static final int STORAGE_INTERNAL = 1;
    private static final int STORAGE_EXCACHE = 2;
    private static final int STORAGE_OLD_VER = 3;
    private static final int STORAGE_MIDEALINK = 4;

    public static AttachmentStorage instance = null;

    /**
     * Returns null while external storage is not mounted; once built, the same instance keeps
     * being returned even if storage is later removed, so callers must check for null.
     */
    public static AttachmentStorage getInstance() {
        if (instance == null && android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            instance = new AttachmentStorage();
        }
        return instance;
    }

    public final String externalStorageUri;
    public final String cacheUri;
    public final String externalAppUri;
    /**
     * Any string not starting with this is classed as STORAGE_MIDEALINK by getUriType.
     */
    public final String baseUri = AttachmentProvider.CONTENT_URI.toString();

    private AttachmentStorage()
    {
        // The cache prefix is the content URI followed by the external cache directory's name,
        // then "ZendaToMail/cache"; makeCacheUriPath builds URIs with this same prefix.
        cacheUri = AttachmentProvider.CONTENT_URI.buildUpon().
                appendPath(AttachmentProvider.getExternalCacheDir().getName()).
                appendPath("ZendaToMail").
                appendPath("cache").build().toString();

        // Mirrors the full external storage path as URI segments, so a storage path of
        // /storage/emulated/0 yields CONTENT_URI/storage/emulated/0.
        Uri.Builder UriBuilder = AttachmentProvider.CONTENT_URI.buildUpon();
        List<String> pathSegments = Uri.parse(Environment.getExternalStorageDirectory().toString()).getPathSegments();
        for(String segment : pathSegments)
            UriBuilder.appendPath(segment);
        externalStorageUri = UriBuilder.build().toString();

        // Takes only the last name of the external storage path plus ZendaToMail, unlike
        // externalStorageUri, which uses every segment.
        externalAppUri = AttachmentProvider.CONTENT_URI.buildUpon().appendPath(android.os.Environment.getExternalStorageDirectory().getName())
                .appendPath("ZendaToMail").build().toString();

        // Slot order is the type numbering that getPublicDirPath uses: 0 ZendaToMail, 1 DCIM, 2
        // Movies, 3 Music, 4 Pictures, 5 Podcasts, 6 Downloads.
        publicDirNames[2] = Environment.DIRECTORY_MOVIES;
        publicDirNames[3] = Environment.DIRECTORY_MUSIC;
        publicDirNames[4] = Environment.DIRECTORY_PICTURES;
        publicDirNames[1] = Environment.DIRECTORY_DCIM;
        publicDirNames[5] = Environment.DIRECTORY_PODCASTS;
        publicDirNames[6] = Environment.DIRECTORY_DOWNLOADS;
        publicDirNames[0] = "ZendaToMail";
    }

    /**
     * Checks the cache prefix before the external one, so a string matching both is classed as
     * cache. Any other string under the base URI is internal when it has exactly two path segments
     * in total and both parse as long; otherwise it is old-version. For example, segments 12 and
     * 345 give internal, while 12 and a.pdf give old-version.
     */
    public final int getUriType(String attachmentUriStr)
    {
        int storageType = STORAGE_MIDEALINK;

        if(attachmentUriStr != null && attachmentUriStr.startsWith(baseUri))
        {
            if(attachmentUriStr.startsWith(cacheUri))
            {
                storageType = STORAGE_EXCACHE;
            }
            else if(attachmentUriStr.startsWith(externalStorageUri))
            {
                storageType = STORAGE_EXTERNAL;
            }
            else
            {
                storageType = STORAGE_OLD_VER;

                Uri uri = Uri.parse(attachmentUriStr);
                List<String> segments = uri.getPathSegments();
                if(segments.size() == 2)
                {
                    try	{
                        Long.valueOf(segments.get(0));
                        Long.valueOf(segments.get(1));

                        storageType = STORAGE_INTERNAL;
                    } catch (Exception e) {
                    }
                }
            }
        }

        return storageType;
    }

    /**
     * A zero-length file counts as missing. File.length also returns 0 for a file that does not
     * exist, so the warning is logged for missing files as well as empty ones.
     */
    public static boolean fileExists(File file)
    {
        boolean isExist = false;
        if(file.exists() && file.length() != 0)
        {
            isExist = true;
        }
        else
        {
            if(DebugLog.logToFileEnabled)
                if(file.length() == 0)
                    DebugLog.warn("AttachmentProvider", "isExist - File lenght = 0, path="+file.getAbsolutePath());
        }

        return isExist;
    }

    private static String documentsDir = "Documents";
    /**
     * Maps a type to a public external folder, creating only that last folder if it is absent. Any
     * type of 7 or more falls back to Downloads, and a negative type throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getPublicDirPath(int type)
    {
        String pathStr = null;

        if(type < 7)
        {
            File directory = android.os.Environment.getExternalStoragePublicDirectory(publicDirNames[type]);

            if (!directory.exists())
                directory.mkdir();

            pathStr = directory.getAbsolutePath();
        }
        else
        {

            File directory = android.os.Environment.getExternalStoragePublicDirectory(publicDirNames[6]);
            if (!directory.exists())
                directory.mkdir();

            pathStr = directory.getAbsolutePath();
        }

        return pathStr;
    }
    private static String[] publicDirNames = new String[7];

    /**
     * Resolves the URI with the same per-kind rules as getAttachmentFile and reports whether the
     * file exists with nonzero length. Empty input gives false, and any exception thrown while
     * resolving is logged and also gives false.
     */
    public final boolean isAttachmentExist(String attachmentUriStr) {

        boolean isExist = false;

        if (TextUtils.isEmpty(attachmentUriStr))
            return isExist;

        try {
            Uri attachmentUri = Uri.parse(attachmentUriStr);


            int type = getUriType(attachmentUriStr);

            switch (type)
            {
                // The first path segment, with a '.db_att' suffix, names a directory taken from
                // the database path; the second segment is the file name inside it.
                case STORAGE_INTERNAL:
                {
                    List<String> segments = attachmentUri.getPathSegments();
                    String accountId = segments.get(0);
                    String id = segments.get(1);

                    File internalFile = new File(AttachmentProvider.appContext.getDatabasePath(accountId + ".db_att"), id);
                    if(DebugLog.logToFileEnabled)
                        DebugLog.warn("AttachmentProvider", "isAttachmentFileExist - [STORAGE_INTERNAL] internalFile isExist="+fileExists(internalFile));
                    isExist = fileExists(internalFile);

                }
                break;
                case STORAGE_EXTERNAL:
                {
                    String realPath = attachmentUri.getPath();

                    File externalFile = new File(realPath);
                    if(DebugLog.logToFileEnabled)
                        DebugLog.info("AttachmentProvider", "isAttachmentFileExist - [STORAGE_EXTERNAL] externalFile isExist="+fileExists(externalFile)+
                                ", realPath="+realPath);
                    isExist = fileExists(externalFile);
                }
                break;
                // Only the last path segment is used; the file is looked up directly in the
                // external cache directory, whatever segments come before it.
                case STORAGE_EXCACHE:
                {
                    List<String> segments = attachmentUri.getPathSegments();
                    String fileName = segments.get(segments.size()-1);

                    File cacheFile = new File(AttachmentProvider.getExternalCacheDir(), fileName);
                    if(DebugLog.logToFileEnabled)
                        DebugLog.warn("AttachmentProvider", "isAttachmentFileExist - [STORAGE_EXCACHE] cacheFile isExist="+fileExists(cacheFile)+", fileName="+fileName);
                    isExist = fileExists(cacheFile);
                }
                break;
                // Resolved as for the cache, but the last segment is looked up inside
                // AttachmentProvider.getAppStorageDir().
                case STORAGE_OLD_VER:
                {
                    List<String> segments = attachmentUri.getPathSegments();
                    String fileName = segments.get(segments.size()-1);

                    File inoDirFile = new File(AttachmentProvider.getAppStorageDir(), fileName);
                    if(DebugLog.logToFileEnabled)
                        DebugLog.warn("AttachmentProvider", "isAttachmentFileExist - [STORAGE_OLD_VER] inoDirFile isExist="+fileExists(inoDirFile)+", fileName="+fileName);
                    isExist = fileExists(inoDirFile);
                }
                break;
                case STORAGE_MIDEALINK:
                {
                    String mideaUrlPath = AttachmentProvider.getFilePath(AttachmentProvider.appContext, attachmentUri);

                    File mideaFile = new File(mideaUrlPath);
                    if(DebugLog.logToFileEnabled)
                        DebugLog.warn("AttachmentProvider", "isAttachmentFileExist - [STORAGE_MIDEALINK] mideaFile isExist="+fileExists(mideaFile));
                    isExist = fileExists(mideaFile);
                }
                break;
            }
        }
        catch (Exception e) {
            DebugLog.error("AttachmentProvider", "Exception="+e.getMessage(), e);
        }

        return isExist;
    }

    /**
     * Returns the File for a URI string using the same per-kind rules as isAttachmentExist,
     * without checking that it exists. Only empty input returns null: if resolution throws, the
     * decoded URI string itself is used as the path.
     */
    public final File getAttachmentFile(final String attachmentUriStr)
    {
        File file = null;
        if (TextUtils.isEmpty(attachmentUriStr))
            return null;

        try {
            Uri attachmentUri = Uri.parse(attachmentUriStr);

            int type = getUriType(attachmentUriStr);

            switch (type)
            {
                case STORAGE_INTERNAL: {

                    List<String> segments = attachmentUri.getPathSegments();
                    String accountId = segments.get(0);
                    String id = segments.get(1);

                    file = new File(AttachmentProvider.appContext.getDatabasePath(accountId + ".db_att"), id);

                }
                break;
                case STORAGE_EXTERNAL:
                {
                    String attachmentUriPath = attachmentUri.getPath();
                    file = new File(attachmentUriPath);
                }
                break;
                case STORAGE_EXCACHE:
                {
                    List<String> segments = attachmentUri.getPathSegments();
                    String fileName = segments.get(segments.size()-1);

                    file = new File(AttachmentProvider.getExternalCacheDir(), fileName);
                }
                break;
                case STORAGE_OLD_VER:
                {
                    List<String> segments = attachmentUri.getPathSegments();
                    String fileName = segments.get(segments.size()-1);

                    file = new File(AttachmentProvider.getAppStorageDir(), fileName);
                }
                break;
                case STORAGE_MIDEALINK:
                {
                    String mideaUrlPath = AttachmentProvider.getFilePath(AttachmentProvider.appContext, attachmentUri);
                    file = new File(mideaUrlPath);
                }
                break;
            }
        } catch (Exception e) {
            DebugLog.error("AttachmentProvider", "Exception="+e.getMessage(), e);
        }
        if(file == null)
            file = new File(Uri.decode(attachmentUriStr));

        return file;
    }

    /**
     * Works like getAttachmentFile, but the caller supplies the storage kind instead of
     * getUriType, so the path follows that kind even if it does not fit the URI. A kind outside
     * the five constants, or a failure while resolving, falls back to the raw string as a path,
     * here without Uri.decode.
     */
    public static File getFileForType(int type, String attachmentUriStr)
    {
        File file = null;
        if (TextUtils.isEmpty(attachmentUriStr))
            return null;

        try {
            Uri attachmentUri = Uri.parse(attachmentUriStr);
            switch (type)
            {
                case STORAGE_INTERNAL: {

                    List<String> segments = attachmentUri.getPathSegments();
                    String accountId = segments.get(0);
                    String id = segments.get(1);

                    file = new File(AttachmentProvider.appContext.getDatabasePath(accountId + ".db_att"), id);

                }
                break;
                case STORAGE_EXTERNAL:
                {
                    String attachmentUriPath = attachmentUri.getPath();
                    file = new File(attachmentUriPath);
                }
                break;
                case STORAGE_EXCACHE:
                {
                    List<String> segments = attachmentUri.getPathSegments();
                    String fileName = segments.get(segments.size()-1);

                    file = new File(AttachmentProvider.getExternalCacheDir(), fileName);
                }
                break;
                case STORAGE_OLD_VER:
                {
                    List<String> segments = attachmentUri.getPathSegments();
                    String fileName = segments.get(segments.size()-1);

                    file = new File(AttachmentProvider.getAppStorageDir(), fileName);
                }
                break;
                case STORAGE_MIDEALINK:
                {
                    String mideaUrlPath = AttachmentProvider.getFilePath(AttachmentProvider.appContext, attachmentUri);
                    file = new File(mideaUrlPath);
                }
                break;
            }
        } catch (Exception e) {
            DebugLog.error("AttachmentProvider", "Exception="+e.getMessage(), e);
        }
        if(file == null)
            file = new File(attachmentUriStr);

        return file;
    }

    /**
     * Appends the two ids as path segments, so ids 12 and 345 add /12/345, the two-numeric-segment
     * shape that getUriType tests for internal storage.
     */
    public static Uri buildAttachmentUri(long messageId, long attachmentId) {
        return AttachmentProvider.CONTENT_URI.buildUpon().appendPath(Long.toString(messageId)).appendPath(Long.toString(attachmentId)).build();
    }

    /**
     * Builds a content URI string for fileName inside the public folder chosen by type, with
     * folder segments taken from the folder's absolute path. It relies on publicDirNames, which
     * only the constructor fills.
     */
    public static String makeExternalUriForType(int type, String fileName) {

        Uri.Builder UriBuilder = AttachmentProvider.CONTENT_URI.buildUpon();
        List<String> pathSegments = Uri.parse(getPublicDirPath(type)).getPathSegments();
        for(String segment : pathSegments)
            UriBuilder.appendPath(segment);

        UriBuilder.appendPath(escapeReserved(fileName));

        String str = UriBuilder.build().toString();
        // The result is decoded, so spaces and other escaped characters appear literally in the
        // returned string, except '%', '#' and '?', which stay escaped.
        str = Uri.decode(str);

        if(DebugLog.logToFileEnabled)
            DebugLog.info("AttachmentProvider", "makeAttachmentExternalUri - buildPath="+str);

        return str;
    }

    /**
     * Does the same for any directory path. The path is escaped before parsing so that a '#' or
     * '?' in it is not read as the start of a fragment or query. Each segment is escaped again
     * because getPathSegments returns decoded text.
     */
    public static String makeExternalUriForPath(String path, String fileName) {

        Uri.Builder UriBuilder = AttachmentProvider.CONTENT_URI.buildUpon();

        List<String> pathSegments = Uri.parse(escapeReserved(path)).getPathSegments();
        for(String segment : pathSegments)
            UriBuilder.appendPath(escapeReserved(segment));

        UriBuilder.appendPath(escapeReserved(fileName));

        String str = UriBuilder.build().toString();
        str = Uri.decode(str);
        if(DebugLog.logToFileEnabled)
            DebugLog.info("AttachmentProvider", "makeAttachmentExternalUri - buildPath="+str);

        return str;
    }

    /**
     * Trace for 'a#b': this gives 'a%23b', appendPath encodes it to 'a%2523b', and the final
     * Uri.decode returns 'a%23b', so '#' stays inside the segment instead of starting a fragment.
     * '%' is replaced first so that the escapes added for '#' and '?' are not escaped again.
     */
    private static String escapeReserved(String s) {
        if (s == null)
            return null;
        return s.replace("%", "%25").replace("#", "%23").replace("?", "%3F");
    }

    /**
     * The whole file name is Uri.encode'd before appendPath, so after the single decode it stays
     * fully escaped: 'a b.pdf' appears as 'a%20b.pdf'. When getUriType later classes the string as
     * cache, getPathSegments decodes that segment back to 'a b.pdf', the name looked up in the
     * external cache directory.
     */
    public static String makeCacheUriPath(String fileName) {

        Uri.Builder UriBuilder  = AttachmentProvider.CONTENT_URI.buildUpon();
        UriBuilder.appendPath(AttachmentProvider.getExternalCacheDir().getName()).
                appendPath("ZendaToMail").
                appendPath("cache").appendPath(Uri.encode(fileName));

        String str = UriBuilder.build().toString();
        str = Uri.decode(str);
        if(DebugLog.logToFileEnabled)
            DebugLog.info("AttachmentProvider", "makeAttachmentCashUriPath - buildPath="+str);

        return str;
    }
}
