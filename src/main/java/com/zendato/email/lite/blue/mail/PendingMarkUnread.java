/*
 * A pending change holding only a message id and a server id; getType code 2 selects its list.
 */
package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 2 and no fields beyond id and name.
 */
final class PendingMarkUnread extends PendingChange
{

    @Override
    public final int getType()
    {
        return 2;
    }

    public PendingMarkUnread(long l, String s)
    {
        super(l, s);
    }
}
