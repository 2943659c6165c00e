package com.zendato.email.lite.blue.mail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keyed list that also collects each distinct uid of its type 0 or 1 keys.
 */
final class MailKeyIndex extends TypedKeyList
{

    public MailKeyIndex(int i)
    {
        super(i);
        ids = new ArrayList();
    }

    /**
     * Returns a new index of the same type with keys whose uid equals the argument; other types
     * give an empty result.
     */
    public final MailKeyIndex filterByAccount(long l)
    {
        MailKeyIndex mailkeyindex = new MailKeyIndex(type);
        int i = size();
        switch(type)
        {
        case 0:
            for(int j = 0; j < i; j++)
            {
                MailKeyType0 mailkeytype0 = (MailKeyType0)get(j);
                // The uid field is matched, not the key id.
                if(mailkeytype0 != null && mailkeytype0.uid == l)
                    mailkeyindex.add(mailkeytype0);
            }
            break;

        case 1:
            for(int k = 0; k < i; k++)
            {
                MailKeyType1 mailkeytype1 = (MailKeyType1)get(k);
                if(mailkeytype1 != null && mailkeytype1.uid == l)
                    mailkeyindex.add(mailkeytype1);
            }
            break;

        default:
            break;
        }
        return mailkeyindex;
    }

    public static void addEntry(HashMap hashmap, MailKey mailkey)
    {
        // Keys whose type has no index in the map are dropped.
        MailKeyIndex mailkeyindex = (MailKeyIndex)hashmap.get(mailkey.getType());
        if(mailkeyindex != null)
            switch(mailkey.getType())
            {
            case 0:
                MailKeyType0 mailkeytype0 = (MailKeyType0)mailkey;
                // Ids keep each uid once, while every key is still added, so one uid can map to
                // several keys.
                if(!mailkeyindex.ids.contains(Long.valueOf(mailkeytype0.uid)))
                    mailkeyindex.ids.add(Long.valueOf(mailkeytype0.uid));
                mailkeyindex.add(mailkey);
                break;

            case 1:
                MailKeyType1 mailkeytype1 = (MailKeyType1)mailkey;
                if(!mailkeyindex.ids.contains(Long.valueOf(mailkeytype1.uid)))
                    mailkeyindex.ids.add(Long.valueOf(mailkeytype1.uid));
                mailkeyindex.add(mailkey);
                break;

            default:
                break;
            }
    }

    public ArrayList ids;
}
