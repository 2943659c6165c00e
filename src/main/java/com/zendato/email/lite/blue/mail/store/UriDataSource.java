/*
 * Supplies attachment bytes from an Android content URI. getInputStream opens the URI through the
 * context's content resolver, and writeTo copies that content into an output stream as Base64.
 */
package com.zendato.email.lite.blue.mail.store;

import android.content.Context;
import android.net.Uri;

import com.zendato.email.lite.blue.mail.BodySource;
import com.zendato.email.lite.blue.mail.MailException;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.codec.Base64OutputStream;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UriDataSource implements BodySource
{

    public UriDataSource(Uri uri1, Context context1)
    {
        context = context1;
        uri = uri1;
    }

    @Override
    public final InputStream getInputStream()
    {
        try
        {
            Object obj;
            try
            {
                obj = context.getContentResolver().openInputStream(uri);
            }
            catch(FileNotFoundException filenotfoundexception)
            {
                // A file that cannot be found is treated as an empty attachment, not an error, so
                // writeTo then writes no encoded data.
                obj = new ByteArrayInputStream(new byte[0]);
            }
            catch(IOException ioexception)
            {
                throw new MailException("Invalid attachment.", ioexception);
            }
            return ((InputStream) (obj));
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final void writeTo(OutputStream outputstream)
    {
        try
        {
            InputStream inputstream = getInputStream();
            Base64OutputStream encoder = new Base64OutputStream(outputstream);
            IOUtils.copy(inputstream, encoder);
            // Closing the encoder flushes its last partial group and padding; without this the
            // final bytes would not be written.
            encoder.close();
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    public final Uri getUri()
    {
        return uri;
    }

    // Rethrows a checked exception that the overridden signature does not declare
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is inferred as an unchecked type at each call site, so checked exceptions such as
        // IOException pass out without being declared. The method never returns; callers write
        // throw only to satisfy the compiler.
        throw (T) thrown;
    }

    private Context context;
    private Uri uri;
}
