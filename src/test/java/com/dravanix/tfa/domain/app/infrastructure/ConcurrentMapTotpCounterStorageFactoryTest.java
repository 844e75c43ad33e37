/*
 * Checks that a counter storage accepts each secret's time steps only in rising order.
 */
package com.dravanix.tfa.domain.app.infrastructure;

import static org.assertj.core.api.Assertions.assertThat;

import com.bastiaanjansen.otp.CounterStorage;
import com.dravanix.tfa.domain.app.model.TotpSecret;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

class ConcurrentMapTotpCounterStorageFactoryTest {

    /**
     * Each test instance gets its own empty map, so used counters never carry over between tests.
     */
    private final ConcurrentMapTotpCounterStorageFactory factory =
            new ConcurrentMapTotpCounterStorageFactory(new ConcurrentHashMap<>());

    @Test
    void aUsedOrLowerCounterIsRefusedAHigherOneAcceptedPerSecret() {
        final CounterStorage storage = factory.forSecret(TotpSecret.from(new byte[] {1, 2, 3}));
        assertThat(storage.markAsUsed(5)).isTrue();

        // A new TotpSecret with the same bytes sees counter 5 as used, so storages are tied to the
        // secret's bytes and not to the object.
        assertThat(factory.forSecret(TotpSecret.from(new byte[] {1, 2, 3})).markAsUsed(5)).isFalse();
        // Counter 4 was never used but is refused because it is lower than 5, and 6 is accepted
        // because it is higher.
        assertThat(storage.markAsUsed(4)).isFalse();
        assertThat(storage.markAsUsed(6)).isTrue();
        // A secret with other bytes keeps its own counters, so 5 is still free for it.
        assertThat(factory.forSecret(TotpSecret.from(new byte[] {9})).markAsUsed(5)).isTrue();
    }
}
