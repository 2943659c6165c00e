/*
 * Progress, completion and error reports for a message or attachment transfer, counted in bytes.
 */
package com.zendato.email.lite.blue.controller;

public interface ProgressCallback {
	void onComplete(long messageId, long attachmentId);

	void onProgress(long messageId, long attachmentId, long bytesRead, long totalBytes);

	void onError(long messageId, long attachmentId, String errMessage);
}
