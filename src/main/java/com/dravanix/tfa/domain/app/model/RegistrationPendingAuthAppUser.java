/*
 * Holds a user's identifier together with the full TOTP settings (secret, digits, algorithm,
 * period) while registration of an authenticator app is still pending. The private all-arguments
 * constructor means the static factory is the only way in. Lombok's @NonNull makes both the
 * constructor and the generated setters reject nulls.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.user.domain.user.model.SecutransferUserId;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

/**
 * Represents a user with TOTP information.
 * During the registration period this is a temporary transition state to the
 * authUser state.
 * This is a transitional state.
 */
@Data
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class RegistrationPendingAuthAppUser implements AuthAppUserWithTotpInformation {

    /**
     * The Id of the user whom this data belongs to.
     */
    @NonNull SecutransferUserId forUser;

    /**
     * The generated secret for this user.
     */
    @NonNull TotpSecret secret;

    /**
     * The preferred number of digits for the token.
     */
    @NonNull TotpDigits digits;

    /**
     * The underlying algorithm.
     */
    @NonNull TotpAlgorithm algorithm;

    /**
     * The time period for which the token is valid.
     */
    @NonNull TotpPeriod period;

    /**
     * Passing null for any argument makes the Lombok-generated null check in the constructor throw
     * a NullPointerException, so no half-filled instance can exist.
     */
    public static RegistrationPendingAuthAppUser from(
            final SecutransferUserId forUser,
            final TotpSecret secret,
            final TotpDigits digits,
            final TotpAlgorithm algorithm,
            final TotpPeriod period) {
        return new RegistrationPendingAuthAppUser(forUser, secret, digits, algorithm, period);
    }

}
