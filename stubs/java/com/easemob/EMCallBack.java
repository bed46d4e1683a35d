package com.easemob;

/**
 * Stand-in for the Easemob IM SDK's callback interface.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
