/*
 * Something that happened in the domain, published to the application's listeners and grouped by
 * the id of the aggregate it concerns.
 */
package com.dravanix.domain.commons.model;

import java.util.UUID;

public interface DomainEvent {
    UUID getAggregateId();
}
