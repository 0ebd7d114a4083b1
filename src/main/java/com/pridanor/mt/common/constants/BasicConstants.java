/*
 * Shared result codes and a timestamp pattern; the private constructor blocks instantiation.
 */
package com.pridanor.mt.common.constants;

public class BasicConstants {

	public static final int RCODE_SUCCESS = 0;
	public static final int RCODE_FAILURE = 1;
	
	public static final String FORMAT_YYYYMMDD_HHMMSS = "yyyyMMdd_HHmmss";

	private BasicConstants() {
	}
	
}
