/*
 * Describes a user's TOTP app two-factor state: not configured, configured but not registered,
 * registration pending, or registered. The four factories are the only way to build an instance,
 * and each sets a fixed combination of flags. Pending and registered are never both true, and TOTP
 * user details are present only in the last two states.
 */
package com.dravanix.tfa.domain.app.model;

import java.util.Optional;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;

public class AuthAppUserConfiguration {
    @NonNull
    @Getter(AccessLevel.PRIVATE)
    Boolean userConfiguredForAuthAppTfa;

    @NonNull
    @Getter(AccessLevel.PRIVATE)
    Boolean userPending;

    @NonNull
    @Getter(AccessLevel.PRIVATE)
    Boolean userRegistered;

    /**
     * Holds the pending or registered user passed to the matching factory. It is empty in the
     * first two states.
     */
    @NonNull @Getter
    Optional<AuthAppUserWithTotpInformation> userWithTotpInformation;

    private AuthAppUserConfiguration(@NonNull Boolean userConfiguredForAuthAppTfa, @NonNull Boolean userPending, @NonNull Boolean userRegistered, @NonNull Optional<AuthAppUserWithTotpInformation> userWithTotpInformation) {

        this.userConfiguredForAuthAppTfa = userConfiguredForAuthAppTfa;
        this.userPending = userPending;
        this.userRegistered = userRegistered;
        this.userWithTotpInformation = userWithTotpInformation;
    }

    public static AuthAppUserConfiguration userIsNotConfigured() {
        return new AuthAppUserConfiguration(
                false,
                false,
                false,
                Optional.empty()
        );
    }

    public static AuthAppUserConfiguration userIsConfiguredButNotRegistered() {
        return new AuthAppUserConfiguration(
                true,
                false,
                false,
                Optional.empty()
        );
    }

    /**
     * Example: a pending user gives the flags true, true, false and an Optional holding that user.
     * Optional.of throws if the argument is null.
     */
    public static AuthAppUserConfiguration userIsConfiguredAndPending(RegistrationPendingAuthAppUser registrationPendingAuthAppUser) {
        return new AuthAppUserConfiguration(
                true,
                true,
                false,
                Optional.of(registrationPendingAuthAppUser)
        );
    }

    /**
     * Gives the flags true, false, true, so isUserRegistrationPending is false even though user
     * details are present.
     */
    public static AuthAppUserConfiguration userIsConfiguredAndRegistered(RegisteredAuthAppUser registeredAuthAppUser) {
        return new AuthAppUserConfiguration(
                true,
                false,
                true,
                Optional.of(registeredAuthAppUser)
        );
    }

    /**
     * Unboxing cannot fail here, because the constructor rejects null flags through Lombok's
     * NonNull checks.
     */
    public boolean isUserConfiguredToUseAuthAppTfa() {
        return userConfiguredForAuthAppTfa;
    }

    public boolean isUserRegistrationPending() {
        return userPending;
    }

    public boolean isUserRegistered() {
        return userRegistered;
    }

}
