/*
 * Event recording that a user asked to register an authenticator app, built only through now,
 * which stamps the current time and takes the raw UUID out of the user id.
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
public class AuthAppUserRegistrationRequested implements AuthAppEvent {

    /**
     * Initialized where it is declared, so Lombok leaves it out of the constructor and every
     * instance gets its own random id.
     */
    @NonNull
    UUID eventId = UUID.randomUUID();
    @NonNull
    UniformPreciseTime when;
    @NonNull
    UUID forUser;

    public static AuthAppUserRegistrationRequested now(SecutransferUserId forUser) {
        return new AuthAppUserRegistrationRequested(UniformPreciseTime.now(), forUser.getId());
    }

    @Override
    public void resetSecret() {
        //nothing to reset in this event
    }
}
