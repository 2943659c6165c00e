/*
 * A pending change holding only a message id and a server id; getType code 3 selects its list.
 */
package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 3 and no fields beyond id and name.
 */
final class PendingMarkRead extends PendingChange
{

    @Override
    public final int getType()
    {
        return 3;
    }

    public PendingMarkRead(long l, String s)
    {
        super(l, s);
    }
}
