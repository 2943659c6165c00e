/*
 * Declares a collection of keyed items that can be listed, filled from a list, cleared, or pruned
 * by numeric id or by name.
 */
package com.zendato.email.lite.blue.mail;

import java.util.Collection;
import java.util.List;

public interface KeyCollection
{

    public abstract Collection getItems();

    public abstract void removeById(long l);

    public abstract void removeByName(String s);

    public abstract void addAll(List list);

    public abstract void clear();
}
