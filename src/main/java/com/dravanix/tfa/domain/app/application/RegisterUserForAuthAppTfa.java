/*
 * Registers a user for Auth App TFA and returns the QR code they scan into their authenticator
 * app. The String and UUID overloads normalise the id and delegate to the SecutransferUserId
 * overload. That overload first registers through UserRegistrationService, then builds the QR code
 * from the returned TOTP information and the host of the base URL from
 * DetermineConfigurationService. The steps run in that order and stop at the first failure, so the
 * base URL is not looked up when registration fails, and each failure is returned unchanged.
 */
package com.dravanix.tfa.domain.app.application;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.tfa.domain.app.model.AuthAppDomainError;
import com.dravanix.tfa.domain.app.model.AuthAppDomainErrorCode;
import com.dravanix.tfa.domain.app.model.AuthAppError;
import com.dravanix.tfa.domain.app.model.AuthAppUserWithTotpInformation;
import com.dravanix.tfa.domain.app.model.DetermineConfigurationService;
import com.dravanix.tfa.domain.app.model.TotpQrCode;
import com.dravanix.tfa.domain.app.model.UserRegistrationService;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import io.vavr.control.Either;

import java.util.UUID;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class RegisterUserForAuthAppTfa {

    /**
     * Performs the registration and returns the user's TOTP information.
     */
    private final UserRegistrationService userRegistrationService;

    /**
     * Used here only for the base URL whose host goes into the QR code.
     */
    private final DetermineConfigurationService determineConfigurationService;

    /**
     * Marks the user as registered for Auth App TFA
     *
     * @param userId the id of the user for whom we perform the registration
     * @return the TOTP QR code for the user, or an error
     */
    public Either<AuthAppError, TotpQrCode>  registerUser(final String userId) {
        final Either<?, SecutransferUserId> maybeUserId = SecutransferUserId.from(userId);

        // An unparsable String id fails with USER_ID_NOT_VALID before any registration is
        // attempted.
        if (Result.hasSucceeded(maybeUserId)) {
            final SecutransferUserId secutransferUserId = Result.getSuccess(maybeUserId);

            return registerUser(secutransferUserId);
        } else {
            return Result.fail(AuthAppDomainError.from(AuthAppDomainErrorCode.USER_ID_NOT_VALID));
        }
    }

    /**
     * Marks the user as registered for Auth App TFA
     *
     * @param userId the id of the user for whom we perform the registration
     * @return the TOTP QR code for the user, or an error
     */
    public Either<AuthAppError, TotpQrCode>  registerUser(final UUID userId) {
        return registerUser(SecutransferUserId.from(userId));
    }

    /**
     * Marks the user as registered for Auth App TFA
     *
     * @param userId the id of the user for whom we perform the registration
     * @return the TOTP QR code for the user, or an error
     */
    public Either<AuthAppError, TotpQrCode>  registerUser(final SecutransferUserId userId) {
        final Either<AuthAppError, AuthAppUserWithTotpInformation> userWithTotpInformationEither =
                Either.narrow(userRegistrationService.registerUser(userId));

        if (Result.hasSucceeded(userWithTotpInformationEither)) {
            final AuthAppUserWithTotpInformation authAppUserWithTotpInformation =
                    Result.getSuccess(userWithTotpInformationEither);

            // Only the host part of the base URL is handed to the QR code builder, not the full
            // URL.
            final Either<AuthAppError, TotpQrCode> qrCodeEither =
                    Either.narrow(authAppUserWithTotpInformation.getQrCode(determineConfigurationService.determineBaseUrl().getHost()));

            // A QR code failure comes after the registration itself has already succeeded.
            if (Result.hasSucceeded(qrCodeEither)) {
                return Result.success(Result.getSuccess(qrCodeEither));

            } else {
                return Result.fail(Result.getFailure(qrCodeEither));
            }
        } else {
            // The failure is re-wrapped because the success type differs: the service yields
            // AuthAppUserWithTotpInformation, while this method yields TotpQrCode.
            return Result.fail(Result.getFailure(userWithTotpInformationEither));
        }
    }
}
