package com.zendato.email.lite.blue.mail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of keys tagged with one type code, used as values in a type-keyed map.
 */
class TypedKeyList extends ArrayList
{

    public TypedKeyList(int i)
    {
        type = i;
    }

    public static void addToMap(HashMap hashmap, MailKey mailkey)
    {
        // Does nothing if the map has no list for the key's type.
        TypedKeyList typedkeylist = (TypedKeyList)hashmap.get(mailkey.getType());
        if(typedkeylist != null)
            typedkeylist.add(mailkey);
    }

    public final MailKey findByName(String s)
    {
        // Null or empty names never match and give null.
        if(!TextUtils.isEmpty(s))
        {
            int i = size();
            for(int j = 0; j < i; j++)
            {
                MailKey mailkey = (MailKey)get(j);
                // Returns the first key whose name matches exactly.
                if(s.equals(mailkey.name))
                    return mailkey;
            }

        }
        return null;
    }

    public final String[] getNames()
    {
        if(!isEmpty())
        {
            int i = size();
            String as[] = new String[i];
            for(int j = 0; j < i; j++)
                as[j] = ((MailKey)get(j)).name;

            return as;
        } else
        {
            // An empty list gives a zero-length array, never null.
            return new String[0];
        }
    }

    public int type;
}
