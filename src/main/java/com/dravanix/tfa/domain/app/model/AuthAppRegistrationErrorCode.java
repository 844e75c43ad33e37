/*
 * Reasons a TOTP app registration can fail, each with a dotted key. The not-configured key matches
 * the one in the verification enum.
 */
package com.dravanix.tfa.domain.app.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public enum AuthAppRegistrationErrorCode implements AuthAppErrorCode {
    COULD_NOT_REGISTER_USER("could.not.register.user"),
    USER_NOT_CONFIGURED_TO_USE_AUTH_APP_TFA("user.not.configured.to.use.auth.app.tfa"),
    USER_ALREADY_REGISTERED_AND_VERIFIED("user.already.registered.and.verified");

    final String errorCode;
}
