/*
 * Error value wrapping the reason a reset failed; @Value makes the field private and final and
 * adds equals and hashCode.
 */
package com.dravanix.tfa.domain.app.model;

import lombok.AccessLevel;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Value;

@Value
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class AuthAppUserResetError implements AuthAppError {

    @NonNull
    AuthAppErrorCode reason;

    /**
     * Accepts only reset-specific codes, although the field holds the wider AuthAppErrorCode type.
     */
    public static AuthAppUserResetError from(AuthAppUserResetErrorCode reason) {
        return new AuthAppUserResetError(reason);
    }

}
