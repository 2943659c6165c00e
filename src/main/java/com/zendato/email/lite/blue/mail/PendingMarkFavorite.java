/*
 * A pending change holding only a message id and a server id; getType code 5 selects its list.
 */
package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 5 and no fields beyond id and name.
 */
final class PendingMarkFavorite extends PendingChange
{

    @Override
    public final int getType()
    {
        return 5;
    }

    public PendingMarkFavorite(long l, String s)
    {
        super(l, s);
    }
}
