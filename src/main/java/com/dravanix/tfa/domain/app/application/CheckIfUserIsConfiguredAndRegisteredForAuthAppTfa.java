/*
 * Reports a user's Auth App TFA state as three flags (configured, registration pending,
 * registered), read from DetermineConfigurationService. The String and UUID overloads turn the id
 * into a SecutransferUserId and hand it to the SecutransferUserId overload, which is the only one
 * that queries the service. Only the String overload returns an Either, because only its id
 * parsing can yield a domain error.
 */
package com.dravanix.tfa.domain.app.application;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.tfa.domain.app.model.AuthAppDomainError;
import com.dravanix.tfa.domain.app.model.AuthAppDomainErrorCode;
import com.dravanix.tfa.domain.app.model.AuthAppError;
import com.dravanix.tfa.domain.app.model.AuthAppUserConfiguration;
import com.dravanix.tfa.domain.app.model.DetermineConfigurationService;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import io.vavr.control.Either;

import java.util.UUID;

import lombok.AllArgsConstructor;

/**
 * Checks if the user has the Auth App TFA configured and registered
 */
@AllArgsConstructor
public class CheckIfUserIsConfiguredAndRegisteredForAuthAppTfa {

    /**
     * Source of the user's Auth App configuration; every overload ends in a call to it.
     */
    private final DetermineConfigurationService determineConfigurationService;

    /**
     * Checks if the user has the Auth App TFA configured and registered
     * @param userId the id of the user for whom we check
     * @return the Auth App TFA configuration of the user, or an error if the user id is not valid
     */
    public Either<AuthAppError, TfaAuthAppUserConfigurationDTO> checkForUser(final String userId) {
        final Either<?, SecutransferUserId> maybeUserId = SecutransferUserId.from(userId);

        // A String that SecutransferUserId rejects never reaches the configuration service.
        if (Result.hasSucceeded(maybeUserId)) {
            final SecutransferUserId secutransferUserId = Result.getSuccess(maybeUserId);
            // The lookup returns a plain DTO, so it is wrapped as a success to fit the Either
            // result.
            return Result.success(checkForUser(secutransferUserId));

        } else {
            // The parsing failure is dropped and replaced with the domain code USER_ID_NOT_VALID.
            return Result.fail(AuthAppDomainError.from(AuthAppDomainErrorCode.USER_ID_NOT_VALID));
        }
    }

    /**
     * Checks if the user has the Auth App TFA configured and registered
     * @param userId the id of the user for whom we check
     * @return the Auth App TFA configuration of the user
     */
    public TfaAuthAppUserConfigurationDTO checkForUser(final UUID userId) {
        return checkForUser(SecutransferUserId.from(userId));
    }
    /**
     * Checks if the user has the Auth App TFA configured and registered
     * @param userId the id of the user for whom we check
     * @return the Auth App TFA configuration of the user
     */
    public TfaAuthAppUserConfigurationDTO checkForUser(final SecutransferUserId userId) {
        // The three flags are copied from this one configuration object.
        final AuthAppUserConfiguration authAppUserConfiguration = determineConfigurationService.determineUserConfiguration(userId);

        return TfaAuthAppUserConfigurationDTO
                .from(authAppUserConfiguration.isUserConfiguredToUseAuthAppTfa(),
                        authAppUserConfiguration.isUserRegistrationPending(),
                        authAppUserConfiguration.isUserRegistered()
                );
    }
}
