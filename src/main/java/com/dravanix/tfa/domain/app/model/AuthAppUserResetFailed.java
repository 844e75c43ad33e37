/*
 * Event recording that a reset failed for a user, with a verification error code as the reason.
 * The event id and timestamp are both set where they are declared, so now needs only the user and
 * the reason, and the time is taken when the object is built.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.domain.commons.model.UniformPreciseTime;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Getter(value = AccessLevel.PUBLIC)
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class AuthAppUserResetFailed implements AuthAppEvent {

    @NonNull
    UUID eventId = UUID.randomUUID();

    @NonNull
    UniformPreciseTime when = UniformPreciseTime.now();

    @NonNull
    UUID forUser;

    @NonNull
    AuthAppCodeVerificationErrorCode reason;

    public static AuthAppUserResetFailed now(SecutransferUserId forUser, AuthAppCodeVerificationErrorCode reason) {
        return new AuthAppUserResetFailed(forUser.getId(), reason);
    }

    /**
     * The event holds no secret material, so there is nothing to clear.
     */
    @Override
    public void resetSecret() {
        //nothing to reset in this event
    }

}
