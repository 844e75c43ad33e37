/*
 * Event recording a successful reset for a user. The event id and timestamp are filled in at
 * declaration, so the private constructor takes only the user UUID, which now extracts from the
 * SecutransferUserId.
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
public class AuthAppUserResetSuccessful implements AuthAppEvent {

    @NonNull
    UUID eventId = UUID.randomUUID();

    @NonNull
    UniformPreciseTime when = UniformPreciseTime.now();

    /**
     * Lombok adds a null check to the constructor, so a null id from getId fails at construction.
     */
    @NonNull
    UUID forUser;

    public static AuthAppUserResetSuccessful now(SecutransferUserId forUser) {
        return new AuthAppUserResetSuccessful(forUser.getId());
    }

    @Override
    public void resetSecret() {
        //nothing to reset in this event
    }

}
