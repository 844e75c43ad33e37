/*
 * Event produced by resetUser on an app user with TOTP information. The timestamp is a constructor
 * argument that now supplies, while the event id is generated per instance at declaration.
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
public class AuthAppUserResetted implements AuthAppEvent {

    @NonNull
    UUID eventId = UUID.randomUUID();

    @NonNull
    UniformPreciseTime when;
    @NonNull
    UUID forUser;

    public static AuthAppUserResetted now(SecutransferUserId forUser) {
        return new AuthAppUserResetted(UniformPreciseTime.now(), forUser.getId());
    }

    @Override
    public void resetSecret() {
        //nothing to reset in this event
    }

}
