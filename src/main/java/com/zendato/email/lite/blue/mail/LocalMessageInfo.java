/*
 * Copies one row of a local message query into plain fields so the values outlive the cursor.
 * Three integer columns become booleans and the rest are kept as read. isLocalOnly separates rows
 * that have no usable server id.
 */
package com.zendato.email.lite.blue.mail;

import android.database.Cursor;

/**
 * Snapshot of one local message row (_id, flagRead, flagFavorite, flags, flagLoaded, flagDeleted,
 * syncServerId, syncServerTimeStamp); the column order 0 to 7 must match the query's projection.
 */
final class LocalMessageInfo
{

    /**
     * Reads whatever row the cursor is on at the moment, so the caller positions it first. The
     * second argument is stored as source unchanged.
     */
    public LocalMessageInfo(Cursor cursor, int i)
    {
        source = i;
        id = cursor.getLong(0);
        boolean flag;
        // Integer columns hold booleans, with any nonzero value read as true.
        if(cursor.getInt(1) != 0)
            flag = true;
        else
            flag = false;
        flagRead = flag;
        if(cursor.getInt(2) != 0)
            flag = true;
        else
            flag = false;
        flagFavorite = flag;
        // flags and flagLoaded stay raw ints, unlike the three columns read as booleans, so any
        // value such as 2 survives unchanged.
        flags = cursor.getInt(3);
        flagLoaded = cursor.getInt(4);
        if(cursor.getInt(5) != 0)
            flag = true;
        else
            flag = false;
        flagDeleted = flag;
        serverId = cursor.getString(6);
        serverTimeStamp = cursor.getLong(7);
    }

    // Messages without a server id or with a "Local-" prefix exist only on the device
    public final boolean isLocalOnly()
    {
        // Null, empty or "Local-" prefixed server ids count as local.
        return serverId == null || serverId.equals("") || serverId.startsWith("Local-");
    }

    /**
     * Holds the constructor's second argument exactly as given.
     */
    int source;
    long id;
    boolean flagRead;
    boolean flagFavorite;
    int flags;
    int flagLoaded;
    boolean flagDeleted;
    String serverId;
    long serverTimeStamp;
}
