/*
 * A pending change holding only a message id and a server id; getType code 4 selects its list.
 */
package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 4 and no fields beyond id and name.
 */
final class PendingUnmarkFavorite extends PendingChange
{

    @Override
    public final int getType()
    {
        return 4;
    }

    public PendingUnmarkFavorite(long l, String s)
    {
        super(l, s);
    }
}
