/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. Told when the chat
 * connection comes up after a login and when it is lost (error EMError.CONNECTION_CONFLICT when
 * another device took the account over).
 */
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
