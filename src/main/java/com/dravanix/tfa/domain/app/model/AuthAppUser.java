/*
 * Anything tied to one user for TOTP app authentication exposes that user's id.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.user.domain.user.model.SecutransferUserId;

public interface AuthAppUser {
    SecutransferUserId getForUser();
}
