/*
 * Limits each user to 10 TOTP attempts per time window, using compare-and-swap updates on a shared
 * ConcurrentMap of immutable TfaAuthAppFailures. reserve takes a slot before an attempt. The
 * caller then calls recordIncorrectCode to keep the slot and push the expiry out, or release to
 * give it back. A Reservation remembers its window's startedAt, so follow-up calls for a window
 * that has since expired and restarted are ignored.
 */
package com.dravanix.tfa.domain.app.application;

import java.time.Clock;
import java.time.Duration;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;
import java.util.function.UnaryOperator;

public class TfaAuthAppFailureBudget {

    private static final int MAX_FAILURES = 10;

    /**
     * Keyed by the user UUID's string form and shared across threads.
     */
    private final ConcurrentMap<String, TfaAuthAppFailures> failures;
    private final Clock clock;
    private final long failureTtlMillis;

    public TfaAuthAppFailureBudget(final ConcurrentMap<String, TfaAuthAppFailures> failures,
                                   final Clock clock,
                                   final Duration failureTtl) {
        this.failures = failures;
        this.clock = clock;
        this.failureTtlMillis = failureTtl.toMillis();
    }

    public Optional<Reservation> reserve(final UUID userId) {
        final String key = userId.toString();

        while (true) {
            final long now = clock.millis();
            final TfaAuthAppFailures current = failures.get(key);
            final TfaAuthAppFailures next;

            // A missing or expired entry starts a new window with count 1, e.g. with a 15-minute
            // TTL, a reserve at 16 minutes after a full window succeeds again.
            if (current == null || current.expiredAt(now)) {
                next = TfaAuthAppFailures.started(now, now + failureTtlMillis);

            } else if (current.count() >= MAX_FAILURES) {
                // With 10 slots held in the window, every further reserve fails until expiry.
                return Optional.empty();

            } else {
                next = current.withCount(current.count() + 1);
            }

            // The swap fails if another thread changed the entry after it was read; the loop
            // rereads and retries.
            if (swap(key, current, next)) {
                return Optional.of(new Reservation(key, next.startedAt()));
            }
        }
    }

    public void recordIncorrectCode(final Reservation reservation) {
        final long newExpiresAt = clock.millis() + failureTtlMillis;

        // Math.max keeps the expiry from moving earlier, so each wrong code extends the window to
        // at least now plus the TTL.
        update(reservation, failures -> failures.withExpiresAt(Math.max(failures.expiresAt(), newExpiresAt)));
    }

    public void release(final Reservation reservation) {
        // Giving back the last slot removes the entry, so returning a null removes rather than
        // stores.
        update(reservation, failures ->
                failures.count() > 1
                        ? failures.withCount(failures.count() - 1)
                        : null);
    }

    private void update(final Reservation reservation, final UnaryOperator<TfaAuthAppFailures> change) {
        while (true) {
            final TfaAuthAppFailures current = failures.get(reservation.key);
            // The entry is gone or belongs to a newer window, so a stale reservation changes
            // nothing.
            if (current == null || current.startedAt() != reservation.startedAt) {
                return;
            }

            if (swap(reservation.key, current, change.apply(current))) {
                return;
            }
        }
    }

    private boolean swap(final String key, final TfaAuthAppFailures current, final TfaAuthAppFailures next) {
        if (current == null) {
            return failures.putIfAbsent(key, next) == null;
        }

        // A null next means delete; remove and replace succeed only if the entry still equals
        // current.
        return next == null
                ? failures.remove(key, current)
                : failures.replace(key, current, next);
    }

    public static final class Reservation {
        private final String key;
        private final long startedAt;

        private Reservation(final String key, final long startedAt) {
            this.key = key;
            this.startedAt = startedAt;
        }
    }
}
