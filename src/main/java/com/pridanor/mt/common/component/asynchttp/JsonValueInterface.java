/*
 * Contract for a value that can hand back its JSON-escaped form as raw bytes.
 */
package com.pridanor.mt.common.component.asynchttp;

public interface JsonValueInterface {
	public byte[] getEscapedJsonValue();
}
