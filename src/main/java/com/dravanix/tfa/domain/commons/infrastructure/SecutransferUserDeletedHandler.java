/*
 * Listens for SecutransferUserDeleted events and resets the deleted user's authenticator-app TFA
 * registration through ResetUserFromAuthAppTfa.
 */
package com.dravanix.tfa.domain.commons.infrastructure;

import com.dravanix.tfa.domain.app.application.ResetUserFromAuthAppTfa;
import com.dravanix.user.domain.user.model.SecutransferUserDeleted;

import lombok.AllArgsConstructor;

import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;

@AllArgsConstructor
public class SecutransferUserDeletedHandler {
 private final ResetUserFromAuthAppTfa resetUserFromAuthAppTfa;

 /**
  * When Spring async support is enabled, the reset runs on another thread, so the event publisher
  * neither waits for it nor sees its exceptions.
  */
 @EventListener
  @Async
 public void listenTo(final SecutransferUserDeleted secutransferUserDeleted) {
   resetUserFromAuthAppTfa.resetUser(secutransferUserDeleted.getSecutransferUserId());
 }
}
