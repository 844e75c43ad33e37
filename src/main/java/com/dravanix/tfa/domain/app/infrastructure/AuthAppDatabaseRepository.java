/*
 * Implements the AuthApps port on top of the JPA repository: stored rows become pending or
 * registered domain users, and domain events are applied as row changes. trigger is the single
 * write path. It sends each event type to a handle overload, which inserts, updates, deletes or
 * only reads the row and returns the resulting user state. It then calls resetSecret on the event
 * and publishes it. All handlers run inside trigger's transaction, so a handler that throws rolls
 * the work back and the event is not published.
 */
package com.dravanix.tfa.domain.app.infrastructure;

import com.dravanix.domain.commons.infrastructure.DomainEventPublisher;
import com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationFailed;
import com.dravanix.tfa.domain.app.model.AuthAppCodeVerificationSuccessful;
import com.dravanix.tfa.domain.app.model.AuthAppEvent;
import com.dravanix.tfa.domain.app.model.AuthAppUser;
import com.dravanix.tfa.domain.app.model.AuthAppUserRegistered;
import com.dravanix.tfa.domain.app.model.AuthAppUserRegistrationFailed;
import com.dravanix.tfa.domain.app.model.AuthAppUserRegistrationRequested;
import com.dravanix.tfa.domain.app.model.AuthAppUserResetted;
import com.dravanix.tfa.domain.app.model.AuthAppUserState;
import com.dravanix.tfa.domain.app.model.AuthAppUserWithTotpInformation;
import com.dravanix.tfa.domain.app.model.AuthApps;
import com.dravanix.tfa.domain.app.model.RegisterableAuthAppUser;
import com.dravanix.tfa.domain.app.model.RegisteredAuthAppUser;
import com.dravanix.tfa.domain.app.model.RegistrationPendingAuthAppUser;
import com.dravanix.tfa.domain.app.model.ResettedAuthAppUser;
import com.dravanix.tfa.domain.app.model.TotpAlgorithm;
import com.dravanix.tfa.domain.app.model.TotpDigits;
import com.dravanix.tfa.domain.app.model.TotpPeriod;
import com.dravanix.tfa.domain.app.model.TotpSecret;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import static io.vavr.API.$;
import static io.vavr.API.Case;
import static io.vavr.API.Match;
import static io.vavr.Predicates.instanceOf;

import java.util.Optional;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.springframework.transaction.annotation.Transactional;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class AuthAppDatabaseRepository implements AuthApps {
	private final DomainEventPublisher domainEventPublisher;
	private final AuthAppRepository authAppRepository;

	@Override
	public Optional<AuthAppUserWithTotpInformation> findInformationForUser(final SecutransferUserId userId) {
		return this.authAppRepository.findByUserId(userId.getId()).map(this::getUserInformationByEntity);
	}

	/**
	 * Rebuilds the domain user from a row by converting each column back to its value type. An
	 * invalid digits, algorithm or period value throws IllegalArgumentException naming the stored
	 * value, rather than producing a partly built user.
	 */
	private AuthAppUserWithTotpInformation getUserInformationByEntity(final AuthAppUserInformationDatabaseEntity entity) {
		final var id = SecutransferUserId.from(entity.userId);
		final var secret = TotpSecret.from(entity.secret);
		final var totpDigits = TotpDigits.from(entity.digits)
				.getOrElseThrow(() -> new IllegalArgumentException("Value for TOTP digits must be either 6 or 8 but was '%d'".formatted(entity.digits)));
		final var totpAlgorithm = TotpAlgorithm.from(entity.algorithm)
				.getOrElseThrow(() -> new IllegalArgumentException("Can't find HMACAlgorithm from given value '%s'".formatted(entity.algorithm)));
		final var totpPeriod = TotpPeriod.fromSeconds(entity.periodInSeconds)
				.getOrElseThrow(() -> new IllegalArgumentException("Value for TOTP period must be non negative but was '%d'".formatted(entity.periodInSeconds)));
		// The switch expression has no default, so it must cover every AuthAppUserState constant.
		// PENDING gives a user whose code is not yet confirmed; REGISTERED gives a confirmed one.
		return switch(entity.state) {
			case PENDING -> RegistrationPendingAuthAppUser.from(id, secret, totpDigits, totpAlgorithm, totpPeriod);
			case REGISTERED -> RegisteredAuthAppUser.from(id, secret, totpDigits, totpAlgorithm, totpPeriod);
		};
	}

	@Override
	@Transactional
	public AuthAppUser trigger(final AuthAppEvent authAppEvent) {
		// vavr's Match throws MatchError for an event type that is not listed here. A new
		// AuthAppEvent subtype therefore needs its own Case and handle overload.
		final AuthAppUser authAppUser = Match(authAppEvent).of(
				Case($(instanceOf(AuthAppUserRegistrationRequested.class)), this::handle),
				Case($(instanceOf(AuthAppUserRegistered.class)), this::handle),
				Case($(instanceOf(AuthAppUserRegistrationFailed.class)), this::handle),
				Case($(instanceOf(AuthAppCodeVerificationSuccessful.class)), this::handle),
				Case($(instanceOf(AuthAppCodeVerificationFailed.class)), this::handle),
				Case($(instanceOf(AuthAppUserResetted.class)), this::handle)
		);
		// resetSecret runs only after the handler has read the secret from the event. Because it
		// runs before publish, listeners receive the event after the reset.
		authAppEvent.resetSecret();
		this.domainEventPublisher.publish(authAppEvent);
		return authAppUser;
	}

	/**
	 * The delete count shows whether a row existed. With a count of 0, the row is read again and
	 * returned as stored, which throws IllegalArgumentException when no row is found. Otherwise
	 * the user is reported as reset.
	 */
	private AuthAppUser handle(final AuthAppUserResetted authAppUserResetted) {
		if (this.authAppRepository.deleteByUserId(authAppUserResetted.getForUser()) == 0) {
			return getUserInformationByEntity(getEntity(authAppUserResetted.getForUser()));
		}
		return ResettedAuthAppUser.from(authAppUserResetted.getForSecuTransferUser());
	}

	/**
	 * A registration request only yields a registerable user. Nothing is stored until an
	 * AuthAppUserRegistered event arrives.
	 */
	private RegisterableAuthAppUser handle(final AuthAppUserRegistrationRequested authAppUserRegistrationRequested) {
		return RegisterableAuthAppUser.from(authAppUserRegistrationRequested.getForSecuTransferUser());
	}

	/**
	 * Stores the new secret and TOTP settings as a PENDING row. The returned pending user is built
	 * from the event's values, not read back from the saved row.
	 */
	private RegistrationPendingAuthAppUser handle(final AuthAppUserRegistered authAppUserRegistered) {
		final AuthAppUserInformationDatabaseEntity entity = AuthAppUserInformationDatabaseEntity.from(
				authAppUserRegistered.getForSecuTransferUser(),
				authAppUserRegistered.getSecret(),
				authAppUserRegistered.getDigits(),
				authAppUserRegistered.getAlgorithm(),
				authAppUserRegistered.getPeriod(),
				AuthAppUserState.PENDING
		);
		this.authAppRepository.save(entity);
		return RegistrationPendingAuthAppUser.from(
				authAppUserRegistered.getForSecuTransferUser(),
				authAppUserRegistered.getSecret(),
				authAppUserRegistered.getDigits(),
				authAppUserRegistered.getAlgorithm(),
				authAppUserRegistered.getPeriod()
		);
	}

	/**
	 * A failed registration removes any row for the user. A count of 0 from the delete is ignored,
	 * so the user ends up registerable either way.
	 */
	private RegisterableAuthAppUser handle(final AuthAppUserRegistrationFailed authAppUserRegistrationFailed) {
		this.authAppRepository.deleteByUserId(authAppUserRegistrationFailed.getForUser());
		return RegisterableAuthAppUser.from(authAppUserRegistrationFailed.getForSecuTransferUser());
	}

	/**
	 * Promotes the stored row to REGISTERED without calling save: the entity is managed inside
	 * trigger's transaction, so JPA writes the changed state on commit. getEntity throws if the
	 * user has no row.
	 */
	private RegisteredAuthAppUser handle(final AuthAppCodeVerificationSuccessful authAppCodeVerificationSuccessful) {
		getEntity(authAppCodeVerificationSuccessful.getForUser()).setState(AuthAppUserState.REGISTERED);
		return RegisteredAuthAppUser.from(
				authAppCodeVerificationSuccessful.getForSecuTransferUser(),
				authAppCodeVerificationSuccessful.getSecret(),
				authAppCodeVerificationSuccessful.getDigits(),
				authAppCodeVerificationSuccessful.getAlgorithm(),
				authAppCodeVerificationSuccessful.getPeriod()
		);
	}

	/**
	 * A failed verification changes nothing in the database. The user is returned as currently
	 * stored.
	 */
	private AuthAppUserWithTotpInformation handle(final AuthAppCodeVerificationFailed authAppCodeVerificationFailed) {
		return getUserInformationByEntity(getEntity(authAppCodeVerificationFailed.getForUser()));
	}

	/**
	 * Throws IllegalArgumentException when the user has no row, which aborts the surrounding
	 * trigger call and its transaction.
	 */
	private AuthAppUserInformationDatabaseEntity getEntity(final UUID userId) {
		return this.authAppRepository.findByUserId(userId)
				.orElseThrow(() -> new IllegalArgumentException("Can't find TFA auth app information for the given user '%s'".formatted(userId)));
	}
}
