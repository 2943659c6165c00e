/*
 * A mutable holder whose fields callers fill directly; it has no constructor logic and no
 * validation.
 */
package com.zendato.email.lite.blue.provider;

/**
 * The columns of an attachment the attachment provider answers with: built by
 * EmailDataSet.getAttachmentInfo and findAttachmentInfoByUri.
 */
public final class AttachmentInfo {
    public long id;
    public String fileName;
    public String mimeType;
    public int size;
    public String contentUri;
    public String storageUri;
}
