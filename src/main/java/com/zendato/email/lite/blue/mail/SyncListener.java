package com.zendato.email.lite.blue.mail;

/**
 * Passed to RemoteFolder.copyMessages. onServerIdChanged also receives the message's server id in
 * the target folder; onMessageRemoved tells of a message the server no longer has.
 */
public interface SyncListener {
  void onMessageRemoved(Message message);

  void onServerIdChanged(Message message, String serverId);
}
