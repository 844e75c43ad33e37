/*
 * A point in time in UTC, kept to the precision of the system clock, that stamps domain events.
 */
package com.dravanix.domain.commons.model;

import java.time.Instant;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class UniformPreciseTime {

    @NonNull Instant instant;

    public static UniformPreciseTime now() {
        return new UniformPreciseTime(Instant.now());
    }
}
