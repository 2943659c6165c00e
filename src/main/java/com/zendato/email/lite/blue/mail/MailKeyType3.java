package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 3 and no fields beyond id and name.
 */
final class MailKeyType3 extends MailKey
{

    @Override
    public final int getType()
    {
        return 3;
    }

    public MailKeyType3(long l, String s)
    {
        super(l, s);
    }
}
