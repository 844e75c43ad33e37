/*
 * Configuration source: one key is read per user as a boolean, the others globally as an int or a
 * string.
 */
package com.dravanix.tfa.domain.app.model;

import com.dravanix.user.domain.user.model.SecutransferUserId;

public interface Configuration {

    boolean getAsBooleanForUser(SecutransferUserId forUser, String key);

    int getAsInt(String key);

    String getAsString(String key);
}
