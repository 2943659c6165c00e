/*
 * Header bytes are buffered one line at a time so a field name can be tested before any of it is
 * written; after the blank line that ends the header, bytes go straight to writeData. writeData
 * keeps the previous byte and a line-start flag across calls, so CR insertion and dot doubling
 * hold however the caller splits its writes.
 */
package com.zendato.email.lite.blue.mail;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a message as SMTP DATA: lines end in CRLF, a line starting with '.' gets a second one,
 * and the Bcc header (with its folded lines) is left out. finish() ends the data with ".".
 */
final class SmtpDataOutputStream extends FilterOutputStream {

  private final ByteArrayOutputStream headerLine = new ByteArrayOutputStream();
  private boolean inHeader = true;
  private boolean skippingBcc = false;
  private boolean atLineStart = true;
  private int last = -1;

  SmtpDataOutputStream(OutputStream out) {
    super(out);
  }

  @Override
  public void write(int b) throws IOException {
    if (inHeader) {
      headerLine.write(b);
      if (b == '\n') {
        writeHeaderLine();
      }
      return;
    }
    writeData(b);
  }

  private void writeHeaderLine() throws IOException {
    byte[] line = headerLine.toByteArray();
    headerLine.reset();
    String s = new String(line, "ISO-8859-1");
    // A whitespace-only line ends the header; it is still written below as the separator before
    // the body.
    if (s.trim().length() == 0) {
      inHeader = false;
      skippingBcc = false;
    } else if (s.charAt(0) == ' ' || s.charAt(0) == '\t') {
      if (skippingBcc) {
        return;
      }
    } else {
      skippingBcc = s.regionMatches(true, 0, "Bcc:", 0, 4);
      if (skippingBcc) {
        return;
      }
    }
    for (byte b : line) {
      writeData(b & 0xff);
    }
  }

  private void writeData(int b) throws IOException {
    // e.g. "a\nb" goes out as "a\r\nb", while "a\r\nb" passes unchanged because last is already
    // CR.
    if (b == '\n' && last != '\r') {
      out.write('\r');
    }
    // e.g. a body line ".x" is sent as "..x", so it is never read as the end of data.
    if (atLineStart && b == '.') {
      out.write('.');
    }
    out.write(b);
    atLineStart = b == '\n';
    last = b;
  }

  /** Ends the data with CRLF "." CRLF. */
  void finish() throws IOException {
    if (headerLine.size() > 0) {
      writeHeaderLine();
    }
    if (!atLineStart) {
      out.write('\r');
      out.write('\n');
    }
    out.write(".\r\n".getBytes("US-ASCII"));
    out.flush();
  }

  /** The connection stays open: a body writer closing its stream only flushes it. */
  @Override
  public void close() throws IOException {
    flush();
  }
}
