/*
 * Looks up a user's stored TOTP app data and applies events that yield the resulting app user.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.user.domain.user.model.SecutransferUserId;

import java.util.Optional;

public interface AuthApps {

    Optional<AuthAppUserWithTotpInformation> findInformationForUser(SecutransferUserId forUser);

    AuthAppUser trigger(AuthAppEvent event);

}
