/*
 * Wraps a code-verification error code as an immutable AuthAppError value. The constructor is
 * private, so instances are built only through from.
 */
package com.dravanix.tfa.domain.app.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AuthAppCodeVerificationError implements AuthAppError {

    @NonNull
    AuthAppErrorCode reason;

    public static AuthAppCodeVerificationError from(AuthAppCodeVerificationErrorCode reason) {
        return new AuthAppCodeVerificationError(reason);
    }
}
