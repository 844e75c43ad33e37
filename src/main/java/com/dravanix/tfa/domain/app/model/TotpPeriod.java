/*
 * Holds the length of a TOTP time step as a Duration and validates it from a count of whole
 * seconds. The factory returns either the value or errors tied to the period argument.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.domain.commons.model.ArgumentRelatedValidationErrors;
import com.dravanix.domain.commons.model.DefaultArgumentNameCode;
import com.dravanix.domain.commons.model.Result;
import com.dravanix.domain.commons.model.ValidationError;
import com.dravanix.domain.commons.model.ValidationErrorCode;

import io.vavr.control.Either;

import java.time.Duration;
import java.util.ArrayList;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

/**
 * The TOTPs period, which means how long a token is valid.
 */
@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class TotpPeriod {

    /**
     * Both 0 and -5 yield IS_NOT_POSITIVE, while 30 gives a 30-second Duration.
     */
    public static Either<ArgumentRelatedValidationErrors, TotpPeriod> fromSeconds(
            final long seconds) {
        final var validationErrors = new ArrayList<ValidationError>();
        if (seconds <= 0) {
            validationErrors.add(ValidationError.from(ValidationErrorCode.IS_NOT_POSITIVE));
        }
        return validationErrors.isEmpty()
                ? Result.success(new TotpPeriod(Duration.ofSeconds(seconds)))
                : Result.fail(ArgumentRelatedValidationErrors.from(DefaultArgumentNameCode.PERIOD, validationErrors));
    }

    /**
     * Returns the whole seconds of the Duration. Instances are only built from whole seconds, so
     * fromSeconds(30).getInSeconds() returns 30 again.
     */
    public long getInSeconds() {
        return this.period.getSeconds();
    }

    @NonNull Duration period;

}
