/*
 * Shared TOTP behaviour for app users that carry a secret, digit count, algorithm and period.
 * Every operation rebuilds a TOTPGenerator from these four getters through one private builder, so
 * the QR URI and the code checks always use the same parameters. verify uses a generator backed by
 * the caller's counter storage and returns a success or failure event carrying the same settings,
 * getQrCode wraps the URI, and resetUser only creates an event.
 */
package com.dravanix.tfa.domain.app.model;

import com.bastiaanjansen.otp.CounterStorage;
import com.bastiaanjansen.otp.TOTPGenerator;
import com.dravanix.domain.commons.model.Result;

import io.vavr.control.Either;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Features:
 * Generate QR-Code from secret
 * Verify user
 * Reset user
 */
public interface AuthAppUserWithTotpInformation extends AuthAppUser {

    TotpSecret getSecret();

    TotpDigits getDigits();

    TotpAlgorithm getAlgorithm();

    TotpPeriod getPeriod();

    /**
     * The issuer is always the fixed label ExampleIssuer, and the account label comes from the
     * caller.
     */
    default URI getUri(String accountLabel) throws URISyntaxException {
        return getTOTPGenerator().getURI("ExampleIssuer", accountLabel);
    }

    default Either<AuthAppCodeVerificationFailed, AuthAppCodeVerificationSuccessful> verify(String code, TotpDelayWindow delayWindow, CounterStorage counterStorage) {
        // The delay window is passed unchanged to the library as the allowed delay for this check.
        if (getTOTPGenerator(counterStorage).verify(code, delayWindow.getDelayWindow())) {
            return Result.success(AuthAppCodeVerificationSuccessful.now(getForUser(), getSecret(), getDigits(), getAlgorithm(), getPeriod()));
        }
        return Result.fail(AuthAppCodeVerificationFailed.now(getForUser(), getSecret(), getDigits(), getAlgorithm(), getPeriod(), AuthAppCodeVerificationErrorCode.PROVIDED_TOTP_CODE_NOT_CORRECT));
    }

    default TOTPGenerator getTOTPGenerator() {
        return totpGeneratorBuilder().build();
    }

    private TOTPGenerator getTOTPGenerator(CounterStorage counterStorage) {
        return totpGeneratorBuilder().withCounterStorage(counterStorage).build();
    }

    /**
     * Digits and algorithm are set on the nested HOTP builder and the period on the TOTP builder,
     * and the secret is handed over in its primitive form.
     */
    private TOTPGenerator.Builder totpGeneratorBuilder() {
        return new TOTPGenerator.Builder(getSecret().getSecretAsPrimitive()).withHOTPGenerator(builder -> {
            builder.withPasswordLength(getDigits().getDigits());
            builder.withAlgorithm(getAlgorithm().getAlgorithm());
        }).withPeriod(getPeriod().getPeriod());
    }

    default Either<TotpQrCodeGenerationError, TotpQrCode> getQrCode(String accountLabel) {
        final URI uri;
        try {
            uri = getUri(accountLabel);
        } catch (URISyntaxException e) {
            return Result.fail(TotpQrCodeGenerationError.from(TotpQrCodeGenerationErrorCode.COULD_NOT_GENERATE_URI));
        }
        return Result.success(TotpQrCode.from(uri));
    }

    /**
     * Only builds the event; nothing in this interface clears the stored TOTP settings.
     */
    default AuthAppUserResetted resetUser() {
        return AuthAppUserResetted.now(getForUser());
    }

}
