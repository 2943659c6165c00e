/*
 * Holds one attachment's metadata, its storage paths and child entries. It also holds an optional
 * ListEntry handler and the CalendarComponent provider given at construction.
 */
package com.zendato.email.lite.blue.activity;

import java.util.ArrayList;

import com.zendato.email.lite.blue.common.calendar.CalendarComponent;

final class AttachmentInfo {
    /**
     * Starts with no fetch state, no handler and an empty child list. Only the provider comes from
     * the caller.
     */
    public AttachmentInfo(CalendarComponent calendarComponent) {
        this.fetchState = null;
        this.children = new ArrayList();
        this.handler = null;
        this.provider = calendarComponent;
    }

    /**
     * True once a ListEntry handler has been assigned; the constructor leaves it null.
     */
    public final boolean hasHandler() {
        boolean result = this.handler != null;
        return result;
    }

    public String cachePath;
    public String contentId;
    public String contentUri;
    public String displayName;
    public String encoding;
    public String fileName;
    public StringPair fetchState;
    public String filePath;
    public String messageId;
    public String mimeType;
    public String messageKey;
    public long size;
    public long attachmentId;
    public boolean inline;
    /**
     * Raw ArrayList that starts empty, so its elements are not type-checked.
     */
    public ArrayList children;
    public String thumbnailPath;
    public ListEntry handler;
    public CalendarComponent provider;
}
