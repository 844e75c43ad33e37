/*
 * Spring Data JPA repository for TOTP settings rows keyed by a generated Long id. Its lookup and
 * delete queries are derived from the userId property.
 */
package com.dravanix.tfa.domain.app.infrastructure;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;

public interface AuthAppRepository extends JpaRepository<AuthAppUserInformationDatabaseEntity, Long> {
    Optional<AuthAppUserInformationDatabaseEntity> findByUserId(final UUID userId);
    @Modifying
    int deleteByUserId(final UUID userId);
}
