/*
 * Immutable error value naming why producing a TOTP URI or QR code failed. It implements
 * AuthAppError, so it can be reported as an authenticator-app error.
 */
package com.dravanix.tfa.domain.app.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;

@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class TotpQrCodeGenerationError implements AuthAppError {

    public static TotpQrCodeGenerationError from(
            final TotpQrCodeGenerationErrorCode reason) {
        return new TotpQrCodeGenerationError(reason);
    }

    @NonNull TotpQrCodeGenerationErrorCode reason;

}
