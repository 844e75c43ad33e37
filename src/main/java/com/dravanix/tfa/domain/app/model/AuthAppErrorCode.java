/*
 * Implemented by the error enums, so any reason can be reported through its key string.
 */
package com.dravanix.tfa.domain.app.model;

public interface AuthAppErrorCode {
    String getErrorCode();
}
