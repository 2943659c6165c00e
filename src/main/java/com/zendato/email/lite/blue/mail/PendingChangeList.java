/*
 * An untyped list of PendingChange entries that share one type code. addChange files a change into
 * the map entry for its code, findByName looks one up by server id, and getServerIds lists every
 * server id in list order.
 */
package com.zendato.email.lite.blue.mail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pending changes of one type code, used as values in a map keyed by that code.
 */
class PendingChangeList extends ArrayList
{

    public PendingChangeList(int i)
    {
        type = i;
    }

    /**
     * The int code is boxed to Integer for the lookup, so the map must use Integer keys for it to
     * match.
     */
    public static void addChange(HashMap hashmap, PendingChange mailkey)
    {
        // Does nothing if the map has no list for the key's type.
        PendingChangeList typedkeylist = (PendingChangeList)hashmap.get(mailkey.getType());
        if(typedkeylist != null)
            typedkeylist.add(mailkey);
    }

    /**
     * Linear search in insertion order, so a lookup costs one comparison per entry.
     */
    public final PendingChange findByName(String s)
    {
        // Null or empty names never match and give null.
        if(!TextUtils.isEmpty(s))
        {
            int i = size();
            for(int j = 0; j < i; j++)
            {
                PendingChange mailkey = (PendingChange)get(j);
                // Returns the first key whose name matches exactly.
                if(s.equals(mailkey.serverId))
                    return mailkey;
            }

        }
        return null;
    }

    public final String[] getServerIds()
    {
        if(!isEmpty())
        {
            int i = size();
            String as[] = new String[i];
            // Null server ids are copied as null, and the order follows the list.
            for(int j = 0; j < i; j++)
                as[j] = ((PendingChange)get(j)).serverId;

            return as;
        } else
        {
            // An empty list gives a zero-length array, never null.
            return new String[0];
        }
    }

    public int type;
}
