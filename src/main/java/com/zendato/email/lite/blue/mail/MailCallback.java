/*
 * Empty interface; declares no methods for implementers to supply.
 */
package com.zendato.email.lite.blue.mail;

public interface MailCallback {

}
