/*
 * Implements MailSocket over a java.net Socket. connect only records host and port, authenticate
 * opens the socket (already in SSL when security is SECURITY_SSL), and startTls wraps an open
 * plain socket in SSL. Each open or upgrade replaces the buffered streams, so reads and writes
 * always use the current layer. The needed order is connect and setOption, then authenticate, then
 * I/O. duplicate yields an unopened copy with the same settings.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Socket transport for IMAP, POP3 and SMTP: plain, SSL from the start, or plain upgraded with
 * STARTTLS; each optionally trusting every certificate. A failed certificate or host name check
 * is reported as ConnectionException (code 11); other I/O failures as MailException code 1.
 */
public final class MailSocketImpl implements MailSocket {

  /**
   * These are the modes setOption accepts. MailSender compares against SECURITY_TLS to decide on
   * STARTTLS.
   */
  static final int SECURITY_NONE = 0;
  static final int SECURITY_SSL = 1;
  static final int SECURITY_TLS = 2;

  /**
   * In milliseconds: 10 s to establish the TCP connection, and 60 s per read until setTimeout
   * changes it.
   */
  private static final int CONNECT_TIMEOUT = 10000;
  private static final int READ_TIMEOUT = 60000;

  private final String logTag;
  private String host;
  private int port;
  private int security;
  private boolean trustAllCerts;
  /**
   * Kept so that a socket opened later gets it too, since setTimeout may be called before
   * authenticate.
   */
  private int timeout = READ_TIMEOUT;
  private Socket socket;
  private InputStream in;
  private OutputStream out;

  public MailSocketImpl(String logTag) {
    this.logTag = logTag;
  }

  @Override
  public void connect(URI address, int defaultPort) {
    host = address.getHost();
    port = address.getPort() > 0 ? address.getPort() : defaultPort;
  }

  @Override
  public MailSocket duplicate() {
    // Only settings are copied; socket and streams stay null, so the copy must be opened on its
    // own.
    MailSocketImpl copy = new MailSocketImpl(logTag);
    copy.host = host;
    copy.port = port;
    copy.security = security;
    copy.trustAllCerts = trustAllCerts;
    return copy;
  }

  @Override
  public void setTimeout(int milliseconds) {
    timeout = milliseconds;
    // Applied at once to an open socket. If that fails it is only logged, and the stored value
    // still applies to the next socket.
    if (socket != null) {
      try {
        socket.setSoTimeout(milliseconds);
      } catch (IOException e) {
        if (DebugLog.logToFileEnabled) {
          DebugLog.warn(logTag, "setTimeout - Exception=[" + e.getMessage() + "]");
        }
      }
    }
  }

  @Override
  public void setOption(int security, boolean value) {
    this.security = security;
    this.trustAllCerts = value;
  }

  @Override
  public void setProperty(String line, String sensitive) throws IOException {
    if (DebugLog.debugEnabled) {
      // When given, sensitive is logged in place of line, so credentials do not reach the log.
      DebugLog.verbose(logTag, ">>> " + (sensitive != null ? sensitive : line));
    }
    OutputStream o = getOutputStream();
    if (o == null) {
      throw new IOException("Not connected");
    }
    // CRLF is appended here, so callers pass bare commands. flush sends the line at once, because
    // the reply is read next.
    o.write((line + "\r\n").getBytes("UTF-8"));
    o.flush();
  }

  @Override
  public InetAddress getInetAddress() {
    // This is the local end of the socket, used for the EHLO domain, and null until authenticate
    // connects.
    return socket != null ? socket.getLocalAddress() : null;
  }

  @Override
  public void close() {
    // The fields are cleared before closing, so isConnected turns false and later I/O throws "Not
    // connected" even if the close itself fails.
    Socket s = socket;
    socket = null;
    in = null;
    out = null;
    if (s != null) {
      try {
        s.close();
      } catch (IOException e) {
        // nothing more to do with a socket being dropped
      }
    }
  }

  private SSLSocketFactory getSslFactory() throws GeneralSecurityException {
    // Without trustAllCerts the platform's default factory does the certificate checks. With it, a
    // TLS context whose only trust manager is TrustAllCertsManager is built.
    if (!trustAllCerts) {
      return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
    SSLContext sslContext = SSLContext.getInstance("TLS");
    sslContext.init(null, new TrustManager[] { new TrustAllCertsManager() }, null);
    return sslContext.getSocketFactory();
  }

  /** Opens the connection; with SSL the handshake checks the server's certificate here. */
  @Override
  public void authenticate() throws MailException {
    try {
      Socket s;
      if (security == SECURITY_SSL) {
        // The factory returns an unconnected SSL socket, so the connect below applies the same
        // timeout as for a plain one.
        s = getSslFactory().createSocket();
      } else {
        s = new Socket();
      }
      s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
      s.setSoTimeout(timeout);
      // The handshake is forced here rather than on first read, so certificate and host errors
      // come out of authenticate as ConnectionException.
      if (s instanceof SSLSocket) {
        ((SSLSocket) s).startHandshake();
        verifyHost((SSLSocket) s);
      }
      // The new socket is stored only after every check has passed.
      setSocket(s);
    } catch (SSLException e) {
      // SSLException is caught before IOException, which it extends, so TLS failures become
      // ConnectionException (code 11) and not code 1.
      throw new ConnectionException(e.getMessage(), e);
    } catch (GeneralSecurityException e) {
      throw new ConnectionException(e.getMessage(), e);
    } catch (IOException e) {
      throw new MailException(1, e.toString(), e);
    }
  }

  private void verifyHost(SSLSocket s) throws IOException {
    // With trustAllCerts the host name check is skipped. Otherwise the default HTTPS verifier must
    // accept host for the session, and a name the certificate does not cover fails.
    if (!trustAllCerts
        && !HttpsURLConnection.getDefaultHostnameVerifier().verify(host, s.getSession())) {
      s.close();
      throw new SSLPeerUnverifiedException("Certificate does not match host " + host);
    }
  }

  private void setSocket(Socket s) throws IOException {
    // Both streams are rebuilt on every open or upgrade: 1024 bytes for reading and 512 for
    // writing. Bytes buffered by the old layer are not carried over.
    socket = s;
    in = new BufferedInputStream(s.getInputStream(), 1024);
    out = new BufferedOutputStream(s.getOutputStream(), 512);
  }

  @Override
  public void startTls() throws MailException {
    try {
      // Layers SSL over the connected socket. autoClose is true, so closing the SSL socket also
      // closes the plain one underneath.
      SSLSocket s = (SSLSocket) getSslFactory().createSocket(socket, host, port, true);
      s.setSoTimeout(timeout);
      s.startHandshake();
      verifyHost(s);
      setSocket(s);
    } catch (SSLException e) {
      throw new ConnectionException(e.getMessage(), e);
    } catch (GeneralSecurityException e) {
      throw new ConnectionException(e.getMessage(), e);
    } catch (IOException e) {
      throw new MailException(1, e.toString(), e);
    }
  }

  @Override
  public boolean isConnected() {
    // socket is read once into a local, so a close between the checks cannot cause a
    // NullPointerException.
    Socket s = socket;
    return s != null && s.isConnected() && !s.isClosed();
  }

  @Override
  public boolean isSecure() {
    return socket instanceof SSLSocket;
  }

  @Override
  public String getHost() {
    return host;
  }

  @Override
  public String[] getEnabledProtocols() {
    // A plain socket, including one before STARTTLS, gives an empty array.
    return socket instanceof SSLSocket ? ((SSLSocket) socket).getEnabledProtocols() : new String[0];
  }

  @Override
  public InputStream getInputStream() {
    return in;
  }

  @Override
  public OutputStream getOutputStream() {
    return out;
  }

  @Override
  public String readLine() throws IOException {
    InputStream i = getInputStream();
    if (i == null) {
      throw new IOException("Not connected");
    }
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int c;
    // Reads byte by byte up to LF and drops CR wherever it appears, so "250 OK\r\n" yields "250
    // OK".
    while ((c = i.read()) != '\n') {
      if (c == -1) {
        // End of stream in mid-line throws instead of returning a short line, so a dropped
        // connection never looks like a reply.
        throw new IOException("Connection closed by the server");
      }
      if (c != '\r') {
        line.write(c);
      }
    }
    // The bytes are decoded only once the whole line is in, so multi-byte UTF-8 characters are not
    // split.
    String s = new String(line.toByteArray(), "UTF-8");
    if (DebugLog.debugEnabled) {
      DebugLog.verbose(logTag, "<<< " + s);
    }
    return s;
  }
}
