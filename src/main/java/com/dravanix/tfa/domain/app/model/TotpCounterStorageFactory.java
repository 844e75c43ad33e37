package com.dravanix.tfa.domain.app.model;

import com.bastiaanjansen.otp.CounterStorage;

/**
 * Creates CounterStorage instances for TOTP secrets.
 */
public interface TotpCounterStorageFactory {

    /**
     * Generates a new transient CounterStorage for said TotpSecret.
     *
     * @param totpSecret The totpSecret for which a CounterStorage is needed.
     * @return The created CounterStorage for said totpSecret.
     */
    CounterStorage forSecret(final TotpSecret totpSecret);

}
