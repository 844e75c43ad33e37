/*
 * Checks a code entered by a user against their authenticator-app TOTP settings. The configuration
 * must show the app is configured and a registration that is either pending or complete. The
 * stored TOTP user then verifies the code, using the delay window from
 * DetermineConfigurationService and the counter storage obtained for its secret. Both a failed and
 * a successful outcome are passed to AuthApps.trigger before being returned, so each is recorded
 * as an event.
 */
package com.dravanix.tfa.domain.app.model;

import static com.dravanix.domain.commons.model.Result.fail;
import static com.dravanix.domain.commons.model.Result.getFailure;
import static com.dravanix.domain.commons.model.Result.getSuccess;
import static com.dravanix.domain.commons.model.Result.hasFailed;
import static com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationError.from;
import static com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationErrorCode.USER_NOT_CONFIGURED_TO_USE_AUTH_APP_TFA;
import static com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationErrorCode.USER_NOT_REGISTERED_FOR_AUTH_APP_TFA;

import com.dravanix.domain.commons.model.Result;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import io.vavr.control.Either;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class VerifyCodeService {
  private final AuthApps authApps;
  private final DetermineConfigurationService determineConfigurationService;
  private final TotpCounterStorageFactory totpCounterStorageFactory;

  public Either<AuthAppCodeVerificationError, AuthAppCodeVerificationSuccessful> verify(
      final SecutransferUserId forUser, final String code) {

    final var configuration =
            determineConfigurationService.determineUserConfiguration(forUser);

    if(!configuration.isUserConfiguredToUseAuthAppTfa()) {
      return fail(from(USER_NOT_CONFIGURED_TO_USE_AUTH_APP_TFA));
    }

    // A pending registration is enough to verify a code; only a user in neither state fails here.
    if (!configuration.isUserRegistrationPending() && !configuration.isUserRegistered()) {
      return fail(from(USER_NOT_REGISTERED_FOR_AUTH_APP_TFA));
    }

    final AuthAppUserWithTotpInformation authAppUserWithTotpInformation =
            configuration.getUserWithTotpInformation().orElseThrow();

    final var verified =
        authAppUserWithTotpInformation.verify(
            code,
            determineConfigurationService.determineDelayWindow(),
            totpCounterStorageFactory.forSecret(authAppUserWithTotpInformation.getSecret()));

    if (hasFailed(verified)) {
      final var failure = getFailure(verified);

      authApps.trigger(failure);

      // The returned error code is the failure's own reason, so callers see why the code was
      // rejected.
      return fail(from(failure.getReason()));
    }

    final var success = getSuccess(verified);

    authApps.trigger(success);

    return Result.success(success);
  }
}
