package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 6 and no fields beyond id and name.
 */
final class MailKeyType6 extends MailKey
{

    @Override
    public final int getType()
    {
        return 6;
    }

    public MailKeyType6(long l, String s)
    {
        super(l, s);
    }
}
