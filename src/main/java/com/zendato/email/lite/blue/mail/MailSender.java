/*
 * Sends mail over SMTP for one account. The sender URI is parsed into credentials, a security mode
 * and a MailSocket, and login drives the greeting, EHLO, optional STARTTLS and AUTH exchanges.
 * open logs in with the stored mechanism, discoverySenderAuthorize picks one and disconnects, and
 * sendMessage sends a stored record over a fresh connection. Every command goes through execute,
 * which writes one line and reads a possibly multi-line reply. Failure paths close the connection
 * before throwing.
 */
package com.zendato.email.lite.blue.mail;

import android.content.Context;

import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * SMTP sender for smtp, smtp+ssl+, smtp+tls+ and their trustallcerts variants, with the user
 * info user:password:AUTH (AUTOMATIC, PLAIN, LOGIN or CRAM-MD5). A failed login is
 * MailFailureException (code 5), a failed certificate ConnectionException (code 11), a lost or
 * refused connection MailException code 1.
 */
public final class MailSender {

  private final Context context;
  /**
   * Built once in the constructor and reused. authenticate reopens it after close, so open and
   * sendMessage can cycle connections on the same object.
   */
  private final MailSocket transport;
  private final String username;
  private final String password;
  private final String authType;
  /**
   * One of MailSocketImpl's SECURITY_ values, taken from the URI scheme. Only SECURITY_TLS changes
   * the flow here, by adding STARTTLS.
   */
  private final int security;

  public static MailSender getInstance(Context context, EmailContent.Account account) throws MailException {
    return new MailSender(context, account.getSenderUri());
  }

  private MailSender(Context context, String uriString) throws MailException {
    this.context = context;
    URI uri = RemoteStore.parseUri(uriString);
    // Index 0 is the user, 1 the password and 2 the AUTH mechanism, taken from the
    // user:password:AUTH part of the URI.
    String[] userInfo = RemoteStore.getUserInfo(uri);
    username = userInfo[0];
    password = userInfo[1];
    authType = userInfo[2];
    security = RemoteStore.getSecurity(uri.getScheme());
    transport = RemoteStore.createTransport(uri, security, 587, 465, "MailSender");
  }

  /** Connects, says EHLO, starts TLS for "+tls+" and logs in with the configured mechanism. */
  public void open() throws MailException {
    login(authType);
  }

  /**
   * Connects and logs in with the best mechanism the server offers (CRAM-MD5, PLAIN, LOGIN) and
   * returns its name, which becomes the account's auth type.
   */
  public String discoverySenderAuthorize() throws MailException {
    try {
      return login("AUTOMATIC");
    } finally {
      close();
    }
  }

  private String login(String mechanism) throws MailException {
    try {
      transport.authenticate();
      // No line is written first because the server speaks first, and its greeting must start with
      // 220.
      execute(null, null, "220");
      String capabilities = ehlo();
      if (security == MailSocketImpl.SECURITY_TLS) {
        if (!hasCapability(capabilities, "STARTTLS")) {
          throw new MailException(2, "STARTTLS not supported");
        }
        // After the upgrade, EHLO is sent again and its reply replaces the capabilities read in
        // plain text, since the server can list others, such as AUTH, only once encrypted.
        execute("STARTTLS", null, "220");
        transport.startTls();
        capabilities = ehlo();
      }
      // Without a user name no AUTH is sent, and the requested mechanism is returned unchanged,
      // for example "AUTOMATIC" during discovery.
      if (username == null || username.length() == 0) {
        return mechanism;
      }
      String chosen = chooseMechanism(capabilities, mechanism);
      if ("CRAM-MD5".equals(chosen)) {
        authCramMd5();
      } else if ("PLAIN".equals(chosen)) {
        // PLAIN sends NUL, user, NUL, password as one Base64 line. The second argument keeps the
        // credentials out of the verbose log.
        authenticate("AUTH PLAIN " + base64("\0" + username + "\0" + password), "AUTH PLAIN [credentials]", "235");
      } else if ("LOGIN".equals(chosen)) {
        // LOGIN takes three exchanges: the command, the user and the password, each
        // Base64-encoded. Each is answered by 334 until the final 235.
        authenticate("AUTH LOGIN", null, "334");
        authenticate(base64(username), null, "334");
        authenticate(base64(password), "[password]", "235");
      }
      // When chooseMechanism found nothing, this returns "AUTOMATIC" and no AUTH command was sent.
      return chosen;
    } catch (IOException e) {
      // Both catches close before throwing, so a caller never keeps a half-open session. I/O
      // errors become MailException code 1.
      close();
      throw new MailException(1, e.toString(), e);
    } catch (MailException e) {
      close();
      throw e;
    }
  }

  private String ehlo() throws IOException, MailException {
    // The socket's local address sets the EHLO argument. An IPv4 address a.b.c.d gives
    // "[a.b.c.d]", an IPv6 one gives "[IPv6:...]", and no socket gives "localhost".
    InetAddress local = transport.getInetAddress();
    String domain = local == null ? "localhost"
        : local instanceof Inet6Address ? "[IPv6:" + local.getHostAddress() + "]"
        : "[" + local.getHostAddress() + "]";
    try {
      return execute("EHLO " + domain, null, "250");
    } catch (MailException e) {
      // A server that rejects EHLO gets HELO. Its reply lists no extensions, so neither STARTTLS
      // nor AUTH is found afterwards.
      return execute("HELO " + domain, null, "250");
    }
  }

  private static boolean hasCapability(String ehloReply, String capability) {
    // Each line looks like "250-KEYWORD", so the first four characters are skipped and the rest is
    // upper-cased and matched by prefix. For example, "250-starttls" matches STARTTLS.
    for (String line : ehloReply.split("\n")) {
      if (line.length() > 4 && line.substring(4).toUpperCase(Locale.US).startsWith(capability)) {
        return true;
      }
    }
    return false;
  }

  private static String chooseMechanism(String ehloReply, String wanted) throws MailException {
    ArrayList offered = new ArrayList();
    for (String line : ehloReply.split("\n")) {
      // Both "AUTH PLAIN LOGIN" and the older "AUTH=PLAIN LOGIN" forms are read. For example,
      // "250-AUTH PLAIN LOGIN" adds PLAIN and LOGIN, and repeats are harmless since only contains
      // is used.
      String s = line.length() > 4 ? line.substring(4).toUpperCase(Locale.US) : "";
      if (s.startsWith("AUTH ") || s.startsWith("AUTH=")) {
        for (String m : s.substring(5).trim().split(" +")) {
          offered.add(m);
        }
      }
    }
    // A named mechanism must match an offered one exactly. Offered names are upper-cased but
    // wanted is not, so "plain" fails with code 13 while "PLAIN" passes, before any credentials
    // are sent.
    if (wanted != null && !"AUTOMATIC".equals(wanted)) {
      if (!offered.contains(wanted)) {
        throw new MailException(13, "Authentication " + wanted + " not offered by the server");
      }
      return wanted;
    }
    // The mechanisms are tried in this order. CRAM-MD5 sends only an HMAC of the server's
    // challenge, not the password.
    String[] best = { "CRAM-MD5", "PLAIN", "LOGIN" };
    for (String m : best) {
      if (offered.contains(m)) {
        return m;
      }
    }
    return "AUTOMATIC";
  }

  private void authenticate(String line, String sensitive, String expected) throws IOException, MailException {
    String reply = execute(line, sensitive, null);
    // A 5xx reply means the server refused the credentials and becomes MailFailureException. Any
    // other unexpected reply, such as 4xx, becomes a plain MailException.
    if (!reply.startsWith(expected)) {
      if (reply.startsWith("5")) {
        throw new MailFailureException(reply);
      }
      throw new MailException(reply);
    }
  }

  private void authCramMd5() throws IOException, MailException {
    String reply = execute("AUTH CRAM-MD5", null, "334");
    try {
      // The challenge is the Base64 text after "334 ". The answer is the user, a space and the
      // lower-case hex HMAC-MD5 of the challenge keyed with the password, all Base64-encoded
      // again.
      byte[] challenge = android.util.Base64.decode(reply.substring(4).trim(), android.util.Base64.DEFAULT);
      Mac mac = Mac.getInstance("HmacMD5");
      mac.init(new SecretKeySpec(password.getBytes("UTF-8"), "HmacMD5"));
      byte[] digest = mac.doFinal(challenge);
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        // b & 0xff turns the signed byte into 0 to 255, so for example -1 prints as "ff" and not
        // as a sign-extended value.
        hex.append(String.format("%02x", b & 0xff));
      }
      authenticate(base64(username + " " + hex), "[CRAM-MD5 response]", "235");
    } catch (java.security.GeneralSecurityException e) {
      throw new MailException("CRAM-MD5 failed: " + e.getMessage(), e);
    }
  }

  private static String base64(String s) throws IOException {
    // NO_WRAP keeps the output on one line, since a line break would end the SMTP command early.
    return android.util.Base64.encodeToString(s.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
  }

  /**
   * Writes the line (when not null) and reads the reply, all its lines joined by '\n'. A reply
   * that does not start with expected throws MailException with the server's text.
   */
  private String execute(String line, String sensitive, String expected) throws IOException, MailException {
    if (line != null) {
      // When sensitive is set it replaces the line only in the debug log; the real line is still
      // sent.
      transport.setProperty(line, sensitive);
    }
    StringBuilder reply = new StringBuilder();
    String l;
    do {
      l = transport.readLine();
      if (reply.length() > 0) {
        reply.append('\n');
      }
      reply.append(l);
    } while (l.length() > 3 && l.charAt(3) == '-');
    String text = reply.toString();
    if (expected != null && !text.startsWith(expected)) {
      throw new MailException(text);
    }
    return text;
  }

  /** Says QUIT (when connected) and drops the connection. */
  public void close() {
    // QUIT is only tried on a live socket and any error is ignored, so close can be called
    // repeatedly and from catch blocks.
    if (transport.isConnected()) {
      try {
        execute("QUIT", null, null);
      } catch (Exception e) {
        // the connection goes anyway
      }
    }
    transport.close();
  }

  /**
   * Sends the stored message to its To, Cc and Bcc recipients, from its From address, on a
   * connection of its own.
   */
  public void sendMessage(long messageId) throws MailException {
    MessageRecord record = MessageRecord.getById(messageId);
    if (record == null) {
      throw new MailException("Message " + messageId + " not found");
    }
    // The message is built and its sender checked before any connection is made, so a bad record
    // fails without touching the network.
    Message message = MessageConverter.buildMimeMessage(context, record);
    EmailAddress[] from = message.getFrom();
    if (from == null || from.length == 0) {
      throw new MailException("Message " + messageId + " has no sender");
    }
    ArrayList recipients = new ArrayList();
    RecipientType[] types = { RecipientType.TO, RecipientType.CC, RecipientType.BCC };
    for (RecipientType type : types) {
      EmailAddress[] addresses = message.getRecipients(type);
      if (addresses != null) {
        for (EmailAddress address : addresses) {
          recipients.add(address);
        }
      }
    }
    // close followed by open gives this send a new connection and login, whatever was open before.
    close();
    open();
    try {
      // Only the first From address becomes the envelope sender.
      execute("MAIL FROM:<" + from[0].getAddress() + ">", null, "250");
      // Every recipient must be accepted. The first refusal throws, and the finally block ends the
      // session without sending DATA.
      for (Object recipient : recipients) {
        // The expected prefix "25" accepts both 250 and 251, because execute matches replies by
        // prefix.
        execute("RCPT TO:<" + ((EmailAddress) recipient).getAddress() + ">", null, "25");
      }
      execute("DATA", null, "354");
      SmtpDataOutputStream data = new SmtpDataOutputStream(transport.getOutputStream());
      message.writeTo(data);
      data.finish();
      // A null line means nothing is written; only the server's verdict on the data is read, and
      // it must start with 250.
      execute(null, null, "250");
      if (DebugLog.logToFileEnabled) {
        DebugLog.info("MailSender", "sendMessage - sent, messageId=[" + messageId + "]");
      }
    } catch (IOException e) {
      throw new MailException(1, e.toString(), e);
    } finally {
      // The connection is closed whether the send worked or not. A MailException passes through as
      // it is; only IOException is wrapped as code 1.
      close();
    }
  }
}
