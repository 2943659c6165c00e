package com.zendato.email.lite.blue.mail;

import java.util.ArrayList;

public final class FetchProfile extends ArrayList<MimeEntity> {

  /**
   * Returns the first MimeMessage entry, or null if there is none. FetchProfileItem constants
   * never match.
   */
  public final MimeMessage getBody() {
    for (MimeEntity e : this) {
      if (e instanceof MimeMessage) {
        return (MimeMessage) e;
      }
    }

    return null;
  }
}
