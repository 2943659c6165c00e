package com.zendato.email.lite.blue.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;

/**
 * A line-oriented connection to a mail server. Of these methods, authenticate (which opens the
 * connection and checks the server's certificate) and startTls declare MailException, and
 * setProperty (which writes a line) and readLine declare IOException. The rest throw no checked
 * exceptions.
 */
public interface MailSocket {

  /** Takes host and port from the address; a URI without a port uses defaultPort. */
  public void connect(URI address, int defaultPort);

  /** A new, unopened socket with the same address and security. */
  public MailSocket duplicate();

  public void setTimeout(int milliseconds);

  /** security: 0 plain, 1 SSL, 2 STARTTLS; value: trust every certificate. */
  public void setOption(int security, boolean value);

  /** Writes a line and CRLF; sensitive, when not null, is logged in place of the line. */
  public void setProperty(String line, String sensitive) throws IOException;

  public InetAddress getInetAddress();

  public void close();

  public void authenticate() throws MailException;

  public void startTls() throws MailException;

  public boolean isConnected();

  public boolean isSecure();

  public String getHost();

  public String[] getEnabledProtocols();

  public InputStream getInputStream();

  public OutputStream getOutputStream();

  public String readLine() throws IOException;

}
