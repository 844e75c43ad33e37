/*
 * Reads the TFA app settings from Configuration and turns them into domain values.
 * determineUserConfiguration combines the per-user enable flag with the stored app user from
 * AuthApps to choose one of four configuration states. The other methods read global keys and
 * convert them, throwing when the target type rejects a value.
 */
package com.dravanix.tfa.domain.app.model;

import com.bastiaanjansen.otp.HMACAlgorithm;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import java.net.URI;
import java.util.Arrays;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class DetermineConfigurationService {

    /**
     * Checked per user, unlike the TOTP keys, which are read globally.
     */
    private static final String TFA_APP_ENABLED = "dravanix.obligation.tfa.app";
    private static final String BASE_URL = "dravanix.base.url";
    private static final String TOTP_DIGITS = "dravanix.tfa.app.totp.digits";
    private static final String TOTP_ALGORITHM = "dravanix.tfa.app.totp.algorithm";
    private static final String TOTP_PERIOD = "dravanix.tfa.app.totp.period";
    private static final String TOTP_DELAY_WINDOW = "dravanix.tfa.app.totp.delay.window";

    private final AuthApps authApps;
    private final Configuration configuration;

    /**
     * The flag is checked first, so a user who is not enabled is never looked up. A found user is
     * classified by concrete type, and a found user of any other type falls through to not
     * configured.
     */
    public AuthAppUserConfiguration determineUserConfiguration(SecutransferUserId forUser) {
        if (configuration.getAsBooleanForUser(forUser, TFA_APP_ENABLED)) {
            Optional<AuthAppUserWithTotpInformation> authAppUser = authApps.findInformationForUser(forUser);
            if (authAppUser.isEmpty()) {
                return AuthAppUserConfiguration.userIsConfiguredButNotRegistered();
            } else {
                AuthAppUserWithTotpInformation userWithInfo = authAppUser.get();
                if (userWithInfo instanceof RegistrationPendingAuthAppUser registrationPendingAuthAppUser) {
                    return AuthAppUserConfiguration.userIsConfiguredAndPending(registrationPendingAuthAppUser);
                }
                if (userWithInfo instanceof RegisteredAuthAppUser registeredAuthAppUser) {
                    return AuthAppUserConfiguration.userIsConfiguredAndRegistered(registeredAuthAppUser);
                }
            }
        }
        return AuthAppUserConfiguration.userIsNotConfigured();
    }

    public URI determineBaseUrl() {
        // URI.create throws IllegalArgumentException if the configured string is not a valid URI.
        return URI.create(configuration.getAsString(BASE_URL));
    }

    public TotpDigits determineDigits() {
        // A value that TotpDigits.from rejects becomes an IllegalArgumentException quoting it; for
        // example, a rejected 7 gives a message ending in "but was '7'".
        int digits = configuration.getAsInt(TOTP_DIGITS);
        return TotpDigits.from(digits)
                .getOrElseThrow(() -> new IllegalArgumentException("Config value for TOTP digits must be either 6 or 8 but was '%d'".formatted(digits)));
    }

    public TotpAlgorithm determineAlgorithm() {
        // Picks the HMACAlgorithm whose enum name exactly equals the configured string, so SHA256
        // matches but sha256 does not; no match throws NoSuchElementException. The string is read
        // again for each constant compared.
        return TotpAlgorithm.from(Arrays.stream(HMACAlgorithm.values())
                .filter(algorithm -> algorithm.name().equals(configuration.getAsString(TOTP_ALGORITHM)))
                .findFirst().orElseThrow());
    }

    public TotpPeriod determinePeriod() {
        // Converted by TotpPeriod.fromSeconds; a rejected value surfaces as an
        // IllegalArgumentException quoting the number.
        int seconds = configuration.getAsInt(TOTP_PERIOD);
        return TotpPeriod.fromSeconds(seconds)
                .getOrElseThrow(() -> new IllegalArgumentException("Config value for TOTP period must be non negative but was '%d'".formatted(seconds)));
    }

    public TotpDelayWindow determineDelayWindow() {
        // Same pattern as the period: a value TotpDelayWindow.from rejects is rethrown quoted in
        // the message.
        int delayWindow = configuration.getAsInt(TOTP_DELAY_WINDOW);
        return TotpDelayWindow.from(delayWindow)
                .getOrElseThrow(() -> new IllegalArgumentException("Config value for TOTP delay window must be non negative but was '%d'".formatted(delayWindow)));
    }

}
