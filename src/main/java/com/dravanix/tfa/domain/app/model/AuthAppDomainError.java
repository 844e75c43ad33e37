/*
 * Wraps a general domain error code, such as an empty code or an exhausted failure budget, as an
 * immutable AuthAppError built through from.
 */
package com.dravanix.tfa.domain.app.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AuthAppDomainError implements AuthAppError {
    @NonNull
    AuthAppErrorCode reason;

    public static AuthAppDomainError from(AuthAppDomainErrorCode reason) {
        return new AuthAppDomainError(reason);
    }
}
