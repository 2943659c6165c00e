package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 4 and no fields beyond id and name.
 */
final class MailKeyType4 extends MailKey
{

    @Override
    public final int getType()
    {
        return 4;
    }

    public MailKeyType4(long l, String s)
    {
        super(l, s);
    }
}
