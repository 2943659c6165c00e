package com.zendato.email.lite.blue.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;

/**
 * Of these methods, only authenticate and startTls declare MailException, and only readLine
 * declares IOException. The rest throw no checked exceptions.
 */
public interface MailSocket {

  public void connect(URI address, int connectionTimeout);

  public MailSocket duplicate();

  public void setTimeout(int milliseconds);

  public void setOption(int option, boolean value);

  public void setProperty(String property, String value);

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
