/*
 * Stand-in for the OTP library (com.github.bastiaanjansen:otp-java): computes RFC 4226 one-time
 * passwords from a secret and a counter with the JDK's Mac.
 */
package com.bastiaanjansen.otp;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HOTPGenerator {

    final byte[] secret;
    final int passwordLength;
    final HMACAlgorithm algorithm;

    private HOTPGenerator(final Builder builder) {
        this.secret = builder.secret;
        this.passwordLength = builder.passwordLength;
        this.algorithm = builder.algorithm;
    }

    /**
     * Dynamic truncation of RFC 4226: the low four bits of the last HMAC byte choose four bytes,
     * whose value without the sign bit gives the last passwordLength digits.
     */
    String generate(final long counter) {
        try {
            final Mac mac = Mac.getInstance(algorithm.getHMACName());
            mac.init(new SecretKeySpec(secret, algorithm.getHMACName()));
            final byte[] hash = mac.doFinal(ByteBuffer.allocate(Long.BYTES).putLong(counter).array());
            final int binary = ByteBuffer.wrap(hash).getInt(hash[hash.length - 1] & 0xf) & 0x7fffffff;
            return String.format("%0" + passwordLength + "d", binary % (int) Math.pow(10, passwordLength));
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("Can't compute the HMAC with " + algorithm.getHMACName(), e);
        }
    }

    public static final class Builder {
        private final byte[] secret;
        private int passwordLength = 6;
        private HMACAlgorithm algorithm = HMACAlgorithm.SHA1;

        public Builder(final byte[] secret) {
            this.secret = secret;
        }

        public Builder withPasswordLength(final int passwordLength) {
            this.passwordLength = passwordLength;
            return this;
        }

        public Builder withAlgorithm(final HMACAlgorithm algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public HOTPGenerator build() {
            return new HOTPGenerator(this);
        }
    }
}
