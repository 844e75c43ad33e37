/*
 * Restricts the token length to an allowed set and wraps the accepted value. The factory returns
 * either the wrapped value or validation errors, so an unsupported length never becomes an
 * instance.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.domain.commons.model.ArgumentRelatedValidationErrors;
import com.dravanix.domain.commons.model.DefaultArgumentNameCode;
import com.dravanix.domain.commons.model.Result;
import com.dravanix.domain.commons.model.ValidationError;
import com.dravanix.domain.commons.model.ValidationErrorCode;

import io.vavr.control.Either;

import java.util.ArrayList;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;

/**
 * The number of digits of the TOTP Code.
 */
@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class TotpDigits {

    /**
     * Only 6 and 8 digits are accepted; every other length is rejected.
     */
    private static final Set<Integer> ALLOWED_VALUES = Set.of(6, 8);

    public static Either<ArgumentRelatedValidationErrors, TotpDigits> from(
            final int digits) {
        final var validationErrors = new ArrayList<ValidationError>();
        // For example, 7 gives a NOT_AN_ALLOWED_VALUE error, while 8 passes. Zero and negative
        // values fail the same way, because they are not in the set.
        if (!ALLOWED_VALUES.contains(digits)) {
            validationErrors.add(ValidationError.from(ValidationErrorCode.NOT_AN_ALLOWED_VALUE));
        }
        return validationErrors.isEmpty()
                ? Result.success(new TotpDigits(digits))
                : Result.fail(ArgumentRelatedValidationErrors.from(DefaultArgumentNameCode.DIGITS, validationErrors));
    }

    int digits;

}
