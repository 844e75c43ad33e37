/*
 * Holds TOTP secret bytes as a boxed array. It can be created empty, from primitive or boxed
 * bytes, or generated at a size chosen by algorithm.
 */
package com.dravanix.tfa.domain.app.model;

import com.bastiaanjansen.otp.SecretGenerator;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.ToString;
import lombok.Value;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The secret byte array representing the secret used for generating the token.
 */
@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class TotpSecret {

    public static TotpSecret nullSecret() {
        return new TotpSecret(new Byte[0]);
    }

    /**
     * Boxes each byte. For a null array, ArrayUtils.toObject returns null, which the constructor's
     * null check then rejects.
     */
    public static TotpSecret from(final byte[] secret) {
        return new TotpSecret(ArrayUtils.toObject(secret));
    }

    public static TotpSecret from(final Byte[] secret) {
        return new TotpSecret(secret);
    }

    public static TotpSecret generate(final TotpAlgorithm algorithm) {
        // The switch expression must cover every enum constant: SHA1 maps to 160, the 224/256
        // variants to 256, and the 384/512 variants to 512.
        final var keySize = switch (algorithm.getAlgorithm()) {
            case SHA1 -> 160;
            case SHA224, SHA256 -> 256;
            case SHA384, SHA512 -> 512;
        };
        return from(SecretGenerator.generate(keySize));
    }

    /**
     * Unboxes for libraries that need byte[]; the result is always a new array.
     */
    public byte[] getSecretAsPrimitive() {
        return ArrayUtils.toPrimitive(secret);
    }

    /**
     * Excluded from toString, so the secret bytes never appear in logs of this object.
     */
    @ToString.Exclude
    @NonNull Byte[] secret;

}
