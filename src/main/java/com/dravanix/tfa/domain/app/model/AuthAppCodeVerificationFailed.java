/*
 * Records one failed TOTP code check for a user as a domain event, with its time, the TOTP
 * parameters used and the failure reason. Instances come only from now, which stamps the current
 * time and reduces the user id to its UUID. resetSecret is the one method that changes an event
 * after creation: it swaps the recorded secret for the null secret.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.domain.commons.model.UniformPreciseTime;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import java.util.UUID;

import lombok.Getter;
import lombok.NonNull;

public class AuthAppCodeVerificationFailed implements AuthAppEvent {

    /**
     * Set once per instance at construction, so every event gets its own random identifier,
     * separate from the user UUID.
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

    @NonNull
    @Getter
    AuthAppCodeVerificationErrorCode reason;

    private AuthAppCodeVerificationFailed(@NonNull UniformPreciseTime when, @NonNull UUID forUser, @NonNull TotpSecret secret, @NonNull TotpDigits digits, @NonNull TotpAlgorithm algorithm, @NonNull TotpPeriod period, @NonNull AuthAppCodeVerificationErrorCode reason) {
        this.when = when;
        this.forUser = forUser;
        this.secret = secret;
        this.digits = digits;
        this.algorithm = algorithm;
        this.period = period;
        this.reason = reason;
    }

    /**
     * Throws NullPointerException if forUser is null, because getId runs before the constructor's
     * null checks.
     */
    public static AuthAppCodeVerificationFailed now(SecutransferUserId forUser, TotpSecret secret, TotpDigits digits, TotpAlgorithm algorithm, TotpPeriod period, AuthAppCodeVerificationErrorCode reason) {
        return new AuthAppCodeVerificationFailed(UniformPreciseTime.now(), forUser.getId(), secret, digits, algorithm, period, reason);
    }

    @Override
    public void resetSecret() {
        this.secret = TotpSecret.nullSecret();
    }
}
