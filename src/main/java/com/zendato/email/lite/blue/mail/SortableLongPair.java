package com.zendato.email.lite.blue.mail;

/**
 * Pairs an id with a rank for sorting.
 */
final class SortableLongPair
    implements Comparable
{

    // Orders by rank, highest first
    @Override
    public final int compareTo(Object obj)
    {
        // Narrowing a long difference to int can flip the sign once ranks are over 2^31 apart.
        return (int)(((SortableLongPair)obj).rank - rank);
    }

    public SortableLongPair(long l, long l1)
    {
        id = l;
        rank = l1;
    }

    long id;
    long rank;
}
