/*
 * Opens the message-body database at schema version 19. On a fresh install it builds the schema
 * through EmailProvider.createBodyTable. When the file on disk is at version 11 or below, it
 * copies BODY into a temporary table, drops BODY, recreates it with an autoincrement key and
 * copies the rows back. The copy runs inside one transaction that is marked successful only after
 * all six statements pass. A failure is logged rather than thrown.
 */
package com.zendato.email.lite.blue.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendato.email.lite.blue.theme.DebugLog;

final class BodyDatabaseHelper extends SQLiteOpenHelper {
    BodyDatabaseHelper(Context context, String name) {
        // Schema version 19; a lower version on disk triggers onUpgrade.
        super(context, name, null, 19);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        if (DebugLog.logToFileEnabled) {
            DebugLog.getPendingLogCount();
        }
        // The whole schema is built by EmailProvider.createBodyTable, so a fresh install never runs
        // onUpgrade.
        EmailProvider.createBodyTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuild the BODY table with an autoincrement primary key, keeping its rows.
        if (oldVersion <= 11) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE BODY_TEMP (_id integer, messageKey integer, htmlContent text, textContent text, htmlReply text, textReply text, sourceMessageKey text, introText text);");
                // The SELECT names every column, so the copy does not depend on the column order
                // of the old table. BODY_TEMP was just created in that same order.
                db.execSQL("INSERT INTO BODY_TEMP SELECT _id, messageKey, htmlContent, textContent, htmlReply, textReply, sourceMessageKey, introText FROM BODY;");
                db.execSQL("DROP TABLE BODY;");
                // SQLite cannot turn an existing column into an autoincrement primary key in
                // place, so the table is recreated and refilled.
                db.execSQL("CREATE TABLE BODY (_id integer primary key autoincrement, messageKey integer, htmlContent text, textContent text, htmlReply text, textReply text, sourceMessageKey text, introText text);");
                db.execSQL("INSERT INTO BODY SELECT _id, messageKey, htmlContent, textContent, htmlReply, textReply, sourceMessageKey, introText FROM BODY_TEMP;");
                db.execSQL("DROP TABLE BODY_TEMP;");
                // Marking success before endTransaction commits all six statements together.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // When any statement throws, setTransactionSuccessful is skipped, so
                // endTransaction in the finally block does not commit the partial copy.
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading Body From To Version12", e);
                }
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {}
}
