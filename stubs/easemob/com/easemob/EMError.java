/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. The error codes that
 * the stand-in reports.
 */
package com.easemob;

public class EMError {

	/** The server could not be reached or answered something unreadable. */
	public static final int GENERAL_ERROR = -1;

	/** A recording left no sound file (the usual cause: no permission to record). */
	public static final int INVALID_FILE = -1011;

	/** The account logged in somewhere else; this connection was dropped. */
	public static final int CONNECTION_CONFLICT = -1014;

	/** The account was removed on the server. */
	public static final int USER_REMOVED = -1023;
}
