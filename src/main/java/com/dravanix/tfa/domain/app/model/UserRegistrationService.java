/*
 * Registers a user for authenticator-app two-factor authentication, or reports why it cannot. The
 * user's configuration is checked first: users not configured for the app and users already
 * registered are rejected, and a pending registration is returned unchanged. Otherwise a
 * registration request goes to AuthApps.trigger. The returned registerable user gets a newly
 * generated secret, plus digits, algorithm and period from DetermineConfigurationService, and is
 * triggered again. A pending user is the success result. Any other outcome yields
 * COULD_NOT_REGISTER_USER, after a failure event is recorded when TOTP information is available.
 */
package com.dravanix.tfa.domain.app.model;

import static com.dravanix.domain.commons.model.Result.fail;
import static com.dravanix.domain.commons.model.Result.success;
import static com.dravanix.tfa.domain.app.model.AuthAppRegistrationError.from;
import static com.dravanix.tfa.domain.app.model.AuthAppRegistrationErrorCode.COULD_NOT_REGISTER_USER;
import static com.dravanix.tfa.domain.app.model.AuthAppRegistrationErrorCode.USER_ALREADY_REGISTERED_AND_VERIFIED;
import static com.dravanix.tfa.domain.app.model.AuthAppRegistrationErrorCode.USER_NOT_CONFIGURED_TO_USE_AUTH_APP_TFA;
import static com.dravanix.tfa.domain.app.model.RegisterableAuthAppUser.request;

import com.dravanix.user.domain.user.model.SecutransferUserId;

import io.vavr.control.Either;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class UserRegistrationService {

  private final AuthApps authApps;
  private final DetermineConfigurationService determineConfigurationService;

  public Either<AuthAppRegistrationError, AuthAppUserWithTotpInformation> registerUser(
      SecutransferUserId forUser) {
    final var configuration =
        determineConfigurationService.determineUserConfiguration(forUser);

    // The order of these checks matters: a user not configured for the app fails here even if
    // registered, and an already registered user fails before the pending case is looked at.
    if(!configuration.isUserConfiguredToUseAuthAppTfa()) {
      return fail(from(USER_NOT_CONFIGURED_TO_USE_AUTH_APP_TFA));
    }

    if (configuration.isUserRegistered()) {
      return fail(from(USER_ALREADY_REGISTERED_AND_VERIFIED));
    }

    // a pending registration is handed back as is instead of starting a new one
    if (configuration.isUserConfiguredToUseAuthAppTfa()
        && configuration.isUserRegistrationPending()
        && !configuration.isUserRegistered()) {
      return success(configuration.getUserWithTotpInformation().get());
    }

    final var registrationRequested = request(forUser);

    // The runtime type of the user that trigger returns decides the path below; only a
    // RegisterableAuthAppUser leads on to registration.
    final var authAppUser = authApps.trigger(registrationRequested);

    if (authAppUser instanceof RegisterableAuthAppUser registrableAuthAppUser) {
      // The algorithm is read once, so the generated secret and the stored algorithm always agree.
      final TotpAlgorithm usedAlgorithm = determineConfigurationService.determineAlgorithm();
      final var registered =
          registrableAuthAppUser.registerUser(
              TotpSecret.generate(usedAlgorithm),
              determineConfigurationService.determineDigits(),
              usedAlgorithm,
              determineConfigurationService.determinePeriod());

      final var usableUser = authApps.trigger(registered);
      if (usableUser instanceof RegistrationPendingAuthAppUser registrationPendingAuthAppUser) {
        return success(registrationPendingAuthAppUser);
      }
    }

    // Reached when no pending user came back; a failure event carrying this user's TOTP settings
    // is triggered before the error is returned.
    if (authAppUser instanceof AuthAppUserWithTotpInformation authAppUserWithTotpInformation) {

      final var errorCode = COULD_NOT_REGISTER_USER;

      authApps.trigger(
          AuthAppUserRegistrationFailed.now(
              authAppUser.getForUser(),
              authAppUserWithTotpInformation.getSecret(),
              authAppUserWithTotpInformation.getDigits(),
              authAppUserWithTotpInformation.getAlgorithm(),
              authAppUserWithTotpInformation.getPeriod(),
              errorCode));

      return fail(from(errorCode));
    }

    return fail(from(COULD_NOT_REGISTER_USER));
  }
}
