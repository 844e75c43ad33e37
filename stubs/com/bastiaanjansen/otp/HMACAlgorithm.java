/*
 * Stand-in for the OTP library (com.github.bastiaanjansen:otp-java): the HMAC algorithms a one-time
 * password can be computed with, each with the name the JDK's Mac knows it by.
 */
package com.bastiaanjansen.otp;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum HMACAlgorithm {
    SHA1("HmacSHA1"),
    SHA224("HmacSHA224"),
    SHA256("HmacSHA256"),
    SHA384("HmacSHA384"),
    SHA512("HmacSHA512");

    private final String HMACName;
}
