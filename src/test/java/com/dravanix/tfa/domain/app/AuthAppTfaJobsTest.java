/*
 * Runs each job of the authenticator-app TFA module through the application's own Spring context
 * and database, giving users or groups the obligation flag by inserting configuration rows, and
 * computing codes with an independent TOTP implementation.
 */
package com.dravanix.tfa.domain.app;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.state.domain.config.application.FindConfigurationService;
import com.dravanix.state.domain.config.model.SystemConfiguration;
import com.dravanix.tfa.domain.app.application.CheckIfUserIsConfiguredAndRegisteredForAuthAppTfa;
import com.dravanix.tfa.domain.app.application.RegisterUserForAuthAppTfa;
import com.dravanix.tfa.domain.app.application.ResetUserFromAuthAppTfa;
import com.dravanix.tfa.domain.app.application.TfaAuthAppUserConfigurationDTO;
import com.dravanix.tfa.domain.app.application.VerifyUserTfaAuthAppCode;
import com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationErrorCode;
import com.dravanix.tfa.domain.app.model.AuthAppDomainErrorCode;
import com.dravanix.tfa.domain.app.model.AuthAppError;
import com.dravanix.tfa.domain.app.model.AuthAppErrorCode;
import com.dravanix.tfa.domain.app.model.AuthAppRegistrationErrorCode;
import com.dravanix.tfa.domain.app.model.AuthAppUserRegistered;
import com.dravanix.tfa.domain.app.model.AuthAppUserResetErrorCode;
import com.dravanix.tfa.domain.app.model.TotpSecret;
import com.dravanix.user.domain.user.model.SecutransferUserDeleted;
import com.dravanix.user.domain.user.model.SecutransferUserId;
import com.eatthepath.otp.TimeBasedOneTimePasswordGenerator;

import io.vavr.control.Either;

import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;

@SpringBootTest
@RecordApplicationEvents
class AuthAppTfaJobsTest {

    /**
     * Key of the obligation flag rows that the helpers insert; the value is stored as the text
     * "true" or "false" and read back through Boolean.parseBoolean.
     */
    private static final String FLAG = "dravanix.obligation.tfa.app";

    /**
     * The four jobs come from the context as the application wires them, so they use the real
     * database, failure budget and counter storage.
     */
    @Autowired RegisterUserForAuthAppTfa registerUserForAuthAppTfa;
    @Autowired VerifyUserTfaAuthAppCode verifyUserTfaAuthAppCode;
    @Autowired ResetUserFromAuthAppTfa resetUserFromAuthAppTfa;
    @Autowired CheckIfUserIsConfiguredAndRegisteredForAuthAppTfa checkIfUserIsConfiguredAndRegisteredForAuthAppTfa;
    @Autowired FindConfigurationService findConfigurationService;
    /**
     * Publishing through the context's own publisher reaches the module's listeners exactly as an
     * event from the user domain would.
     */
    @Autowired ApplicationEventPublisher applicationEventPublisher;
    @Autowired ApplicationEvents applicationEvents;
    @Autowired JdbcTemplate jdbcTemplate;

    @Test
    void registerReturnsTheStoredSecretAndSettingsAndTheSameSecretWhilePending() {
        final UUID user = userWithFlag("USERID", true);
        final URI uri = register(user);

        // The secret is read straight from its table, so the URI is checked against what was
        // stored and not against the module's own reading of it.
        final byte[] storedSecret = jdbcTemplate.queryForObject(
                "SELECT SECRET FROM TFAAUTHAPPUSERINFORMATION WHERE USERID = ?", byte[].class, user);
        // Base32 pads its output with '=' up to a multiple of eight characters, for example one
        // byte gives two characters and six '=', so the padding is stripped before the text is
        // compared with the URI's secret parameter.
        assertThat(uri.toString()).startsWith("otpauth://totp/ExampleIssuer:localhost?").contains(
                "secret=" + new Base32().encodeToString(storedSecret).replace("=", ""),
                "algorithm=SHA1", "digits=6", "period=30");
        // Right after registering, before any code is verified, the user is expected to be flagged
        // and pending but not yet registered.
        assertThat(state(user)).isEqualTo(TfaAuthAppUserConfigurationDTO.from(true, true, false));
        // A second registration while the user is still pending must return the identical URI, so
        // the secret is not replaced before the user verifies it.
        assertThat(register(user)).isEqualTo(uri);
    }

    @Test
    void verifyAcceptsTheAppsCodeOnceAndRegistersTheUser() throws Exception {
        final UUID user = userWithFlag("USERID", true);
        // The code comes from an independent TOTP generator fed with the secret in the URI, so a
        // module that hashed wrongly would fail here instead of agreeing with itself.
        final String code = currentCode(register(user));

        assertThat(verifyUserTfaAuthAppCode.verify(user, code).isRight()).isTrue();
        assertThat(state(user)).isEqualTo(TfaAuthAppUserConfigurationDTO.from(true, false, true));
        // Sending the same code again is expected to be reported as an incorrect code, with no
        // separate error for reuse.
        assertThat(reason(verifyUserTfaAuthAppCode.verify(user, code)))
                .isEqualTo(AuthAppCodeVerificationErrorCode.PROVIDED_TOTP_CODE_NOT_CORRECT);
    }

    @Test
    void resetRemovesTheRegistrationOnce() throws Exception {
        final UUID user = registeredUser();

        assertThat(resetUserFromAuthAppTfa.resetUser(user).isRight()).isTrue();
        assertThat(state(user)).isEqualTo(TfaAuthAppUserConfigurationDTO.from(true, false, false));
        // Once the registration is gone, a second reset is refused instead of succeeding again.
        assertThat(reason(resetUserFromAuthAppTfa.resetUser(user)))
                .isEqualTo(AuthAppUserResetErrorCode.USER_NOT_REGISTERED_FOR_AUTH_APP_TFA);
    }

    @Test
    void checkReadsTheFlagOfTheUserOrOfItsGroup() {
        // A user with no flag row on itself or on any group counts as neither configured, pending
        // nor registered.
        assertThat(state(UUID.randomUUID())).isEqualTo(TfaAuthAppUserConfigurationDTO.from(false, false, false));
        // A flag that exists only on one of the user's groups is enough to count the user as
        // configured.
        assertThat(state(userWithFlag("GROUPID", true))).isEqualTo(TfaAuthAppUserConfigurationDTO.from(true, false, false));
    }

    @Test
    void aDeletedUserIsReset() {
        final UUID user = userWithFlag("USERID", true);
        register(user);

        // The assertion follows the publish with no waiting, so it relies on the module's deletion
        // listener running inside publishEvent.
        applicationEventPublisher.publishEvent(SecutransferUserDeleted.now(SecutransferUserId.from(user)));

        assertThat(state(user).getIsUserRegistrationPending()).isFalse();
    }

    @Test
    void listenersReceiveTheRegistrationWithItsSecretBlanked() {
        final UUID user = userWithFlag("USERID", true);
        register(user);

        // Only this user's registration event is taken, and it must carry TotpSecret.nullSecret()
        // in place of the stored secret.
        assertThat(applicationEvents.stream(AuthAppUserRegistered.class).filter(e -> e.getForUser().equals(user)))
                .singleElement()
                .extracting(AuthAppUserRegistered::getSecret).isEqualTo(TotpSecret.nullSecret());
    }

    @Test
    void registerRefusesUsersItCannotRegister() throws Exception {
        // Three refusals: a user with no flag row, a user that has already verified, and an id
        // text that is no UUID, which goes through the String overload of registerUser.
        assertThat(reason(registerUserForAuthAppTfa.registerUser(UUID.randomUUID())))
                .isEqualTo(AuthAppRegistrationErrorCode.USER_NOT_CONFIGURED_TO_USE_AUTH_APP_TFA);
        assertThat(reason(registerUserForAuthAppTfa.registerUser(registeredUser())))
                .isEqualTo(AuthAppRegistrationErrorCode.USER_ALREADY_REGISTERED_AND_VERIFIED);
        assertThat(reason(registerUserForAuthAppTfa.registerUser("no-uuid")))
                .isEqualTo(AuthAppDomainErrorCode.USER_ID_NOT_VALID);
    }

    @Test
    void verifyRefusesUsersWithoutRegistration() {
        // Any six digits serve as the code here, since the expected refusal concerns the user's
        // state: with no flag the user is not configured, and with a flag but no registration it
        // is not registered.
        assertThat(reason(verifyUserTfaAuthAppCode.verify(UUID.randomUUID(), "123456")))
                .isEqualTo(AuthAppCodeVerificationErrorCode.USER_NOT_CONFIGURED_TO_USE_AUTH_APP_TFA);
        assertThat(reason(verifyUserTfaAuthAppCode.verify(userWithFlag("USERID", true), "123456")))
                .isEqualTo(AuthAppCodeVerificationErrorCode.USER_NOT_REGISTERED_FOR_AUTH_APP_TFA);
    }

    @Test
    void userFlagsComeFromTheUserBeforeItsGroupsAndATrueGroupRowFirst() {
        // ownFalse has a true row on a group and a false row on itself; the query sorts rows with
        // a USERID before group rows, so the false row wins.
        final UUID ownFalse = userWithFlag("GROUPID", true);
        insertFlag("USERID", ownFalse, false);
        // groupsFalseAndTrue belongs to two groups whose rows are false and true; among group rows
        // the query sorts a 'true' value first, so the result is true.
        final UUID groupsFalseAndTrue = userWithFlag("GROUPID", false);
        insertFlag("GROUPID", groupOf(groupsFalseAndTrue), true);

        assertThat(flag(ownFalse)).contains(false);
        assertThat(flag(groupsFalseAndTrue)).contains(true);
        // With no row for the user or any of its groups, the Optional is empty instead of holding
        // false.
        assertThat(flag(UUID.randomUUID())).isEmpty();
    }

    @Test
    void globalValuesComeBackAsIntegerOrString() {
        // The stored "6" matches -?\d{1,9} and comes back as Integer 6, while "SHA1" does not
        // match and stays a String; both global rows must exist in the test database.
        assertThat(findConfigurationService.findConfigurationByKey("dravanix.tfa.app.totp.digits").getValue()).isEqualTo(6);
        assertThat(findConfigurationService.findConfigurationByKey("dravanix.tfa.app.totp.algorithm").getValue()).isEqualTo("SHA1");
    }

    /**
     * A new user whose flag row has the given value, on the user itself or on a new group of the user.
     */
    private UUID userWithFlag(final String ownerColumn, final boolean value) {
        final UUID user = UUID.randomUUID();
        // The column name is concatenated into the insert, so only "USERID" and "GROUPID" work;
        // "USERID" puts the flag on the user, and any other value first makes a new group for the
        // user and puts the flag there.
        insertFlag(ownerColumn, ownerColumn.equals("USERID") ? user : groupOf(user), value);
        return user;
    }

    private UUID groupOf(final UUID user) {
        final UUID group = UUID.randomUUID();
        // The group has no row of its own; it exists only through this membership row, which is
        // enough for the subquery in the user-and-group lookup.
        jdbcTemplate.update("INSERT INTO USERGROUPMEMBERSHIP (USERID, GROUPID) VALUES (?, ?)", user, group);
        return group;
    }

    private void insertFlag(final String ownerColumn, final UUID owner, final boolean value) {
        jdbcTemplate.update("INSERT INTO SYSTEMCONFIGURATION (CONFIGKEY, CONFIGVALUE, " + ownerColumn + ") VALUES (?, ?, ?)",
                FLAG, String.valueOf(value), owner);
    }

    private Optional<Boolean> flag(final UUID user) {
        // Gives an empty Optional when neither the user nor any of its groups has a row for FLAG.
        return findConfigurationService.findBooleanConfigurationByUserIdAndKeyAndCheckEachGroupOfUser(user, FLAG)
                .map(SystemConfiguration::getValue);
    }

    private UUID registeredUser() throws Exception {
        final UUID user = userWithFlag("USERID", true);
        // Verifying the current code turns the pending registration into a completed one, the
        // precondition for the reset and already-registered tests.
        assertThat(verifyUserTfaAuthAppCode.verify(user, currentCode(register(user))).isRight()).isTrue();
        return user;
    }

    private URI register(final UUID user) {
        // Either.get throws when the registration was refused, so a refused registration fails the
        // calling test at once.
        return registerUserForAuthAppTfa.registerUser(user).get().getUri();
    }

    private TfaAuthAppUserConfigurationDTO state(final UUID user) {
        return checkIfUserIsConfiguredAndRegisteredForAuthAppTfa.checkForUser(user);
    }

    private static String currentCode(final URI uri) throws Exception {
        // The pattern keeps the Base32 characters that follow "secret=" and ends at the first
        // other character, for example "secret=ABC234&digits=6" gives "ABC234"; the padding is
        // already stripped from the URI.
        final String secret = uri.getQuery().replaceAll(".*secret=([A-Z2-7]+).*", "$1");
        // A 30-second period, six digits and HmacSHA1 match the settings asserted in the URI, and
        // Instant.now gives the code for the current time step.
        return new TimeBasedOneTimePasswordGenerator(Duration.ofSeconds(30), 6, "HmacSHA1")
                .generateOneTimePasswordString(new SecretKeySpec(new Base32().decode(secret), "HmacSHA1"), Instant.now());
    }

    private static AuthAppErrorCode reason(final Either<? extends AuthAppError, ?> result) {
        // getLeft throws on a success, so a test that expects a refusal fails if the job succeeds.
        return result.getLeft().getReason();
    }
}
