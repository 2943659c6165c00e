package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 0 that also carries a uid and a label.
 */
final class MailKeyType0 extends MailKey
{

    @Override
    public final int getType()
    {
        return 0;
    }

    public MailKeyType0(long l, String s, long l1, String s1)
    {
        super(l, s);
        uid = l1;
        label = s1;
    }

    public long uid;
    public String label;
}
