/*
 * Two lifecycle states: registration still pending, or fully registered.
 */
package com.dravanix.tfa.domain.app.model;

/**
 * State of the auth app user aggregate.
 */
public enum AuthAppUserState {

    PENDING, REGISTERED

}
