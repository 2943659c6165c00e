package com.zendato.email.lite.blue.mail;

/**
 * A simple key-value string pair.
 */
final class StringPair {

  /**
   * Both fields are public and mutable, and either may be null.
   */
  public String first;
  public String second;

  public StringPair(String first, String second) {
    this.first = first;
    this.second = second;
  }

}
