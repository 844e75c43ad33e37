/*
 * Common shape of TOTP app events: keyed by the user's UUID, and each able to blank its stored
 * secret.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.domain.commons.model.DomainEvent;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import java.util.UUID;

public interface AuthAppEvent extends DomainEvent {
    UUID getForUser();
    void resetSecret();

    /**
     * Events are grouped by the user they concern, so the aggregate id is that user's UUID.
     */
    default UUID getAggregateId() {
        return getForUser();
    }

    default SecutransferUserId getForSecuTransferUser() {
        return SecutransferUserId.from(getForUser());
    }
}
