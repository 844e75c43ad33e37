/*
 * Records only which user has reset their authenticator app; it carries no TOTP settings. The
 * private constructor routes creation through the factory, and a null user identifier is rejected
 * with a NullPointerException.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.user.domain.user.model.SecutransferUserId;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

/**
 * A AuthApp for a user that has been resetted once.
 * This is a valid state for users who have used the process for resetting the
 * AuthAppUser, but not yet fully registered a new AuthApp.
 */
@Data
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class ResettedAuthAppUser implements AuthAppUser {

    /**
     * The Id of the user whom this data belongs to.
     */

    @NonNull SecutransferUserId forUser;

    public static ResettedAuthAppUser from(final SecutransferUserId forUser) {
        return new ResettedAuthAppUser(forUser);
    }

}
