package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 2 and no fields beyond id and name.
 */
final class MailKeyType2 extends MailKey
{

    @Override
    public final int getType()
    {
        return 2;
    }

    public MailKeyType2(long l, String s)
    {
        super(l, s);
    }
}
