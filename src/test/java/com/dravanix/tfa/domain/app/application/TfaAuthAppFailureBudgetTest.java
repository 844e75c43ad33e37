/*
 * Checks the failure budget's window rules against a clock the test moves.
 */
package com.dravanix.tfa.domain.app.application;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.time.Clock;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

class TfaAuthAppFailureBudgetTest {

    /**
     * The budget reads the mocked clock through millis(), so times are given in milliseconds.
     */
    private static final long MINUTE = 60_000;

    private final Clock clock = mock(Clock.class);
    private final TfaAuthAppFailureBudget budget =
            new TfaAuthAppFailureBudget(new ConcurrentHashMap<>(), clock, Duration.ofMinutes(15));
    private final UUID user = UUID.randomUUID();

    @Test
    void theEleventhReservationIsRefusedUntilASlotIsReleased() {
        // At time 0, nine reservations succeed and the tenth is kept for release; the eleventh is
        // refused, and releasing the tenth frees its slot again.
        at(0);
        for (int i = 0; i < 9; i++) {
            assertThat(budget.reserve(user)).isPresent();
        }
        final var tenth = budget.reserve(user).orElseThrow();

        assertThat(budget.reserve(user)).isEmpty();
        budget.release(tenth);
        assertThat(budget.reserve(user)).isPresent();
    }

    @Test
    void aWrongCodePushesTheExpiryOutAndAnExpiredWindowStartsAgain() {
        at(0);
        for (int i = 0; i < 9; i++) {
            budget.reserve(user);
        }
        // The tenth reservation at 10 minutes is charged as a wrong code; with an expiry of 0 + 15
        // minutes the reservation at 16 minutes would succeed, so its refusal shows the window now
        // lasts until 10 + 15 = 25 minutes, when a new one starts.
        at(10 * MINUTE);
        budget.recordIncorrectCode(budget.reserve(user).orElseThrow());

        at(16 * MINUTE);
        assertThat(budget.reserve(user)).isEmpty();

        at(25 * MINUTE);
        assertThat(budget.reserve(user)).isPresent();
    }

    @Test
    void aReservationOfAnExpiredWindowChangesNothing() {
        at(0);
        // The stale reservation belongs to the window that began at 0; after the ten reservations
        // at 15 minutes fill a new window, releasing the stale one must not free a slot there.
        final var stale = budget.reserve(user).orElseThrow();
        at(15 * MINUTE);
        for (int i = 0; i < 10; i++) {
            budget.reserve(user);
        }

        budget.release(stale);

        assertThat(budget.reserve(user)).isEmpty();
    }

    private void at(final long millis) {
        // Each call restubs the clock, so later reads return the new time.
        when(clock.millis()).thenReturn(millis);
    }
}
