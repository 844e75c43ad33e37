/*
 * One stored setting's value, typed by the reader that found it.
 */
package com.dravanix.state.domain.config.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class SystemConfiguration<T> {

    @NonNull T value;

    public static <T> SystemConfiguration<T> from(final T value) {
        return new SystemConfiguration<>(value);
    }
}
