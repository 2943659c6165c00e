/*
 * Represents one email address with an optional display name and converts lists of them between
 * several text forms. The forms are RFC 822 header text parsed with Android's Rfc822Tokenizer,
 * MIME-encoded header text, display text, a packed form using control characters 1 and 2, and a
 * comma-and-semicolon form with URL-encoded parts. Every instance goes through the constructor,
 * which normalizes the address and name. Equality depends on the address alone.
 */
package com.zendato.email.lite.blue.mail;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.zendato.email.lite.blue.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class EmailAddress
{
  /**
   * These patterns strip one pair of surrounding angle brackets from an address and one pair of
   * surrounding double quotes from a name, and remove the backslash before an escaped backslash or
   * quote.
   */
  private static final Pattern bracketedPattern = Pattern.compile("^<?([^>]+)>?$");
  private static final Pattern quotedPattern = Pattern.compile("^\"?([^\"]*)\"?$");
  private static final Pattern escapedPattern = Pattern.compile("\\\\([\\\\\"])");
  private static final EmailAddress[] EMPTY = new EmailAddress[0];
  String address;
  String name;

  public EmailAddress(String addrStr, String name) {
    this.address = bracketedPattern.matcher(addrStr).replaceAll("$1");
    if (name != null) {
      String quotedName = quotedPattern.matcher(name).replaceAll("$1");
      name = escapedPattern.matcher(quotedName).replaceAll("$1");
      name = org.apache.james.mime4j.codec.DecoderUtil.decodeEncodedWords(name, org.apache.james.mime4j.codec.DecodeMonitor.SILENT);
      if (name.length() == 0)
        name = null;
    }
    this.name = name;
  }

  public final String getAddress() {
    return this.address;
  }

  public final String getName() {
    return this.name;
  }

  public static EmailAddress[] parse(String emailAddress) {
    if ((emailAddress == null) || (emailAddress.length() == 0)) {
      return EMPTY;
    }

    Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(emailAddress);
    ArrayList addresses = new ArrayList();

    // Tokens with an empty address, or one rejected by isValidAddress, are dropped without notice,
    // so the result can be shorter than the input or empty. Names are decoded for encoded words
    // here and again in the constructor.
    Rfc822Token[] tokenArray = tokens; int j = tokens.length; for (int i = 0; i < j; i++) { Rfc822Token token = tokenArray[i];
      String address = token.getAddress();

      if ((TextUtils.isEmpty(address)) || (!isValidAddress(address)))
        continue;
      String name = token.getName();
      if (TextUtils.isEmpty(name))
        name = null;
      addresses.add(new EmailAddress(address, name == null ? null : org.apache.james.mime4j.codec.DecoderUtil.decodeEncodedWords(name, org.apache.james.mime4j.codec.DecodeMonitor.SILENT)));
    }

    return (EmailAddress[])addresses.toArray(new EmailAddress[0]);
  }

  // Requires exactly one '@' with a dot somewhere after it, not at the very end.
  public static boolean isValidAddress(String address)
  {
    int lastDotIndex = address.length() - 1;
    int atIndex = address.indexOf(64);
    int lastAtIndex = address.lastIndexOf(64);
    int firstDotAfterAt = address.indexOf(46, lastAtIndex + 1);
    int lastDotIndex2 = address.lastIndexOf(46);

    return (atIndex > 0) && (atIndex == lastAtIndex) && (lastAtIndex + 1 < firstDotAfterAt) && (firstDotAfterAt <= lastDotIndex2) && (lastDotIndex2 < lastDotIndex);
  }

  /**
   * Two addresses are equal when their address strings match exactly, case included, whatever
   * their names; hashCode uses the same string, so hashed collections agree with equals.
   */
  public final boolean equals(Object o)
  {
    if ((o instanceof EmailAddress)) {
      return this.address.equals(((EmailAddress)o).address);
    }
    return super.equals(o);
  }

  public final int hashCode()
  {
    return this.address.hashCode();
  }

  public final String toString() {
    if (this.name != null) {
      // A name containing any RFC 822 special character, such as a comma or period, goes through
      // Utility.quote before the bracketed address is appended.
      return (this.name.matches(".*[\\(\\)<>@,;:\\\\\".\\[\\]].*") ? Utility.quote(this.name) + " <" + this.address + ">" : new StringBuilder(String.valueOf(this.name)).append(" <").append(this.address).append(">").toString());
    }
    return this.address;
  }

  public final String toEncodedString() {
    if (this.name != null) {
      return org.apache.james.mime4j.codec.EncoderUtil.encodeAddressDisplayName(this.name) + " <" + this.address + ">";
    }
    return this.address;
  }

  /**
   * Null or empty input gives null, not an empty string; entries are joined with a comma and a
   * space.
   */
  public static String joinEncoded(EmailAddress[] list) {
    if ((list == null) || (list.length == 0))
      return null;

    String str;
    if (list.length == 1) {
      return list[0].toEncodedString();
    }
    StringBuffer sb = new StringBuffer(list[0].toEncodedString());
    for (int i = 1; i < list.length; i++) {
      sb.append(", ");
      sb.append(list[i].toEncodedString());
    }
    str = sb.toString();

    return str;
  }

  public final String getDisplayName() {
    if ((this.name != null) && (this.name.length() > 0)) {
      return this.name;
    }
    return this.address;
  }

  public static String joinDisplay(EmailAddress[] addresses)
  {
    String str;
    if ((addresses == null) || (addresses.length == 0))
      return null;

    if (addresses.length == 1) {
      return addresses[0].getDisplayName();
    }
    StringBuffer sb = new StringBuffer(addresses[0].getDisplayName());
    for (int i = 1; i < addresses.length; i++) {
      sb.append(", ");
      sb.append(addresses[i].getDisplayName());
    }
    str = sb.toString();

    return str;
  }

  /**
   * The input is in packed form, not header text, and the display strings are joined with a bare
   * comma.
   */
  public static String formatList(String listStr) {
    String str;
    if ((listStr == null) || (listStr.length() == 0)) {
      return null;
    }

    EmailAddress[] list = unpack(listStr);

    if ((list == null) || (list.length == 0)) {
      return null;
    }
    if (list.length == 1) {
      return list[0].toString();
    }
    StringBuffer sb = new StringBuffer(list[0].toString());
    for (int i = 1; i < list.length; i++) {
      sb.append(',');
      sb.append(list[i].toString());
    }
    str = sb.toString();

    return str;
  }

  public static EmailAddress parseFirst(String list) {
    EmailAddress[] addrs = unpack(list);

    return (addrs.length > 0) ? addrs[0] : null;
  }

  public static String normalizeList(String list) {
    EmailAddress[] addrs = unpack(list);

    return joinEncoded(addrs);
  }

  // Packed form: entries separated by char 1, an optional name follows its address after char 2.
  public static EmailAddress[] unpack(String list) {
    if ((list == null) || (list.length() == 0)) {
      return EMPTY;
    }

    ArrayList addresses = new ArrayList();
    int length = list.length();
    int idx2 = list.indexOf(2);
    for (int idx = 0; idx < length; idx++) {
      int endIdx = list.indexOf(1, idx);
      if (endIdx == -1) {
        endIdx = length;
      }

      EmailAddress addr = null;
      if ((idx2 != -1) && (endIdx > idx2))
        addr = new EmailAddress(list.substring(idx, idx2), list.substring(idx2 + 1, endIdx));
      else {
        addr = new EmailAddress(list.substring(idx, endIdx), null);
      }
      addresses.add(addr);
      idx2 = list.indexOf(2, endIdx + 1);
      idx = endIdx;
    }
    return (EmailAddress[]) addresses.toArray(EMPTY);
  }

  public static String pack(EmailAddress[] addresses) {
    String str;

    if (addresses == null) {
      return null;
    }
    int length = addresses.length;
    if (length == 0) {
      return "";
    }

    // A lone unnamed address is returned bare, and unpack reads it back as that single address;
    // null gives null and an empty array gives an empty string.
    if ((length == 1) && (addresses[0].name == null))
    {
      return addresses[0].address;
    }

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < length; i++) {
      if (i != 0) {
        sb.append('\001');
      }
      EmailAddress addr = addresses[i];
      sb.append(addr.address);
      String name = addr.name;
      if (name != null) {
        sb.append('\002');
        sb.append(name);
      }
    }

    str = sb.toString();

    return str;
  }

  public final String toPackedString()
  {
    String toStr = this.address;
    if (this.name != null) {
      toStr = new StringBuilder(String.valueOf(toStr)).append('\002').append(this.name).toString();
    }

    return toStr;
  }

  public static EmailAddress[] parseList(String list) {
    if ((list == null) || (list.length() == 0)) {
      return new EmailAddress[0];
    }

    ArrayList addresses = new ArrayList();
    int length = list.length();
    int idx2 = 0;
    int idx = 0;
    do {
      idx2 = list.indexOf(',', idx);
      if (idx2 == -1) {
        idx2 = length;
      }
      int idx3 = list.indexOf(';', idx);

      String toStr = null;
      String nameStr = null;
      if ((idx3 == -1) || (idx3 > idx2))
        toStr = Utility.unquote(list.substring(idx, idx2));
      else {
        toStr = Utility.unquote(list.substring(idx, idx3));
        nameStr = Utility.unquote(list.substring(idx3 + 1, idx2));
      }

      addresses.add(new EmailAddress(toStr, nameStr));
      idx = idx2 + 1;
    }while (idx < length);

    return (EmailAddress[])addresses.toArray(new EmailAddress[0]);
  }

  /**
   * Uses the same comma and semicolon separators that parseList splits on, with each part
   * URL-encoded as UTF-8. Null gives null, an empty array gives an empty string, and an encoding
   * failure gives null.
   */
  public static String encodeUrlList(EmailAddress[] addresses) {
    String str;
    if ((addresses == null) || (addresses.length == 0)) {
      return (addresses != null) ? "" : null;
    }

    StringBuffer sb = new StringBuffer();
    int i = 0;
    int length = addresses.length;
    while (true) {
      if (i < length) {
        EmailAddress addr = addresses[i];
        try {
          sb.append(URLEncoder.encode(addr.address, "UTF-8"));
          if (addr.name != null) {
            sb.append(';');
            sb.append(URLEncoder.encode(addr.name, "UTF-8"));
          }
          if (i < length - 1)
            sb.append(',');
        }
        catch (UnsupportedEncodingException e) {
          str = null;
          break;
        }
        i++;
      } else {
        str = sb.toString();
        break;
      }
    }

    return str;
  }
}
