/*
 * Starts the application context with the authenticator-app TFA module on its database. Besides
 * the module's own configurations, it declares the beans those leave to the context: the TOTP
 * counter storage, the failure budget, the domain event publisher, the configuration lookup, and
 * the persistence unit's managed types taken from the TFA domain's entity class set.
 */
package com.dravanix;

import com.dravanix.domain.commons.infrastructure.DomainEventPublisher;
import com.dravanix.state.domain.config.application.FindConfigurationService;
import com.dravanix.tfa.domain.app.application.TfaAuthAppFailureBudget;
import com.dravanix.tfa.domain.app.infrastructure.ConcurrentMapTotpCounterStorageFactory;
import com.dravanix.tfa.domain.app.model.TotpCounterStorageFactory;

import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.jpa.persistenceunit.PersistenceManagedTypes;

@SpringBootApplication
public class SecurityApplication {

    public static void main(final String[] args) {
        SpringApplication.run(SecurityApplication.class, args);
    }

    @Bean
    TotpCounterStorageFactory totpCounterStorageFactory() {
        return new ConcurrentMapTotpCounterStorageFactory(new ConcurrentHashMap<>());
    }

    @Bean
    TfaAuthAppFailureBudget tfaAuthAppFailureBudget() {
        return new TfaAuthAppFailureBudget(new ConcurrentHashMap<>(), Clock.systemUTC(), Duration.ofMinutes(15));
    }

    @Bean
    DomainEventPublisher domainEventPublisher(final ApplicationEventPublisher applicationEventPublisher) {
        return new DomainEventPublisher(applicationEventPublisher);
    }

    @Bean
    FindConfigurationService findConfigurationService(final JdbcTemplate jdbcTemplate) {
        return new FindConfigurationService(jdbcTemplate);
    }

    @Bean
    PersistenceManagedTypes persistenceManagedTypes(
            @Qualifier("tfaDomainEntityClasses") final Set<Class<?>> tfaDomainEntityClasses) {
        return PersistenceManagedTypes.of(tfaDomainEntityClasses.stream().map(Class::getName).toList(), List.of());
    }
}
