/*
 * Picks one of the drawables in iconResIds for an attachment. The extension comes from the MIME
 * type through AttachmentProvider.getExtensionForMime when that gives one, and from the file name
 * otherwise. It is lowercased and looked up in AttachmentProvider.extensionTypes, whose values are
 * indexes into that array, with 0 meaning the unknown-file icon.
 */
package com.zendato.email.lite.blue.provider;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zendato.email.lite.blue.R;

/**
 * Chooses the icon drawables to display next to attachments based on their name or MIME type.
 */
public final class AttachmentIcons
{

    /**
     * Creates the single shared instance on the first call and returns it on every later one.
     */
    public static AttachmentIcons getInstance()
    {
        if(instance == null)
            instance = new AttachmentIcons();

        return instance;
    }

    private static AttachmentIcons instance = null;

    /**
     * Given a file extension, returns an index into the icon resource array (0 when unknown).
     */
    public static int getIndexForExtension(String extension)
    {
        if(TextUtils.isEmpty(extension))
            return 0;

        // Lowercasing makes 'PDF' and 'pdf' the same key; an extension missing from the map falls
        // back to index 0.
        Integer fileType = (Integer) AttachmentProvider.extensionTypes.get(extension.toLowerCase());

        return fileType != null ? fileType : 0;
    }

    public static String getExtension(String filename)
    {
        if (!TextUtils.isEmpty(filename))
        {
            // Only the text after the last dot counts, so 'archive.tar.gz' gives 'gz', 'notes.'
            // gives an empty string, and a name with no dot gives null.
            int dotPosition = filename.lastIndexOf(".");
            if (dotPosition != -1)
            {
                return filename.substring(dotPosition + 1);
            }
        }
        return null;
    }

    /**
     * The MIME-derived extension takes precedence; the file name is used only when that extension
     * is null or empty.
     */
    public static int getIndexForFile(String mimeType, String fileName)
    {
        int iconIndex;
        String extension = AttachmentProvider.getExtensionForMime(mimeType);
        if(!TextUtils.isEmpty(extension)) iconIndex = getIndexForExtension(extension);
        else iconIndex = getIndexForExtension(getExtension(fileName));
        return iconIndex;
    }

    private int[] iconResIds = null;

    private AttachmentIcons()
    {
        // This order is the contract with extensionTypes: each map value must be the position of
        // the matching icon here. Position 0 must stay the unknown-file icon, because every failed
        // lookup resolves to it.
        iconResIds = new int[]
                {
                        R.drawable.icon_file_unknown,
                        R.drawable.icon_file_doc,
                        R.drawable.icon_file_xls,
                        R.drawable.icon_file_ppt,
                        R.drawable.icon_file_jpg,
                        R.drawable.icon_file_png,
                        R.drawable.icon_file_gif,
                        R.drawable.icon_file_mpg,
                        R.drawable.icon_file_avi,
                        R.drawable.icon_file_zip,
                        R.drawable.icon_file_rar,
                        R.drawable.icon_file_mp3,
                        R.drawable.icon_file_pdf,
                        R.drawable.icon_file_calendar
                };
    }

    public Drawable getDrawable(Resources res, String mimeType, String fileName)
    {
        return res.getDrawable(iconResIds[getIndexForFile(mimeType, fileName)]);
    }

    /**
     * Uses the file name alone and loads the drawable through AttachmentProvider.appContext, which
     * must be set before the call; a missing or unmapped extension gives the unknown icon.
     */
    public Drawable getDrawableForName(String fileName) {
        int iconIndex;
        String extension = getExtension(fileName);

        Resources res = AttachmentProvider.appContext.getResources();
        if(extension != null)
        {
            Integer fileType = (Integer) AttachmentProvider.extensionTypes.get(extension.toLowerCase());
            if(fileType != null)
            {
                iconIndex = fileType.intValue();
            }
            else
            {
                iconIndex = 0;
            }
        }
        else
        {
            iconIndex = 0;
        }
        return res.getDrawable(iconResIds[iconIndex]);
    }

}
