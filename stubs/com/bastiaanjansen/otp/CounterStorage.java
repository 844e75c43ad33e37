/*
 * Stand-in for the OTP library (com.github.bastiaanjansen:otp-java), whose served versions lack
 * this type: records which time-step counters were used, so a code is accepted only once.
 */
package com.bastiaanjansen.otp;

public interface CounterStorage {

    /**
     * @return true when the counter was not used before and is now recorded, false otherwise
     */
    boolean markAsUsed(long counter);
}
