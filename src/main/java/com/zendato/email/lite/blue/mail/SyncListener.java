package com.zendato.email.lite.blue.mail;

/**
 * Passed to RemoteFolder.copyMessages. onMessageWithId also receives a server id for the message.
 */
public interface SyncListener {
  void onMessage(Message2 message2);

  void onMessageWithId(Message2 message2, String serverId);
}
