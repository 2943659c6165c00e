package com.zendato.email.lite.blue.mail;

/**
 * Mail error with an optional numeric code.
 */
public class MailException extends Exception
{

    public MailException(String s)
    {
        super(s);
        errorCode = 0;
    }

    public MailException(String s, Throwable throwable)
    {
        super(s, throwable);
        errorCode = 0;
    }

    public MailException(int i)
    {
        // No message is set, so getMessage returns null here.
        errorCode = i;
    }

    public MailException(int i, String s)
    {
        super(s);
        errorCode = i;
    }

    public MailException(int i, String s, Throwable throwable)
    {
        super(s, throwable);
        errorCode = i;
    }

    public final int getErrorCode()
    {
        return errorCode;
    }

    /**
     * Only code 1 (an I/O error) counts as transient, so the work is kept for a retry; the default
     * code 0 never does.
     */
    public final boolean isTransient()
    {
        return errorCode == 1;
    }

    protected int errorCode;
}
