package com.zendato.email.lite.blue.mail;

/**
 * Adds nothing of its own, so subclasses must implement all of MimeMessage.
 */
public abstract class MessagePart implements MimeMessage {
}
