package com.dravanix.tfa.domain.app.model;

import com.bastiaanjansen.otp.HMACAlgorithm;
import com.dravanix.domain.commons.model.ArgumentRelatedValidationErrors;
import com.dravanix.domain.commons.model.DefaultArgumentNameCode;
import com.dravanix.domain.commons.model.Result;
import com.dravanix.domain.commons.model.ValidationError;
import com.dravanix.domain.commons.model.ValidationErrorCode;

import io.vavr.control.Either;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

/**
 * The hashing-algorithm to use for generating TOTP-tokens.
 */
@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class TotpAlgorithm {

    /**
     * Wraps the library's HMAC algorithm enum, so only that library's constants can be represented
     * here.
     */
    @NonNull HMACAlgorithm algorithm;

    /**
     * This overload does no validation beyond the non-null check, because any enum constant is
     * accepted.
     */
    public static TotpAlgorithm from(final HMACAlgorithm algorithm) {
        return new TotpAlgorithm(algorithm);
    }

    /**
     * Validates a textual algorithm name and returns either the matching value or a failure result
     * keyed to the algorithm argument.
     */
    public static Either<ArgumentRelatedValidationErrors, TotpAlgorithm> from(
            final String algorithm) {
        // The match is an exact, case-sensitive comparison against each constant's HMAC name. A
        // null name never equals anything, so it falls through to the failure branch.
        final Optional<HMACAlgorithm> validatedAlgorithm
                = Arrays.stream(HMACAlgorithm.values())
                .filter(a -> a.getHMACName().equals(algorithm))
                .findFirst();
        final var validationErrors = new ArrayList<ValidationError>();
        if (validatedAlgorithm.isEmpty()) {
            validationErrors.add(
                    ValidationError.from(ValidationErrorCode.DOES_NOT_EXIST));
        }
        // The get() call is only reached when the error list is empty, which happens only when a
        // match was found.
        return validationErrors.isEmpty()
                ? Result.success(new TotpAlgorithm(validatedAlgorithm.get()))
                : Result.fail(ArgumentRelatedValidationErrors.from(
                DefaultArgumentNameCode.ALGORITHM, validationErrors));
    }

}
