/*
 * Records that a user registered for TOTP app authentication, as a domain event holding the
 * secret, digits, algorithm and period that were issued. Instances come only from now, which
 * stamps the current time and reduces the user id to its UUID. resetSecret replaces the secret
 * with the null secret.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.domain.commons.model.UniformPreciseTime;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import java.util.UUID;

import lombok.Getter;
import lombok.NonNull;

public class AuthAppUserRegistered implements AuthAppEvent {

    /**
     * Random per instance, so the identifier of one registration event never depends on the user.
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

    private AuthAppUserRegistered(@NonNull UniformPreciseTime when, @NonNull UUID forUser, @NonNull TotpSecret secret, @NonNull TotpDigits digits, @NonNull TotpAlgorithm algorithm, @NonNull TotpPeriod period) {
        this.when = when;
        this.forUser = forUser;
        this.secret = secret;
        this.digits = digits;
        this.algorithm = algorithm;
        this.period = period;
    }

    /**
     * Throws NullPointerException if forUser is null, because getId runs before the constructor's
     * null checks.
     */
    public static AuthAppUserRegistered now(SecutransferUserId forUser, TotpSecret secret, TotpDigits digits, TotpAlgorithm algorithm, TotpPeriod period) {
        return new AuthAppUserRegistered(UniformPreciseTime.now(), forUser.getId(), secret, digits, algorithm, period);
    }

    @Override
    public void resetSecret() {
        this.secret = TotpSecret.nullSecret();
    }
}
