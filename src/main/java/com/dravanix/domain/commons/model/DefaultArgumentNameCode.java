/*
 * Names of the arguments that validation errors are tied to.
 */
package com.dravanix.domain.commons.model;

public enum DefaultArgumentNameCode {
    DIGITS,
    PERIOD,
    ALGORITHM,
    DELAY_WINDOW
}
