package com.zendato.email.lite.blue.controller;

/**
 * Callbacks from a long-running operation. CallbackPoster delivers them on the handler thread.
 */
public interface ProgressCallback {
	void onComplete(long parammLong1, long parammLong2);

	void onProgress(long parammLong1, long parammLong2, long parammLong3, long parammLong4);

	void onError(long parammLong1, long parammLong2, String parammString);
}
