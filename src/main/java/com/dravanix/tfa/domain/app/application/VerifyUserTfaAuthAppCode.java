/*
 * Checks a user's TOTP code through VerifyCodeService while charging each attempt against
 * TfaAuthAppFailureBudget. The String and UUID overloads normalise the id and delegate to the
 * SecutransferUserId overload. That overload rejects empty codes, reserves a budget slot, and
 * verifies the code. A finally block then keeps the slot only when the code was wrong and releases
 * it otherwise. As a result, successes, other failures and exceptions from the service do not use
 * up the budget.
 */
package com.dravanix.tfa.domain.app.application;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationError;
import com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationErrorCode;
import com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationSuccessful;
import com.dravanix.tfa.domain.app.model.AuthAppDomainError;
import com.dravanix.tfa.domain.app.model.AuthAppDomainErrorCode;
import com.dravanix.tfa.domain.app.model.AuthAppError;
import com.dravanix.tfa.domain.app.model.VerifyCodeService;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import io.vavr.control.Either;

import java.util.Optional;
import java.util.UUID;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor
public class VerifyUserTfaAuthAppCode {

    private final VerifyCodeService verifyCodeService;
    /**
     * Shared per-user attempt limiter; each reservation taken here is followed by either
     * recordIncorrectCode or release.
     */
    private final TfaAuthAppFailureBudget failureBudget;

    /**
     * Verifies if the code provided by the user is the correct one.
     * @param userId the id of the user as a string
     * @param code the code provided by the user
     * @return an error if the user id is not valid or the verification failed, or AuthAppCodeVerificationSuccessful if
     * the verification was successfully performed
     */
    public Either<AuthAppError, AuthAppCodeVerificationSuccessful> verify(final String userId, final String code) {
        final Either<?, SecutransferUserId> maybeUserId = SecutransferUserId.from(userId);

        if (Result.hasSucceeded(maybeUserId)) {
            final SecutransferUserId secutransferUserId = Result.getSuccess(maybeUserId);
            return verify(secutransferUserId, code);

        } else {
            return Result.fail(AuthAppDomainError.from(AuthAppDomainErrorCode.USER_ID_NOT_VALID));
        }
    }

    /**
     * Verifies if the code provided by the user is the correct one.
     * @param userId the UUID for the userId
     * @param code the code provided by the user
     * @return an error if the verification failed, or AuthAppCodeVerificationSuccessful if
     * the verification was successfully performed
     */
    public Either<AuthAppError, AuthAppCodeVerificationSuccessful> verify(final UUID userId, final String code) {
        return verify(SecutransferUserId.from(userId), code);
    }

    /**
     * Verifies if the code provided by the user is the correct one. Each attempt takes a slot of the user's
     * failure budget; incorrect codes keep it, other outcomes give it back.
     * @param userId the userId of the user for which the check is made
     * @param code the code provided by the user
     * @return an error if the code is empty, the failure budget is exhausted or the verification failed,
     * or AuthAppCodeVerificationSuccessful if the verification was successfully performed
     */
    public Either<AuthAppError, AuthAppCodeVerificationSuccessful> verify(final SecutransferUserId userId, final String code) {
        // StringUtils.isEmpty treats null and an empty string alike; both fail here before a
        // budget slot is taken, so they never count as attempts.
        if (StringUtils.isEmpty(code)) {
            return Result.fail(AuthAppDomainError.from(AuthAppDomainErrorCode.TOTP_CODE_EMPTY));
        }

        // The budget is keyed by the user's UUID taken from the SecutransferUserId.
        final Optional<TfaAuthAppFailureBudget.Reservation> reservation = failureBudget.reserve(userId.getId());
        if (reservation.isEmpty()) {
            // The service is not called at all once the 10 slots of the current window are held.
            return Result.fail(AuthAppDomainError.from(AuthAppDomainErrorCode.TOTP_FAILURE_BUDGET_EXHAUSTED));
        }

        // Starts false so that an exception thrown by the service falls through to release and
        // does not keep the slot.
        boolean incorrectCode = false;

        try {
            final Either<AuthAppCodeVerificationError, AuthAppCodeVerificationSuccessful> result =
                    verifyCodeService.verify(userId, code);

            if (Result.hasSucceeded(result)) {
                return Result.success(Result.getSuccess(result));
            }

            final AuthAppCodeVerificationError failure = Result.getFailure(result);
            // Only this reason keeps the slot; any other verification error reason hands it back.
            incorrectCode =
                    failure.getReason() == AuthAppCodeVerificationErrorCode.PROVIDED_TOTP_CODE_NOT_CORRECT;
            return Result.fail(failure);

        } finally {
            // Runs on every path once a reservation exists, after the return value has been
            // computed.
            if (incorrectCode) {
                failureBudget.recordIncorrectCode(reservation.get());
            } else {
                // Success, non-code failures and exceptions all release the slot.
                failureBudget.release(reservation.get());
            }
        }
    }
}
