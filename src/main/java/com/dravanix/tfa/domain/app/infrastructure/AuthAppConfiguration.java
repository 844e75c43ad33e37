/*
 * Wires the authenticator-app two-factor module into Spring. It builds the database-backed
 * AuthApps store and a ConfigurationAdapter, passes both to DetermineConfigurationService, and
 * hands those on to the registration, reset, check and verification services and use cases. The
 * single AuthApps bean is the state all of these share, so registration, verification and reset
 * read and write the same rows. TotpCounterStorageFactory, TfaAuthAppFailureBudget,
 * DomainEventPublisher, AuthAppRepository and FindConfigurationService are only taken as
 * parameters, so other beans in the context must supply them.
 */
package com.dravanix.tfa.domain.app.infrastructure;

import com.dravanix.domain.commons.infrastructure.DomainEventPublisher;
import com.dravanix.state.domain.config.application.FindConfigurationService;
import com.dravanix.tfa.domain.app.application.CheckIfUserIsConfiguredAndRegisteredForAuthAppTfa;
import com.dravanix.tfa.domain.app.application.RegisterUserForAuthAppTfa;
import com.dravanix.tfa.domain.app.application.ResetUserFromAuthAppTfa;
import com.dravanix.tfa.domain.app.application.TfaAuthAppFailureBudget;
import com.dravanix.tfa.domain.app.application.VerifyUserTfaAuthAppCode;
import com.dravanix.tfa.domain.app.model.AuthApps;
import com.dravanix.tfa.domain.app.model.DetermineConfigurationService;
import com.dravanix.tfa.domain.app.model.TotpCounterStorageFactory;
import com.dravanix.tfa.domain.app.model.UserRegistrationService;
import com.dravanix.tfa.domain.app.model.UserResetService;
import com.dravanix.tfa.domain.app.model.VerifyCodeService;

import java.util.Set;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AuthAppConfiguration {
    /**
     * Exposes the one JPA entity class of this package as a Set<Class<?>> bean. Another entity
     * added to this package only appears in that set if it is listed here as well.
     */
    @Bean
    Set<Class<?>> authAppEntityClasses() {
        return Set.of(AuthAppUserInformationDatabaseEntity.class);
    }

    @Bean
    AuthApps authApps(final DomainEventPublisher domainEventPublisher,
                      final AuthAppRepository authAppRepository) {
        // AuthAppDatabaseRepository has a package-private constructor, so this configuration,
        // which is in the same package, is where it can be created.
        return new AuthAppDatabaseRepository(domainEventPublisher, authAppRepository);
    }

    @Bean
    UserRegistrationService userRegistrationService(final AuthApps authApps,
                                                    final DetermineConfigurationService determineConfigurationService) {
        return new UserRegistrationService(authApps, determineConfigurationService);
    }

    @Bean
    RegisterUserForAuthAppTfa registerUserForAuthAppTfa(final UserRegistrationService userRegistrationService,
                                                        final DetermineConfigurationService determineConfigurationService) {
        return new RegisterUserForAuthAppTfa(userRegistrationService, determineConfigurationService);
    }

    @Bean
    ResetUserFromAuthAppTfa resetUserFromAuthAppTfa(final UserResetService userResetService) {
        return new ResetUserFromAuthAppTfa(userResetService);
    }

    @Bean
    DetermineConfigurationService determineUserConfigurationService(final AuthApps authApps,
                                                                    final com.dravanix.tfa.domain.app.model.Configuration configuration) {
        return new DetermineConfigurationService(authApps, configuration);
    }

    @Bean
    com.dravanix.tfa.domain.app.model.Configuration configuration(final FindConfigurationService findConfigurationService) {
        return new ConfigurationAdapter(findConfigurationService);
    }

    @Bean
    CheckIfUserIsConfiguredAndRegisteredForAuthAppTfa checkIfUserIsConfiguredAndRegisteredForAuthAppTfa(final DetermineConfigurationService determineConfigurationService) {
        return new CheckIfUserIsConfiguredAndRegisteredForAuthAppTfa(determineConfigurationService);
    }

    /**
     * The counter storage factory gives verification a per-secret record of used TOTP counters. It
     * is passed in next to AuthApps and the configuration service.
     */
    @Bean
    VerifyCodeService verifyCodeService(final AuthApps authApps,
                                        final DetermineConfigurationService determineConfigurationService,
                                        final TotpCounterStorageFactory totpCounterStorageFactory) {
        return new VerifyCodeService(authApps, determineConfigurationService, totpCounterStorageFactory);
    }

    @Bean
    UserResetService userResetService(final AuthApps authApps) {
        return new UserResetService(authApps);
    }

    @Bean
    VerifyUserTfaAuthAppCode verifyUserTfaAuthAppCode(final VerifyCodeService verifyCodeService,
                                                      final TfaAuthAppFailureBudget failureBudget) {
        return new VerifyUserTfaAuthAppCode(verifyCodeService, failureBudget);
    }
}
