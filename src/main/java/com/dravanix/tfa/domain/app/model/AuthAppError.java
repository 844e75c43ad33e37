/*
 * Common contract for AuthApp error values, each exposing the code that explains it.
 */
package com.dravanix.tfa.domain.app.model;

public interface AuthAppError {
    AuthAppErrorCode getReason();
}
