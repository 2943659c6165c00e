/*
 * A pending change holding only a message id and a server id; getType code 6 selects its list.
 */
package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 6 and no fields beyond id and name.
 */
final class PendingAnsweredChange extends PendingChange
{

    @Override
    public final int getType()
    {
        return 6;
    }

    public PendingAnsweredChange(long l, String s)
    {
        super(l, s);
    }
}
