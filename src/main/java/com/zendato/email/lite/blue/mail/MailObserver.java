/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.zendato.email.lite.blue.mail;

public interface MailObserver {

}
