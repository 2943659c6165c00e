/*
 * Turns the parser's event stream into a tree of MimeMessage, MimeBodyPart and MimeMultipart
 * objects. Every start event pushes the object it creates and the matching end event pops it, so
 * field and body events always go to whatever sits on top of the stack. A multipart is created as
 * the body of the part on top and then receives each following body part, and a nested message
 * becomes the body of its enclosing part. The events must arrive properly nested, because the
 * casts to Part and MimeMultipart rely on it.
 */
package com.zendato.email.lite.blue.mail.mime;

import com.zendato.email.lite.blue.mail.Part;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.parser.ContentHandler;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

/**
 * Builds a MimeMessage's tree from the parser's events: a stack of the parts and multiparts being
 * filled, with the message at its bottom.
 */
final class MimeMessageBuilder implements ContentHandler {

    private final MimeMessage message;

    private final Stack stack = new Stack();

    MimeMessageBuilder(MimeMessage message) {
        this.message = message;
    }

    @Override
    public void startMessage() throws MimeException {
        // An empty stack means this is the outer message, which is the one given to the
        // constructor.
        if (stack.isEmpty()) {
            stack.push(message);
        } else {
            // A message/rfc822 part: the nested message becomes the part's body.
            MimeMessage nested = new MimeMessage();
            ((Part) stack.peek()).setBody(nested);
            stack.push(nested);
        }
    }

    @Override
    public void endMessage() throws MimeException {
        stack.pop();
    }

    @Override
    public void startBodyPart() throws MimeException {
        MimeBodyPart part = new MimeBodyPart();
        ((MimeMultipart) stack.peek()).addBodyPart(part);
        // startMultipart left the multipart on top, so the cast above holds for every body part
        // inside a multipart.
        stack.push(part);
    }

    @Override
    public void endBodyPart() throws MimeException {
        stack.pop();
    }

    @Override
    public void startHeader() throws MimeException {
    }

    @Override
    public void field(Field field) throws MimeException {
        ((Part) stack.peek()).addHeader(field.getName(), field.getBody());
    }

    @Override
    public void endHeader() throws MimeException {
    }

    @Override
    public void preamble(InputStream is) throws MimeException, IOException {
    }

    @Override
    public void epilogue(InputStream is) throws MimeException, IOException {
    }

    @Override
    public void startMultipart(BodyDescriptor bd) throws MimeException {
        Part part = (Part) stack.peek();
        // Built from the part's own Content-Type so the parsed boundary and subtype are kept; e.g.
        // "multipart/alternative; boundary=b1" gives subtype "alternative" and boundary "b1".
        MimeMultipart multipart = new MimeMultipart(part.getContentType());
        part.setBody(multipart);
        stack.push(multipart);
    }

    @Override
    public void endMultipart() throws MimeException {
        stack.pop();
    }

    /**
     * The body arrives still encoded; it is decoded into a temporary file, and the part then says
     * base64, the encoding its body writes.
     */
    @Override
    public void body(BodyDescriptor bd, InputStream in) throws MimeException, IOException {
        // The top of the stack is the part, or message, whose header was just read.
        Part part = (Part) stack.peek();
        part.setBody(MimeUtility.decodeBody(in, bd.getTransferEncoding()));
        part.setHeader("Content-Transfer-Encoding", "base64");
    }

    @Override
    public void raw(InputStream is) throws MimeException, IOException {
    }
}
