/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. Result of an
 * asynchronous SDK call; the stand-in calls it on one of its own background threads, as the SDK does.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
