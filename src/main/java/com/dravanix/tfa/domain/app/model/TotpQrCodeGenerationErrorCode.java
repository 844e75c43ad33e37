/*
 * Lists the ways TOTP QR code generation can fail, each tied to a fixed string code.
 */
package com.dravanix.tfa.domain.app.model;

import lombok.Getter;

public enum TotpQrCodeGenerationErrorCode implements AuthAppErrorCode {
    COULD_NOT_GENERATE_URI("could.net.generate.uri"),
    COULD_NOT_GENERATE_QR_CODE("could.net.generate.qr.code"),
    ;


    @Getter(onMethod_ = @Override)
    final String errorCode;

    TotpQrCodeGenerationErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

}
