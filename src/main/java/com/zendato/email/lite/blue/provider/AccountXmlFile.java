/*
 * Writes one email account to an XML file in the app's external accounts folder, and reads such a
 * file back into an Account that is not saved. Export loads the incoming and outgoing HostAuth
 * records from the store using the account's keys. It emits a root inomail-account element holding
 * description, name, email-address and two server sections. Import walks the same tags with an XML
 * pull parser and attaches new HostAuth objects to the account in place of keys. Both directions
 * share the tag constants, so a changed string drops that field on import without any error.
 */
package com.zendato.email.lite.blue.provider;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class AccountXmlFile
{
    public static final int XML_VERSION_1 = 1;
    public static final String TAG_INOMAIL_ACCOUNT = "inomail-account";
    public static final String TAG_ACCOUNT_NAME = "name";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_EMAIL_ADDRESS = "email-address";
    private static final String TAG_USER_NAME = "user-name";
    private static final String TAG_HOST = "host";
    private static final String TAG_PORT = "port";
    private static final String TAG_PROTOCOL = "protocol";
    private static final String TAG_INCOMING_SERVER = "incoming-server";
    private static final String TAG_OUTGOING_SERVER = "outgoing-server";
    private static final String TAG_SECURITY = "securitiy";
    /**
     * Removes every run of underscores, hyphens and dots when the display name becomes a file
     * name, so 'my.work_mail' becomes 'myworkmail' and the only dot left is the one added before
     * 'xml'.
     */
    private static final Pattern ILLEGAL_CHARS_PATTERN = Pattern.compile("[_\\-\\.]+");

    /**
     * Returns the accounts folder on primary external storage, first creating it and any missing
     * parent folders if it is absent.
     */
    public static File getAccountsDir()
    {
        String accountsDirPath = Environment.getExternalStorageDirectory() + "/ZendaToMail/accounts";

        final File accountsDir = new File(accountsDirPath);
        if(!accountsDir.exists()) accountsDir.mkdirs();

        return accountsDir;
    }

    /**
     * Serializes the account and its two server records to a new XML file and returns only the
     * file name, not the full path; an existing file is not overwritten. account.displayName must
     * be non-null because the file name is built from it, and hostAuthKeyRecv and hostAuthKeySend
     * must identify stored HostAuth rows because their fields are read directly.
     */
    public static String exportAccount(EmailContent.Account account) throws IOException
    {
        final File accountsDir = getAccountsDir();

        String name = String.format("%s.xml", ILLEGAL_CHARS_PATTERN.matcher(account.displayName).replaceAll(""));
        File accountFile = new File(accountsDir, name);
        // On a name clash, a numbered suffix goes before the extension: with myworkmail.xml taken,
        // the loop tries myworkmail-2.xml, then myworkmail-3.xml and so on, and stops at the first
        // name that does not exist.
        if(accountFile.exists())
        {
            String format;
            // The display name's dots were stripped, so the last dot found is the one added before
            // 'xml' and the suffix lands ahead of the extension.
            final int i = name.lastIndexOf('.');
            if(i != -1)
            {
                final String fname = name.substring(0, i);
                final String ext = name.substring(i);
                format = fname + "-%d" + ext;
            }
            else
            {
                format = name + "-%d";
            }

            accountFile = null;
            for(int index = 2; index < Integer.MAX_VALUE; index++)
            {
                accountFile = new File(accountsDir, String.format(format, index));
                if(!accountFile.exists()) break;
                else accountFile = null;
            }
        }

        String exportFilePath = null;
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(accountFile.getAbsolutePath());
            XmlSerializer serializer = Xml.newSerializer();
            // Output is UTF-8 with a standalone declaration, and the serializer indents the
            // elements.
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, TAG_INOMAIL_ACCOUNT);
            serializer.attribute(null, "version", Integer.toString(XML_VERSION_1));

            // displayName goes into description and senderName into name; parseAccount reverses
            // exactly this pairing.
            serializer.startTag(null, TAG_DESCRIPTION);
            serializer.text(account.displayName);
            serializer.endTag(null, TAG_DESCRIPTION);

            serializer.startTag(null, TAG_ACCOUNT_NAME);
            serializer.text(account.senderName);
            serializer.endTag(null, TAG_ACCOUNT_NAME);

            serializer.startTag(null, TAG_EMAIL_ADDRESS);
            serializer.text(account.emailAddress);
            serializer.endTag(null, TAG_EMAIL_ADDRESS);

            serializer.startTag(null, TAG_INCOMING_SERVER);
            // The server records come from the store by key, not from the account object. Each
            // field goes through writeTextTag, so a null login, address or protocol leaves out its
            // element, while port and flags are always written as decimal text.
            final EmailContent.HostAuth incomingHostAuth = EmailContent.HostAuth.restoreHostAuthWithId(account.hostAuthKeyRecv);
            writeTextTag(serializer, TAG_USER_NAME, incomingHostAuth.login);
            writeTextTag(serializer, TAG_HOST, incomingHostAuth.address);
            writeTextTag(serializer, TAG_PORT, String.valueOf(incomingHostAuth.port));
            writeTextTag(serializer, TAG_PROTOCOL, incomingHostAuth.protocol);
            writeTextTag(serializer, TAG_SECURITY, String.valueOf(incomingHostAuth.flags));
            serializer.endTag(null, TAG_INCOMING_SERVER);

            serializer.startTag(null, TAG_OUTGOING_SERVER);
            final EmailContent.HostAuth outgoingHostAuth = EmailContent.HostAuth.restoreHostAuthWithId(account.hostAuthKeySend);
            writeTextTag(serializer, TAG_USER_NAME, outgoingHostAuth.login);
            writeTextTag(serializer, TAG_HOST, outgoingHostAuth.address);
            writeTextTag(serializer, TAG_PORT, String.valueOf(outgoingHostAuth.port));
            writeTextTag(serializer, TAG_PROTOCOL, outgoingHostAuth.protocol);
            writeTextTag(serializer, TAG_SECURITY, String.valueOf(outgoingHostAuth.flags));
            serializer.endTag(null, TAG_OUTGOING_SERVER);

            serializer.endTag(null, TAG_INOMAIL_ACCOUNT);
            serializer.endDocument();
            serializer.flush();

            // Recorded only after the flush succeeds; any IOException reaches the caller once the
            // finally block has closed the stream.
            exportFilePath = accountFile.getName();
        }
        finally
        {
            if(out != null) out.close();
        }

        return exportFilePath;
    }

    /**
     * Parses the file at importFilePath into a new Account whose hostAuthRecv and hostAuthSend
     * hold the server settings; nothing is saved. An empty path or a missing file raises a generic
     * Exception, and parser or number-format errors propagate as thrown. A readable file with no
     * inomail-account element still counts as a success and yields an Account with default fields.
     */
    public static EmailContent.Account importAccount(String importFilePath) throws Exception
    {
        final EmailContent.Account account = new EmailContent.Account();
        boolean importSuccess = false;

        if(!TextUtils.isEmpty(importFilePath))
        {
            File importFile = new File(importFilePath);
            if(importFile.exists())
            {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new InputStreamReader(new FileInputStream(importFile)));

                int event = parser.getEventType();
                // Scans the whole document. Each inomail-account start tag hands control to
                // parseAccount, which consumes events up to the matching end tag, so a second such
                // element overwrites the fields set by the first.
                while (event != XmlPullParser.END_DOCUMENT)
                {
                    if(event == XmlPullParser.START_TAG && TAG_INOMAIL_ACCOUNT.equals(parser.getName()))
                    {
                        parser.getAttributeValue(null, "version");

                        parseAccount(parser, account);
                    }
                    event = parser.next();
                }

                importSuccess = true;
            }
        }

        if(!importSuccess) throw new Exception("Fail to import the account");

        return account;
    }

    /**
     * Consumes events after the root start tag until the root end tag, filling the account's
     * top-level fields and building one HostAuth per server section. Only start tags with known
     * names are acted on, so unknown elements are skipped. Server sub-tags found outside a section
     * are ignored, and a section's HostAuth is attached only when its closing tag is reached.
     */
    private static void parseAccount(XmlPullParser parser, EmailContent.Account account) throws IOException, XmlPullParserException
    {
        while (true)
        {
            int event = parser.next();

            if(event == XmlPullParser.END_TAG && TAG_INOMAIL_ACCOUNT.equals(parser.getName()))
            {
                return;
            }

            if(event == XmlPullParser.START_TAG)
            {
                final String tag = parser.getName();
                if(TAG_ACCOUNT_NAME.equals(tag))
                {
                    account.senderName = readText(parser);
                }
                else if(TAG_EMAIL_ADDRESS.equals(tag))
                {
                    account.emailAddress = readText(parser);
                }
                else if(TAG_DESCRIPTION.equals(tag))
                {
                    account.displayName = readText(parser);
                }
                else if(TAG_INCOMING_SERVER.equals(tag))
                {
                    EmailContent.HostAuth incomingHostAuth = new EmailContent.HostAuth();

                    while (true)
                    {
                        event = parser.next();

                        if(event == XmlPullParser.END_TAG && TAG_INCOMING_SERVER.equals(parser.getName()))
                        {
                            account.hostAuthRecv = incomingHostAuth;
                            break;
                        }

                        if(event == XmlPullParser.START_TAG)
                        {
                            final String subTag = parser.getName();
                            if(TAG_USER_NAME.equals(subTag))
                            {
                                incomingHostAuth.login = readText(parser);
                            }
                            else if(TAG_HOST.equals(subTag))
                            {
                                incomingHostAuth.address = readText(parser);
                            }
                            else if(TAG_PORT.equals(subTag))
                            {
                                String portText = readText(parser);
                                // Empty text becomes 0, and non-numeric text throws
                                // NumberFormatException out of importAccount; for example
                                // <port>993</port> gives 993 and <port/> gives 0.
                                incomingHostAuth.port = TextUtils.isEmpty(portText) ? 0 : Integer.valueOf(portText);
                            }
                            else if(TAG_PROTOCOL.equals(subTag))
                            {
                                incomingHostAuth.protocol = readText(parser);
                            }
                            else if(TAG_SECURITY.equals(subTag))
                            {
                                String securityText = readText(parser);
                                // Security flags follow the same rule as the port: the decimal
                                // text written by exportAccount is parsed back, and empty text
                                // gives 0.
                                incomingHostAuth.flags = TextUtils.isEmpty(securityText) ? 0 : Integer.valueOf(securityText);
                            }
                        }
                    }
                }
                else if(TAG_OUTGOING_SERVER.equals(tag))
                {
                    // Parsed the same way as the incoming section, and stored in hostAuthSend once
                    // the outgoing closing tag is seen.
                    EmailContent.HostAuth outgoingHostAuth = new EmailContent.HostAuth();

                    while (true)
                    {
                        event = parser.next();

                        if(event == XmlPullParser.END_TAG && TAG_OUTGOING_SERVER.equals(parser.getName()))
                        {
                            account.hostAuthSend = outgoingHostAuth;
                            break;
                        }

                        if(event == XmlPullParser.START_TAG)
                        {
                            final String subTag = parser.getName();
                            if(TAG_USER_NAME.equals(subTag))
                            {
                                outgoingHostAuth.login = readText(parser);
                            }
                            else if(TAG_HOST.equals(subTag))
                            {
                                outgoingHostAuth.address = readText(parser);
                            }
                            else if(TAG_PORT.equals(subTag))
                            {
                                String portText = readText(parser);
                                outgoingHostAuth.port = TextUtils.isEmpty(portText) ? 0 : Integer.valueOf(portText);
                            }
                            else if(TAG_PROTOCOL.equals(subTag))
                            {
                                outgoingHostAuth.protocol = readText(parser);
                            }
                            else if(TAG_SECURITY.equals(subTag))
                            {
                                String securityText = readText(parser);
                                outgoingHostAuth.flags = TextUtils.isEmpty(securityText) ? 0 : Integer.valueOf(securityText);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes <tag>value</tag>, or nothing when value is null, so a missing field has no element
     * and import leaves that HostAuth field at its default.
     */
    private static void writeTextTag(XmlSerializer serializer, String tag, String value) throws IOException
    {
        if(value == null) return;

        serializer.startTag(null, tag);
        serializer.text(value);
        serializer.endTag(null, tag);
    }

    /**
     * Advances exactly one event and returns its text if it is text, otherwise the empty string.
     * For an empty element the event consumed is its end tag, which the callers do not test for.
     * When text is present, the end tag is left for the next loop turn, where it is likewise
     * passed over.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String result = "";
        if(parser.next() == XmlPullParser.TEXT)
        {
            result = parser.getText();
        }
        return result;
    }
}
