package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 5 and no fields beyond id and name.
 */
final class MailKeyType5 extends MailKey
{

    @Override
    public final int getType()
    {
        return 5;
    }

    public MailKeyType5(long l, String s)
    {
        super(l, s);
    }
}
