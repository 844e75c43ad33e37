/*
 * Reasons a reset of a user's authenticator app setup can fail, each paired with a dotted message
 * key.
 */
package com.dravanix.tfa.domain.app.model;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter(value = AccessLevel.PUBLIC)
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public enum AuthAppUserResetErrorCode implements AuthAppErrorCode {

    USER_NOT_CONFIGURED_TO_USE_AUTH_APP_TFA("user.not.configured.to.use.auth.app.tfa"),
    USER_NOT_REGISTERED_FOR_AUTH_APP_TFA("user.not.registered.for.auth.app.tfa"),
    USER_COULD_NOT_BE_RESETTED_FOR_AUTH_APP_TFA("user.could.not.be.resetted.for.app.tfa");

    /**
     * Set once per constant by the generated constructor and exposed through the Lombok getter
     * getErrorCode.
     */
    final String errorCode;

}
