/*
 * Hands each domain event to Spring's ApplicationEventPublisher, so the application's
 * @EventListener methods receive it.
 */
package com.dravanix.domain.commons.infrastructure;

import com.dravanix.domain.commons.model.DomainEvent;

import lombok.RequiredArgsConstructor;

import org.springframework.context.ApplicationEventPublisher;

@RequiredArgsConstructor
public class DomainEventPublisher {

    private final ApplicationEventPublisher applicationEventPublisher;

    public void publish(final DomainEvent domainEvent) {
        this.applicationEventPublisher.publishEvent(domainEvent);
    }
}
