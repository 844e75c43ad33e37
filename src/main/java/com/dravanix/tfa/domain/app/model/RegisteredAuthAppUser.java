/*
 * Registered app user holding the full TOTP settings. All verification, URI and reset behaviour
 * comes from the default methods of AuthAppUserWithTotpInformation through the Lombok getters.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.user.domain.user.model.SecutransferUserId;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class RegisteredAuthAppUser implements AuthAppUserWithTotpInformation {

    @NonNull
    SecutransferUserId forUser;
    @NonNull
    TotpSecret secret;
    @NonNull
    TotpDigits digits;
    @NonNull
    TotpAlgorithm algorithm;
    @NonNull
    TotpPeriod period;

    public static RegisteredAuthAppUser from(SecutransferUserId forUser, TotpSecret secret, TotpDigits digits, TotpAlgorithm algorithm, TotpPeriod period) {
        return new RegisteredAuthAppUser(forUser, secret, digits, algorithm, period);
    }

}
