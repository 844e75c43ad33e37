/*
 * Adapts FindConfigurationService to the TFA module's Configuration port.
 */
package com.dravanix.tfa.domain.app.infrastructure;

import com.dravanix.state.domain.config.application.FindConfigurationService;
import com.dravanix.state.domain.config.model.SystemConfiguration;
import com.dravanix.tfa.domain.app.model.Configuration;
import com.dravanix.user.domain.user.model.SecutransferUserId;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ConfigurationAdapter implements Configuration {

	private final FindConfigurationService findConfigurationService;

	@Override
	public boolean getAsBooleanForUser(final SecutransferUserId userId, final String key) {
		// Returns true only when a boolean configuration is found for this user and key and its
		// value is true. A missing entry reads as false.
		return this.findConfigurationService
				.findBooleanConfigurationByUserIdAndKeyAndCheckEachGroupOfUser(userId.getId(), key)
				.filter(SystemConfiguration::getValue)
				.isPresent();
	}

	@Override
	public int getAsInt(final String key) {
		// The stored value is cast directly, with no parsing and no default for a missing or
		// differently typed value.
		return (int) this.findConfigurationService.findConfigurationByKey(key).getValue();
	}

	@Override
	public String getAsString(final String key) {
		return (String) this.findConfigurationService.findConfigurationByKey(key).getValue();
	}
}
