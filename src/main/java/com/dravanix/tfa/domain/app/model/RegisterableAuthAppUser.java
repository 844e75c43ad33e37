/*
 * App user who can still register. request creates the registration-requested event for a user,
 * and registerUser turns supplied TOTP settings into a registered event for the held user; neither
 * method changes this object.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.user.domain.user.model.SecutransferUserId;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class RegisterableAuthAppUser implements AuthAppUser {

    @NonNull
    SecutransferUserId forUser;

    public static RegisterableAuthAppUser from(SecutransferUserId forUser) {
        return new RegisterableAuthAppUser(forUser);
    }

    static AuthAppUserRegistrationRequested request(SecutransferUserId forUser) {
        return AuthAppUserRegistrationRequested.now(forUser);
    }

    public AuthAppUserRegistered registerUser(TotpSecret secret, TotpDigits digits, TotpAlgorithm algorithm, TotpPeriod period) {
        return AuthAppUserRegistered.now(forUser, secret, digits, algorithm, period);
    }

}
