/*
 * Wraps the URI that gets encoded into a QR code for setting up an authenticator app.
 */
package com.dravanix.tfa.domain.app.model;

import java.net.URI;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.ToString;
import lombok.Value;

/**
 * Helper object which represents the URI for a TOTP, used for generating
 * a QR-Code.
 */
@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class TotpQrCode {

    public static TotpQrCode from(final URI uri) {
        return new TotpQrCode(uri);
    }

    /**
     * Excluded from the generated toString, so logging this object never prints the URI.
     */
    @ToString.Exclude
    @NonNull URI uri;

}
