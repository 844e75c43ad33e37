/*
 * Stand-in for the OTP library (com.github.bastiaanjansen:otp-java): makes random secrets.
 */
package com.bastiaanjansen.otp;

import java.security.SecureRandom;

public final class SecretGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SecretGenerator() {
    }

    /**
     * @return a secret of the given number of bits, as random bytes
     */
    public static byte[] generate(final int bits) {
        final byte[] secret = new byte[bits / Byte.SIZE];
        RANDOM.nextBytes(secret);
        return secret;
    }
}
