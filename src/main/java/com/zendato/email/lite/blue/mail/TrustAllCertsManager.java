/*
 * An X509TrustManager whose two check methods return without throwing, so every client and server
 * chain is accepted, and which reports an empty list of accepted issuers.
 */
package com.zendato.email.lite.blue.mail;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts every server certificate; used for the "trustallcerts" schemes the user chose after a
 * certificate failure.
 */
final class TrustAllCertsManager implements X509TrustManager {

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) {
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) {
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }
}
