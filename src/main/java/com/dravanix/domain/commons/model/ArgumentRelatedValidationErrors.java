/*
 * The validation errors of one named argument, as an immutable value built through from.
 */
package com.dravanix.domain.commons.model;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class ArgumentRelatedValidationErrors {

    @NonNull DefaultArgumentNameCode argumentName;

    @NonNull List<ValidationError> errors;

    public static ArgumentRelatedValidationErrors from(final DefaultArgumentNameCode argumentName,
                                                       final List<ValidationError> errors) {
        return new ArgumentRelatedValidationErrors(argumentName, List.copyOf(errors));
    }
}
