/*
 * One broken validation rule, as an immutable value built through from.
 */
package com.dravanix.domain.commons.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class ValidationError {

    @NonNull ValidationErrorCode code;

    public static ValidationError from(final ValidationErrorCode code) {
        return new ValidationError(code);
    }
}
