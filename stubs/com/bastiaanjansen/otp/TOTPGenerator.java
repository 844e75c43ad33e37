/*
 * Stand-in for the OTP library (com.github.bastiaanjansen:otp-java), whose served versions lack
 * counter storage: RFC 6238 time-based one-time passwords, the HOTP of the number of whole periods
 * since the epoch, and the otpauth key URI that authenticator apps read.
 */
package com.bastiaanjansen.otp;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.Duration;
import java.util.function.Consumer;
import java.util.stream.LongStream;

import org.apache.commons.codec.binary.Base32;

public final class TOTPGenerator {

    private final HOTPGenerator hotpGenerator;
    private final Duration period;
    private final CounterStorage counterStorage;

    private TOTPGenerator(final Builder builder) {
        this.hotpGenerator = builder.hotpBuilder.build();
        this.period = builder.period;
        this.counterStorage = builder.counterStorage;
    }

    /**
     * @return otpauth://totp/ISSUER:ACCOUNT with the secret in unpadded Base32 and the settings
     */
    public URI getURI(final String issuer, final String account) throws URISyntaxException {
        final String query = "secret=%s&issuer=%s&algorithm=%s&digits=%d&period=%d".formatted(
                new Base32().encodeToString(hotpGenerator.secret).replace("=", ""),
                issuer,
                hotpGenerator.algorithm.name(),
                hotpGenerator.passwordLength,
                period.getSeconds());
        return new URI("otpauth", "totp", "/" + issuer + ":" + account, query, null);
    }

    /**
     * Accepts a code of the current time step or of the delayWindow steps before it. With a counter
     * storage, a matching step counts only when the storage records it as newly used.
     */
    public boolean verify(final String code, final int delayWindow) {
        final long currentStep = System.currentTimeMillis() / period.toMillis();
        return LongStream.rangeClosed(currentStep - delayWindow, currentStep)
                .anyMatch(step -> hotpGenerator.generate(step).equals(code)
                        && (counterStorage == null || counterStorage.markAsUsed(step)));
    }

    public static final class Builder {
        private final HOTPGenerator.Builder hotpBuilder;
        private Duration period = Duration.ofSeconds(30);
        private CounterStorage counterStorage;

        public Builder(final byte[] secret) {
            this.hotpBuilder = new HOTPGenerator.Builder(secret);
        }

        public Builder withHOTPGenerator(final Consumer<HOTPGenerator.Builder> configure) {
            configure.accept(hotpBuilder);
            return this;
        }

        public Builder withPeriod(final Duration period) {
            this.period = period;
            return this;
        }

        public Builder withCounterStorage(final CounterStorage counterStorage) {
            this.counterStorage = counterStorage;
            return this;
        }

        public TOTPGenerator build() {
            return new TOTPGenerator(this);
        }
    }
}
