package com.zendato.email.lite.blue.mail;

/**
 * Adds nothing of its own, so subclasses must implement all of Part.
 */
public abstract class MessagePart implements Part {
}
