/*
 * Reads settings from the application's configuration table. A setting is global when it has no
 * owner, or belongs to one user or to one group of users. A global value comes back as an Integer
 * when it is a whole number and as a String otherwise; a per-user flag comes back as a Boolean,
 * taken from the user's own row, else from the rows of the user's groups, a true one first.
 */
package com.dravanix.state.domain.config.application;

import com.dravanix.state.domain.config.model.SystemConfiguration;

import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.JdbcTemplate;

@RequiredArgsConstructor
public class FindConfigurationService {

    private static final String GLOBAL_VALUE = "SELECT CONFIGVALUE FROM SYSTEMCONFIGURATION"
            + " WHERE CONFIGKEY = ? AND USERID IS NULL AND GROUPID IS NULL";

    private static final String USER_AND_GROUP_VALUES = "SELECT CONFIGVALUE FROM SYSTEMCONFIGURATION"
            + " WHERE CONFIGKEY = ? AND (USERID = ?"
            + " OR GROUPID IN (SELECT GROUPID FROM USERGROUPMEMBERSHIP WHERE USERID = ?))"
            + " ORDER BY CASE WHEN USERID IS NULL THEN 1 ELSE 0 END,"
            + " CASE WHEN LOWER(CONFIGVALUE) = 'true' THEN 0 ELSE 1 END";

    private final JdbcTemplate jdbcTemplate;

    /**
     * Throws EmptyResultDataAccessException when the key has no global row.
     */
    public SystemConfiguration<Object> findConfigurationByKey(final String key) {
        final String value = this.jdbcTemplate.queryForObject(GLOBAL_VALUE, String.class, key);
        return SystemConfiguration.from(value.matches("-?\\d{1,9}") ? Integer.valueOf(value) : value);
    }

    public Optional<SystemConfiguration<Boolean>> findBooleanConfigurationByUserIdAndKeyAndCheckEachGroupOfUser(
            final UUID userId, final String key) {
        return this.jdbcTemplate.queryForList(USER_AND_GROUP_VALUES, String.class, key, userId, userId).stream()
                .findFirst()
                .map(value -> SystemConfiguration.from(Boolean.parseBoolean(value)));
    }
}
