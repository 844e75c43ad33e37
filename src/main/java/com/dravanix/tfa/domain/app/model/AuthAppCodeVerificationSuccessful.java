/*
 * Records one successful TOTP code check for a user as a domain event, with its time and the
 * secret, digits, algorithm and period that were used. Instances come only from now, which stamps
 * the current time and reduces the user id to its UUID.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.domain.commons.model.UniformPreciseTime;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import java.util.UUID;

import lombok.Getter;
import lombok.NonNull;

public class AuthAppCodeVerificationSuccessful implements AuthAppEvent {

    /**
     * Random per instance, so two events for the same user at the same moment still differ.
     */
    @NonNull
    @Getter
    UUID eventId = UUID.randomUUID();

    @NonNull
    @Getter
    UniformPreciseTime when;

    @NonNull
    @Getter
    UUID forUser;

    @NonNull
    @Getter
    TotpSecret secret;

    @NonNull @Getter
    TotpDigits digits;

    @NonNull @Getter
    TotpAlgorithm algorithm;

    @NonNull @Getter
    TotpPeriod period;

    private AuthAppCodeVerificationSuccessful(@NonNull UniformPreciseTime when, @NonNull UUID forUser, @NonNull TotpSecret secret, @NonNull TotpDigits digits, @NonNull TotpAlgorithm algorithm, @NonNull TotpPeriod period) {
        this.when = when;
        this.forUser = forUser;
        this.secret = secret;
        this.digits = digits;
        this.algorithm = algorithm;
        this.period = period;
    }

    public static AuthAppCodeVerificationSuccessful now(SecutransferUserId forUser, TotpSecret secret, TotpDigits digits, TotpAlgorithm algorithm, TotpPeriod period) {
        return new AuthAppCodeVerificationSuccessful(UniformPreciseTime.now(), forUser.getId(), secret, digits, algorithm, period);
    }

    /**
     * After this call, getSecret returns TotpSecret.nullSecret() rather than the secret used in
     * the check, while every other field is unchanged.
     */
    @Override
    public void resetSecret() {
        this.secret = TotpSecret.nullSecret();
    }
}
