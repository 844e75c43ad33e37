/*
 * Immutable carrier of the three Auth App TFA flags built by
 * CheckIfUserIsConfiguredAndRegisteredForAuthAppTfa. The constructor is private, so from is the
 * only way to create one. Lombok's @NonNull makes any null flag throw a NullPointerException at
 * construction.
 */
package com.dravanix.tfa.domain.app.application;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class TfaAuthAppUserConfigurationDTO {

    @NonNull
    Boolean isUserConfiguredToUseAuthAppTfa;

    @NonNull
    Boolean isUserRegistrationPending;

    @NonNull
    Boolean isUserRegistered;

    /**
     * Factory method used to create a User Configuration DTO
     * @return a new instance of TfaAuthAppUserConfigurationDTO
     */
    public static TfaAuthAppUserConfigurationDTO from(final Boolean isUserConfiguredToUseAuthAppTfa,
                                                      final Boolean isUserRegistrationPending,
                                                      final Boolean isUserRegistered) {
        // The boxed values pass through unchanged, so a null argument fails here in the
        // constructor's null check.
        return new TfaAuthAppUserConfigurationDTO(
                isUserConfiguredToUseAuthAppTfa,
                isUserRegistrationPending,
                isUserRegistered);
    }
}
