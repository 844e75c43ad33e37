/*
 * Identifies a user of the application by a UUID. The String factory fails instead of throwing
 * when the text is no UUID.
 */
package com.dravanix.user.domain.user.model;

import com.dravanix.domain.commons.model.ValidationError;
import com.dravanix.domain.commons.model.ValidationErrorCode;

import io.vavr.control.Either;
import io.vavr.control.Try;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class SecutransferUserId {

    @NonNull UUID id;

    public static SecutransferUserId from(final UUID id) {
        return new SecutransferUserId(id);
    }

    public static Either<ValidationError, SecutransferUserId> from(final String id) {
        return Try.of(() -> from(UUID.fromString(id)))
                .toEither(ValidationError.from(ValidationErrorCode.NOT_AN_ALLOWED_VALUE));
    }
}
