/*
 * Records a failed TOTP app registration as a domain event, with the attempted TOTP parameters and
 * the registration error code. Instances come only from now, which stamps the current time and
 * reduces the user id to its UUID. resetSecret is the one method that changes an event afterwards:
 * it replaces the secret with the null secret.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.domain.commons.model.UniformPreciseTime;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import java.util.UUID;

import lombok.Getter;
import lombok.NonNull;

public class AuthAppUserRegistrationFailed implements AuthAppEvent {

    /**
     * Set once at construction, giving each failure event its own random identifier.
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

    @NonNull
    @Getter
    TotpDigits digits;

    @NonNull
    @Getter
    TotpAlgorithm algorithm;

    @NonNull
    @Getter
    TotpPeriod period;

    /**
     * Filled from the reason argument of now. It is exposed as getError, unlike the verification
     * event, which names its code getReason.
     */
    @NonNull
    @Getter
    AuthAppRegistrationErrorCode error;

    private AuthAppUserRegistrationFailed(@NonNull UniformPreciseTime when, @NonNull UUID forUser, @NonNull TotpSecret secret, @NonNull TotpDigits digits, @NonNull TotpAlgorithm algorithm, @NonNull TotpPeriod period, @NonNull AuthAppRegistrationErrorCode error) {
        this.when = when;
        this.forUser = forUser;
        this.secret = secret;
        this.digits = digits;
        this.algorithm = algorithm;
        this.period = period;
        this.error = error;
    }

    /**
     * Throws NullPointerException if forUser is null, because getId runs before the constructor's
     * null checks.
     */
    public static AuthAppUserRegistrationFailed now(SecutransferUserId forUser, TotpSecret secret, TotpDigits digits, TotpAlgorithm algorithm, TotpPeriod period, AuthAppRegistrationErrorCode reason) {
        return new AuthAppUserRegistrationFailed(UniformPreciseTime.now(), forUser.getId(), secret, digits, algorithm, period, reason);
    }

    @Override
    public void resetSecret() {
        this.secret = TotpSecret.nullSecret();
    }
}
