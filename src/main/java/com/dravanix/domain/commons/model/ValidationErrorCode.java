/*
 * The rules a validated argument can break.
 */
package com.dravanix.domain.commons.model;

public enum ValidationErrorCode {
    IS_NOT_POSITIVE,
    DOES_NOT_EXIST,
    IS_NEGATIVE,
    NOT_AN_ALLOWED_VALUE
}
