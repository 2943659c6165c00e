/*
 * Pairs an id with a rank so a list can be sorted by rank; the id plays no part in the comparison.
 */
package com.zendato.email.lite.blue.mail;

final class SortableLongPair
    implements Comparable
{

    // Orders by rank, highest first
    @Override
    public final int compareTo(Object obj)
    {
        long other = ((SortableLongPair)obj).rank;
        // For ranks 5 and 3, comparing 5 against 3 gives -1, so 5 sorts before 3.
        return other < rank ? -1 : (other == rank ? 0 : 1);
    }

    public SortableLongPair(long l, long l1)
    {
        id = l;
        rank = l1;
    }

    long id;
    long rank;
}
