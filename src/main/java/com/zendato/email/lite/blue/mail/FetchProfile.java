package com.zendato.email.lite.blue.mail;

import java.util.ArrayList;

public final class FetchProfile extends ArrayList<MimeEntity> {

  /**
   * Returns the first Part entry, or null if there is none. FetchProfileItem constants
   * never match.
   */
  public final Part getBody() {
    for (MimeEntity e : this) {
      if (e instanceof Part) {
        return (Part) e;
      }
    }

    return null;
  }
}
