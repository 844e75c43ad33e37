/*
 * Checks which TOTP settings the value types accept, and how the configured ones are read.
 */
package com.dravanix.tfa.domain.app.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bastiaanjansen.otp.HMACAlgorithm;

import org.junit.jupiter.api.Test;

class TotpSettingsTest {

    /**
     * Only the Configuration mock is stubbed; the AuthApps mock just fills the constructor.
     */
    private final Configuration configuration = mock(Configuration.class);
    private final DetermineConfigurationService determineConfigurationService =
            new DetermineConfigurationService(mock(AuthApps.class), configuration);

    @Test
    void valueTypesAcceptOnlyTheirAllowedValues() {
        // Digits accept 6 and 8 but not 7, a period of one second but not zero, and a delay window
        // of zero but not a negative one.
        assertThat(TotpDigits.from(6).isRight() && TotpDigits.from(8).isRight()).isTrue();
        assertThat(TotpDigits.from(7).isLeft()).isTrue();
        assertThat(TotpPeriod.fromSeconds(1).isRight()).isTrue();
        assertThat(TotpPeriod.fromSeconds(0).isLeft()).isTrue();
        assertThat(TotpDelayWindow.from(0).isRight()).isTrue();
        assertThat(TotpDelayWindow.from(-1).isLeft()).isTrue();
        // TotpAlgorithm.from accepts the JDK Mac name "HmacSHA256" but refuses the bare name
        // "SHA256".
        assertThat(TotpAlgorithm.from("HmacSHA256").get().getAlgorithm()).isEqualTo(HMACAlgorithm.SHA256);
        assertThat(TotpAlgorithm.from("SHA256").isLeft()).isTrue();
    }

    @Test
    void theConfiguredAlgorithmIsReadByItsEnumNameAndARejectedValueThrows() {
        // Unlike TotpAlgorithm.from, the configured algorithm is read by its enum name, so
        // "SHA512" is accepted.
        when(configuration.getAsString("dravanix.tfa.app.totp.algorithm")).thenReturn("SHA512");
        when(configuration.getAsInt("dravanix.tfa.app.totp.digits")).thenReturn(7);
        when(configuration.getAsInt("dravanix.tfa.app.totp.period")).thenReturn(0);
        when(configuration.getAsInt("dravanix.tfa.app.totp.delay.window")).thenReturn(-1);

        assertThat(determineConfigurationService.determineAlgorithm().getAlgorithm()).isEqualTo(HMACAlgorithm.SHA512);
        // Configured values that the value types refuse (7 digits, period 0, delay window -1) make
        // each determine method throw IllegalArgumentException.
        assertThatIllegalArgumentException().isThrownBy(determineConfigurationService::determineDigits);
        assertThatIllegalArgumentException().isThrownBy(determineConfigurationService::determinePeriod);
        assertThatIllegalArgumentException().isThrownBy(determineConfigurationService::determineDelayWindow);
    }
}
