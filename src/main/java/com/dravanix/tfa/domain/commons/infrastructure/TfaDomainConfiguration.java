/*
 * Spring configuration for the TFA domain that exposes the auth-app entity classes as the domain's
 * entity class set and registers the user-deleted handler as a bean.
 */
package com.dravanix.tfa.domain.commons.infrastructure;

import com.dravanix.tfa.domain.app.application.ResetUserFromAuthAppTfa;

import java.util.Set;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * With proxyBeanMethods false, bean methods are not intercepted, which works here because no bean
 * method calls another.
 */
@Configuration(proxyBeanMethods = false)
public class TfaDomainConfiguration {

  @Bean
  Set<Class<?>> tfaDomainEntityClasses(@Qualifier("authAppEntityClasses") Set<Class<?>> authAppEntityClasses) {
    return authAppEntityClasses;
  }

  @Bean
  SecutransferUserDeletedHandler secutransferUserDeletedHandler(
          final ResetUserFromAuthAppTfa resetUserFromAuthAppTfa) {
    return new SecutransferUserDeletedHandler(resetUserFromAuthAppTfa);
  }
}
