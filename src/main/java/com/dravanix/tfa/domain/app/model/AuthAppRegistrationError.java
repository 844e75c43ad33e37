/*
 * Wraps a registration error code as an immutable AuthAppError value. The constructor is private,
 * so instances are built only through from.
 */
package com.dravanix.tfa.domain.app.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AuthAppRegistrationError implements AuthAppError {

    @NonNull
    AuthAppErrorCode reason;

    public static AuthAppRegistrationError from(AuthAppRegistrationErrorCode reason) {
        return new AuthAppRegistrationError(reason);
    }
}
