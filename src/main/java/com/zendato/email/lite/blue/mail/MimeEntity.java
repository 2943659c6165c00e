package com.zendato.email.lite.blue.mail;

/**
 * Marker for entries that can be placed in a {@link FetchProfile}.
 */
public interface MimeEntity {
}
