/*
 * Checks how verification charges attempts to the failure budget, with the code check mocked.
 */
package com.dravanix.tfa.domain.app.application;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationError;
import com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationErrorCode;
import com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationSuccessful;
import com.dravanix.tfa.domain.app.model.AuthAppDomainErrorCode;
import com.dravanix.tfa.domain.app.model.VerifyCodeService;

import io.vavr.control.Either;

import java.time.Clock;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

class VerifyUserTfaAuthAppCodeTest {

    /**
     * The test holds the budget's map so it can check directly whether any slot is still taken.
     */
    private final ConcurrentHashMap<String, TfaAuthAppFailures> failures = new ConcurrentHashMap<>();
    private final VerifyCodeService verifyCodeService = mock(VerifyCodeService.class);
    /**
     * The budget and its system clock are real and only the code check is mocked; no test here
     * lasts long enough to reach the end of the 15-minute window.
     */
    private final VerifyUserTfaAuthAppCode verifyUserTfaAuthAppCode = new VerifyUserTfaAuthAppCode(verifyCodeService,
            new TfaAuthAppFailureBudget(failures, Clock.systemUTC(), Duration.ofMinutes(15)));
    private final UUID user = UUID.randomUUID();

    @Test
    void anEmptyCodeOrAnInvalidUserIdTakesNoSlot() {
        assertThat(verifyUserTfaAuthAppCode.verify(user, "").getLeft().getReason())
                .isEqualTo(AuthAppDomainErrorCode.TOTP_CODE_EMPTY);
        assertThat(verifyUserTfaAuthAppCode.verify("no-uuid", "123456").getLeft().getReason())
                .isEqualTo(AuthAppDomainErrorCode.USER_ID_NOT_VALID);
        // Neither refused input left an entry in the budget or reached the service, so these
        // checks run before a slot is reserved.
        assertThat(failures).isEmpty();
        verifyNoInteractions(verifyCodeService);
    }

    @Test
    void afterTenWrongCodesTheBudgetIsExhaustedWithoutAskingTheService() {
        // Every call is answered with a wrong code, so each of the ten verifications keeps its
        // slot as a failure.
        whenVerified(Result.fail(AuthAppCodeVerificationError.from(AuthAppCodeVerificationErrorCode.PROVIDED_TOTP_CODE_NOT_CORRECT)));
        for (int i = 0; i < 10; i++) {
            verifyUserTfaAuthAppCode.verify(user, "123456");
        }

        // The eleventh call is refused as budget exhausted, and the service count of exactly ten
        // shows that this call never reached the code check.
        assertThat(verifyUserTfaAuthAppCode.verify(user, "123456").getLeft().getReason())
                .isEqualTo(AuthAppDomainErrorCode.TOTP_FAILURE_BUDGET_EXHAUSTED);
        verify(verifyCodeService, times(10)).verify(any(), any());
    }

    @Test
    void aCorrectCodeOrAnotherFailureGivesItsSlotBack() {
        whenVerified(Result.success(mock(AuthAppCodeVerificationSuccessful.class)));
        assertThat(verifyUserTfaAuthAppCode.verify(user, "123456").isRight()).isTrue();
        // A correct code leaves nothing in the budget map.
        assertThat(failures).isEmpty();

        // A failure other than a wrong code also returns its slot, so only wrong codes use up the
        // budget.
        whenVerified(Result.fail(AuthAppCodeVerificationError.from(AuthAppCodeVerificationErrorCode.USER_NOT_REGISTERED_FOR_AUTH_APP_TFA)));
        verifyUserTfaAuthAppCode.verify(user, "123456");
        assertThat(failures).isEmpty();
    }

    private void whenVerified(final Either<AuthAppCodeVerificationError, AuthAppCodeVerificationSuccessful> result) {
        // any() matches every argument, so each verification gets the stubbed result; a later call
        // to this helper replaces it.
        when(verifyCodeService.verify(any(), any())).thenReturn(result);
    }
}
