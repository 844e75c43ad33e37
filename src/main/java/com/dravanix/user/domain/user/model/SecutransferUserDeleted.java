/*
 * Domain event telling that a user of the application was deleted, built only through now, which
 * stamps the current time.
 */
package com.dravanix.user.domain.user.model;

import com.dravanix.domain.commons.model.DomainEvent;
import com.dravanix.domain.commons.model.UniformPreciseTime;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class SecutransferUserDeleted implements DomainEvent {

    @NonNull UniformPreciseTime when;

    @NonNull SecutransferUserId secutransferUserId;

    public static SecutransferUserDeleted now(final SecutransferUserId secutransferUserId) {
        return new SecutransferUserDeleted(UniformPreciseTime.now(), secutransferUserId);
    }

    @Override
    public UUID getAggregateId() {
        return secutransferUserId.getId();
    }
}
