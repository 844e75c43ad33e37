/*
 * Validates and wraps the number of extra time steps a TOTP stays accepted after its period ends.
 * Callers get an Either from the factory: either the wrapped value or validation errors tied to
 * the delay-window argument.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.domain.commons.model.ArgumentRelatedValidationErrors;
import com.dravanix.domain.commons.model.DefaultArgumentNameCode;
import com.dravanix.domain.commons.model.Result;
import com.dravanix.domain.commons.model.ValidationError;
import com.dravanix.domain.commons.model.ValidationErrorCode;

import io.vavr.control.Either;

import java.util.ArrayList;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;

/**
 * The number of steps for which a TOTP can be longer valid.
 * After the period expired this value decides for how many steps a TOTP is
 * still valid.
 */
@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class TotpDelayWindow {

    /**
     * Zero is accepted and leaves no extra steps; 2 gives two extra steps. Any negative value,
     * such as -1, yields a single IS_NEGATIVE error.
     */
    public static Either<ArgumentRelatedValidationErrors, TotpDelayWindow> from(
            final int delayWindow) {
        final var validationErrors = new ArrayList<ValidationError>();
        if (delayWindow < 0) {
            validationErrors.add(ValidationError.from(ValidationErrorCode.IS_NEGATIVE));
        }
        // The list can hold at most one error here, so an empty list means the input passed.
        return validationErrors.isEmpty()
                ? Result.success(new TotpDelayWindow(delayWindow))
                : Result.fail(ArgumentRelatedValidationErrors.from(DefaultArgumentNameCode.DELAY_WINDOW, validationErrors));
    }

    int delayWindow;

}
