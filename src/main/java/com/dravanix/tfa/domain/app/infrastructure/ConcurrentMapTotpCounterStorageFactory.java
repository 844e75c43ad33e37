/*
 * Blocks reuse of a TOTP code by keeping, per secret, the highest time-step counter already
 * accepted, in a concurrent map passed in by the caller. forSecret hashes the secret with SHA-256
 * into a hex key, so the raw secret is never used as a map key. It returns a storage that calls
 * markAsUsed for each counter.
 */
package com.dravanix.tfa.domain.app.infrastructure;

import com.bastiaanjansen.otp.CounterStorage;
import com.dravanix.tfa.domain.app.model.TotpCounterStorageFactory;
import com.dravanix.tfa.domain.app.model.TotpSecret;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.concurrent.ConcurrentMap;

public class ConcurrentMapTotpCounterStorageFactory implements TotpCounterStorageFactory {

    private final ConcurrentMap<String, Long> lastUsedCounters;

    public ConcurrentMapTotpCounterStorageFactory(final ConcurrentMap<String, Long> lastUsedCounters) {
        this.lastUsedCounters = lastUsedCounters;
    }

    @Override
    public CounterStorage forSecret(final TotpSecret secret) {
        final var key = digest(secret);
        return counter -> this.markAsUsed(key, counter);
    }

    /**
     * Compare-and-set loop. With 5 stored, a counter of 5 or lower returns false, and a counter of
     * 6 replaces 5 and returns true. If another thread changed the entry in between, replace fails
     * and the loop reads the entry again.
     */
    private boolean markAsUsed(final String key, final long counter) {
        while (true) {
            final var lastUsedCounter = this.lastUsedCounters.putIfAbsent(key, counter);
            if (lastUsedCounter == null) {
                return true;
            }
            if (counter <= lastUsedCounter) {
                return false;
            }
            if (this.lastUsedCounters.replace(key, lastUsedCounter, counter)) {
                return true;
            }
        }
    }

    private static String digest(final TotpSecret secret) {
        try {
            final var keyBytes = MessageDigest.getInstance("SHA-256")
                    .digest(secret.getSecretAsPrimitive());
            return HexFormat.of().formatHex(keyBytes);
        } catch (final NoSuchAlgorithmException ex) {
            throw new IllegalStateException("SHA-256 is required but unavailable", ex);
        }
    }
}
