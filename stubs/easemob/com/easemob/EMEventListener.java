/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. Receives the SDK's
 * events (new messages and the like) on the SDK's background thread.
 */
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
