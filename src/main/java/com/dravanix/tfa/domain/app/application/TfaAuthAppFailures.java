/*
 * Immutable record of one user's failure window: slots taken, window start and expiry, in Clock
 * milliseconds. The with-methods return copies, so TfaAuthAppFailureBudget can compare-and-swap
 * entries by record equality.
 */
package com.dravanix.tfa.domain.app.application;

import java.io.Serializable;

public record TfaAuthAppFailures(int count, long startedAt, long expiresAt) implements Serializable {

    static TfaAuthAppFailures started(final long now, final long expiresAt) {
        return new TfaAuthAppFailures(1, now, expiresAt);
    }

    /**
     * Expiry is inclusive: when now equals expiresAt the window counts as expired.
     */
    boolean expiredAt(final long now) {
        return now >= expiresAt;
    }

    TfaAuthAppFailures withCount(final int count) {
        return new TfaAuthAppFailures(count, startedAt, expiresAt);
    }

    TfaAuthAppFailures withExpiresAt(final long expiresAt) {
        return new TfaAuthAppFailures(count, startedAt, expiresAt);
    }
}
