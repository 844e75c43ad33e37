/*
 * Removes a user's Auth App TFA metadata through UserResetService and logs the outcome at info
 * level. The String overload parses the id and fails with USER_ID_NOT_VALID when it cannot, and
 * the UUID overload converts the id directly. Both delegate to the SecutransferUserId overload,
 * which alone calls the service and logs. A failed reset is passed back to the caller unchanged
 * after its reason is logged.
 */
package com.dravanix.tfa.domain.app.application;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.tfa.domain.app.model.AuthAppDomainError;
import com.dravanix.tfa.domain.app.model.AuthAppDomainErrorCode;
import com.dravanix.tfa.domain.app.model.AuthAppError;
import com.dravanix.tfa.domain.app.model.AuthAppUserResetError;
import com.dravanix.tfa.domain.app.model.AuthAppUserResetSuccessful;
import com.dravanix.tfa.domain.app.model.UserResetService;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import io.vavr.control.Either;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.log4j.Log4j2;

/**
 * Cleans the Auth App TFA from a user
 */
@Log4j2
@AllArgsConstructor
public class ResetUserFromAuthAppTfa {

    /**
     * Performs the actual deletion; this class only adds id handling and logging.
     */
    private final UserResetService userResetService;

    /**
     * Removes the Auth App TFA metadata of the user
     * @param userId the id of the user whose Auth App TFA is reset
     * @return the successful reset, or an error if the user id is not valid or the reset failed
     */
    public Either<AuthAppError, AuthAppUserResetSuccessful> resetUser(final String userId) {
        final Either<?, SecutransferUserId> maybeUserId = SecutransferUserId.from(userId);

        // An invalid String id is neither reset nor logged.
        if (Result.hasSucceeded(maybeUserId)) {
            final SecutransferUserId secutransferUserId = Result.getSuccess(maybeUserId);
            return resetUser(secutransferUserId);

        } else {
            return Result.fail(AuthAppDomainError.from(AuthAppDomainErrorCode.USER_ID_NOT_VALID));
        }
    }

    /**
     * Removes the Auth App TFA metadata of the user
     * @param userId the id of the user whose Auth App TFA is reset
     * @return the successful reset, or an error if the reset failed
     */
    public Either<AuthAppError, AuthAppUserResetSuccessful> resetUser(final UUID userId) {
        return resetUser(SecutransferUserId.from(userId));
    }
    /**
     * Removes the Auth App TFA metadata of the user
     * @param userId the id of the user whose Auth App TFA is reset
     * @return the successful reset, or an error if the reset failed
     */
    public Either<AuthAppError, AuthAppUserResetSuccessful> resetUser(final SecutransferUserId userId) {
        final Either<AuthAppError, AuthAppUserResetSuccessful> userResetSuccessfulEither = Either.narrow(userResetService.resetUser(userId));
        if (Result.hasSucceeded(userResetSuccessfulEither)) {
            // The user id is logged on success so resets can be traced per user.
            log.info("Successfully deleted the TFA via Auth App metadata for user with id {}", userId);
            return Result.success(Result.getSuccess(userResetSuccessfulEither));
        } else {
            // The cast requires that every failure from the reset service is an
            // AuthAppUserResetError, since only that type exposes getReason for the log line; any
            // other error type would raise a ClassCastException here.
            final AuthAppUserResetError authAppUserResetError = (AuthAppUserResetError) Result.getFailure(userResetSuccessfulEither);

            log.info("Could not deleted the TFA via Auth App metadata for user with id {} due to reason {}",
                    userId,
                    authAppUserResetError.getReason());

            // The failure returned is the same object that was cast and logged above.
            return Result.fail(Result.getFailure(userResetSuccessfulEither));
        }
    }
}
