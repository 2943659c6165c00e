/*
 * Marker interface with no methods, passed to EmailServiceBinder.execute.
 */
package com.zendato.email.lite.blue.service;

public interface ResultCallback {
}
