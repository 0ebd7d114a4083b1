package com.pridanor.mt.common.component.asynchttp;

import java.io.IOException;

/**
 * Extends IOException so stream readers can catch it alongside their other I/O failures.
 */
public  class Base64DataException extends IOException {
    /**
     * Creates a new Base64DataException with the specified detail message.
     *
     * @param detailMessage The detail message for this exception.
     */
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
