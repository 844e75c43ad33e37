/*
 * Maps one user's authenticator-app TOTP settings and registration state to the
 * TFAAUTHAPPUSERINFORMATION table. The from factory flattens domain value objects into plain
 * column values: the secret goes from a boxed Byte array to byte[], the algorithm is stored by its
 * HMAC name and the period as whole seconds. The repository reads rows back through TotpDigits,
 * TotpAlgorithm and TotpPeriod, so every stored value must stay acceptable to those from methods.
 */
package com.dravanix.tfa.domain.app.infrastructure;

import com.dravanix.domain.commons.infrastructure.ByteTransformer;
import com.dravanix.tfa.domain.app.model.AuthAppUserState;
import com.dravanix.tfa.domain.app.model.TotpAlgorithm;
import com.dravanix.tfa.domain.app.model.TotpDigits;
import com.dravanix.tfa.domain.app.model.TotpPeriod;
import com.dravanix.tfa.domain.app.model.TotpSecret;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Getter
@Entity
@RequiredArgsConstructor(access = AccessLevel.PROTECTED) //should be only called by hibernate
@Table(name = "TFAAUTHAPPUSERINFORMATION")
public class AuthAppUserInformationDatabaseEntity {

    /**
     * The database generates this key on insert as an identity column. Users are looked up by
     * userId, not by this key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Long id;

    @Column(name = "USERID")
    UUID userId;

    @Column(name = "SECRET")
    byte[] secret;

    @Column(name = "DIGITS")
    Integer digits;

    @Column(name = "ALGORITHM")
    String algorithm;

    @Column(name = "PERIOD")
    Long periodInSeconds;

    /**
     * state is the only field with a setter, so it is the only one changed after creation, when a
     * pending row becomes REGISTERED.
     */
    @Setter
    @Column(name = "STATE", nullable = false)
    @Enumerated(EnumType.STRING)
    AuthAppUserState state;

    /**
     * Package-private, so rows are created through from within this package. The boxed secret is
     * converted by ByteTransformer into the primitive array the column holds.
     */
    AuthAppUserInformationDatabaseEntity(final UUID userId,
                                         final Byte[] secret,
                                         final Integer digits,
                                         final String algorithm,
                                         final Long periodInSeconds,
                                         final AuthAppUserState state) {
        this.userId = userId;
        this.secret = ByteTransformer.toPrimitiveByteArray(secret);
        this.digits = digits;
        this.algorithm = algorithm;
        this.periodInSeconds = periodInSeconds;
        this.state = state;
    }

    static AuthAppUserInformationDatabaseEntity from(final SecutransferUserId userId,
                                                     final TotpSecret secret,
                                                     final TotpDigits passwordLength,
                                                     final TotpAlgorithm algorithm,
                                                     final TotpPeriod period,
                                                     final AuthAppUserState state) {
        return new AuthAppUserInformationDatabaseEntity(
                userId.getId(),
                secret.getSecret(),
                passwordLength.getDigits(),
                algorithm.getAlgorithm().getHMACName(),
                period.getPeriod().getSeconds(),
                state
        );
    }
}
