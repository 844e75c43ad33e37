/*
 * Lists the reasons a TOTP code check can fail. Each constant carries a dotted key that Lombok's
 * getter exposes as getErrorCode.
 */
package com.dravanix.tfa.domain.app.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public enum AuthAppCodeVerificationErrorCode implements AuthAppErrorCode {
    USER_NOT_CONFIGURED_TO_USE_AUTH_APP_TFA("user.not.configured.to.use.auth.app.tfa"),
    USER_NOT_REGISTERED_FOR_AUTH_APP_TFA("user.not.registered.for.auth.app.tfa"),
    PROVIDED_TOTP_CODE_NOT_CORRECT("provided.totp.code.not.correct");

    final String errorCode;
}
