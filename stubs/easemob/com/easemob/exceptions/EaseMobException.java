/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. Thrown by the SDK's
 * blocking calls when the server refuses or cannot be reached.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public EaseMobException(String message) {
		this(-1, message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
