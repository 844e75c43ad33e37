/*
 * Domain-level failures that are neither registration nor verification specific. Each carries a
 * dotted key returned by getErrorCode.
 */
package com.dravanix.tfa.domain.app.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public enum AuthAppDomainErrorCode implements AuthAppErrorCode {
    USER_ID_NOT_VALID("user.id.not.valid"),
    TOTP_FAILURE_BUDGET_EXHAUSTED("totp.failure.budget.exhausted"),
    TOTP_CODE_EMPTY("totp.code.empty");

    final String errorCode;
}
