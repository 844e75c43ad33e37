/*
 * Resets a user's authenticator-app registration. It looks up the stored TOTP information, asks
 * that user object for a reset request and passes the request to AuthApps.trigger. A user with no
 * stored information fails with USER_NOT_REGISTERED_FOR_AUTH_APP_TFA. Success needs trigger to
 * return a ResettedAuthAppUser, and any other result fails with
 * USER_COULD_NOT_BE_RESETTED_FOR_AUTH_APP_TFA.
 */
package com.dravanix.tfa.domain.app.model;

import static com.dravanix.domain.commons.model.Result.fail;
import static com.dravanix.domain.commons.model.Result.success;
import static com.dravanix.tfa.domain.app.model.AuthAppUserResetErrorCode.USER_COULD_NOT_BE_RESETTED_FOR_AUTH_APP_TFA;
import static com.dravanix.tfa.domain.app.model.AuthAppUserResetErrorCode.USER_NOT_REGISTERED_FOR_AUTH_APP_TFA;

import com.dravanix.user.domain.user.model.SecutransferUserId;

import io.vavr.control.Either;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class UserResetService {

  private final AuthApps authApps;

  public Either<AuthAppUserResetError, AuthAppUserResetSuccessful> resetUser(
      SecutransferUserId userId) {

    final var authAppUserWithTotpInformation = authApps.findInformationForUser(userId);

    if (authAppUserWithTotpInformation.isEmpty()) {
      return fail(AuthAppUserResetError.from(USER_NOT_REGISTERED_FOR_AUTH_APP_TFA));
    }

    final var resetRequestAuthAppUser = authAppUserWithTotpInformation.get().resetUser();

    final var usableUser = authApps.trigger(resetRequestAuthAppUser);

    // The success value carries the user id from the returned user, not the method argument.
    if (usableUser instanceof ResettedAuthAppUser authAppUser) {
      return success(AuthAppUserResetSuccessful.now(authAppUser.getForUser()));
    }

    return fail(AuthAppUserResetError.from(USER_COULD_NOT_BE_RESETTED_FOR_AUTH_APP_TFA));
  }
}
