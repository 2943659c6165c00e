/*
 * Creates and migrates the provider's SQLite schema through Android's SQLiteOpenHelper, which
 * calls onCreate for a database that does not exist yet and onUpgrade when the stored version is
 * below 19. onCreate hands table creation to EmailProvider, so a fresh install gets the whole
 * current schema in one step. onUpgrade runs exactly one branch, chosen by the stored version, and
 * that branch lists every column, table and EmailDataSet data pass the database still lacks,
 * rather than stepping through intermediate versions. Within a branch the statements run in the
 * order written, and any failure stops the rest of that branch.
 */
package com.zendato.email.lite.blue.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.zendato.email.lite.blue.theme.DebugLog;

final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String databaseName) {
        // The null cursor factory makes queries return the platform's default cursors; 19 is the
        // schema version stored in the file once onCreate or onUpgrade returns normally, and any
        // lower stored version triggers onUpgrade on the next open.
        super(context, databaseName, null, 19);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public final synchronized void close() {
        super.close();
    }

    /**
     * Creates a new DB by creating tables and indices etc.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these five calls
        // throws, no partial schema is kept and no version is stored.
        EmailProvider.createAccountTables(db);
        EmailProvider.createMailboxTables(db);
        EmailProvider.createMessageTables(db);
        EmailProvider.createAttachmentTable(db);
        // The upgrade branches for stored versions 7 through 10 also call this, so both a fresh
        // install and those upgrades end with the alias table present.
        EmailProvider.createEmailAliasTable(db);
    }

    /**
     * Upgrades an existing DB to the current version by applying the schema changes
     * missing from the existing version. Failures are logged and rethrown.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Only one branch runs per upgrade. For example, a stored version of 15 fails every
    	// earlier test and runs just its own block, which already adds fetchMessageSize and the
    	// size columns. A stored version below 7 or above 18 matches no branch, leaves the schema
    	// untouched, and the helper still records version 19.
    	if (oldVersion == 7) {
    		// One try block per branch: the first failing statement skips all later ones in that
    		// branch; the exception is logged and rethrown, so the helper does not record the new
    		// version and the upgrade is tried again on the next open.
    		try {
				// Version 7 takes the longest path: the ACCOUNT, HOSTAUTH and threadGroup columns
				// are added first, because later statements in this block update or populate them.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
				db.execSQL("alter table ACCOUNT add column chipColor integer;");
				
				db.execSQL("alter table HOSTAUTH add column auth text;");

	    		// Every column this method adds to MESSAGE is also added to MESSAGE_UPDATE and
	    		// MESSAGE_DELETE in the same branch, so the three tables gain identical columns.
	    		db.execSQL("alter table MESSAGE add column threadGroup text;");
                
	    		db.execSQL("alter table MESSAGE_UPDATE add column threadGroup text;");
	    		
	    		db.execSQL("alter table MESSAGE_DELETE add column threadGroup text;");
	    		
				// set chipcolor default
				db.execSQL("update ACCOUNT set chipColor=-1");
				
				// ringtone uri (empty uri)
		        db.execSQL("update ACCOUNT set ringtoneUri=''");
                
		        // ADD COLUMN with no default leaves existing rows NULL, so this and the two
		        // updates above fill every existing row: chipColor -1 on each ACCOUNT, auth
		        // 'AUTOMATIC' on each HOSTAUTH, and ringtoneUri overwritten on all accounts.
		        db.execSQL("update HOSTAUTH set auth='AUTOMATIC'");

		        // The alias table is new to databases at this version, so it is created here
		        // rather than altered.
		        EmailProvider.createEmailAliasTable(db);
		        
	    		// Runs only in this branch, after the threadGroup columns exist on all three
	    		// message tables, so it works against the altered schema.
	    		EmailDataSet.populateThreadGroups(db);
	    		
	            // Branches 7 to 11 add all three of these MESSAGE columns, branches 12 to 14 add
	            // only flagDeleted and size, and branch 15 adds only size.
	            db.execSQL("alter table MESSAGE add column sumupText text;");
	            db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");

	    		db.execSQL("alter table MESSAGE_UPDATE add column sumupText text;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column size integer;");

	    		db.execSQL("alter table MESSAGE_DELETE add column sumupText text;");
	    		db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_DELETE add column size integer;");

	    		// certAlias and serverCert are added by branches 7 through 12 only.
	    		db.execSQL("alter table HOSTAUTH add column certAlias text;");
	    		db.execSQL("alter table HOSTAUTH add column serverCert blob;");
	    		
	            // storageUri on ATTACHMENT is added by branches 7 through 13 only.
	            db.execSQL("alter table ATTACHMENT add column storageUri text;");
                
                // Password encryption runs in branches 7 through 16, always after that branch's
                // schema changes, so it sees the final HOSTAUTH columns.
                EmailDataSet.encryptHostAuthPasswords(db);

	            // The draft flag pass appears in branches 7 through 17 and is always the last step
	            // inside the try.
	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    // The log call runs only when file logging is on; the exception is rethrown
        	    // whether or not it was logged.
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version7 To Version8", e);
        	    // SQLiteOpenHelper wraps onUpgrade in a transaction, so propagating this also
        	    // rolls back every statement that already succeeded in the branch. The retry
        	    // therefore starts from the same old schema, and the code that opened the database
        	    // receives the wrapped exception.
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 8) {
    		try {
				// Version 8 repeats the version 7 steps except for the threadGroup columns and
				// populateThreadGroups.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
				db.execSQL("alter table ACCOUNT add column chipColor integer;");
				
				db.execSQL("alter table HOSTAUTH add column auth text;");

				// set chipcolor default
				db.execSQL("update ACCOUNT set chipColor=-1");
				
				// ringtone uri (empty uri)
		        db.execSQL("update ACCOUNT set ringtoneUri=''"); 

		        db.execSQL("update HOSTAUTH set auth='AUTOMATIC'"); 
		        
		        // Versions 7 through 10 all still lack the alias table.
		        EmailProvider.createEmailAliasTable(db);
		        
	            db.execSQL("alter table MESSAGE add column sumupText text;");
	            db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");

	    		db.execSQL("alter table MESSAGE_UPDATE add column sumupText text;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column size integer;");

	    		db.execSQL("alter table MESSAGE_DELETE add column sumupText text;");
	    		db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_DELETE add column size integer;");
	    		
	    		db.execSQL("alter table HOSTAUTH add column certAlias text;");
	    		db.execSQL("alter table HOSTAUTH add column serverCert blob;");
	    		
	            db.execSQL("alter table ATTACHMENT add column storageUri text;");
                
                EmailDataSet.encryptHostAuthPasswords(db);

	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version8 To Version9", e);
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 9) {
    		try {
				// Version 9 already has HOSTAUTH.auth, so this branch sets only the chipColor
				// default and does not rewrite auth or ringtoneUri.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
				db.execSQL("alter table ACCOUNT add column chipColor integer;");
				
				// set chipcolor default
				db.execSQL("update ACCOUNT set chipColor=-1");

		        // From here the steps match the version 8 branch.
		        EmailProvider.createEmailAliasTable(db);
		        
	            db.execSQL("alter table MESSAGE add column sumupText text;");
	            db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");

	    		db.execSQL("alter table MESSAGE_UPDATE add column sumupText text;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column size integer;");

	    		db.execSQL("alter table MESSAGE_DELETE add column sumupText text;");
	    		db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_DELETE add column size integer;");
	    		
	    		db.execSQL("alter table HOSTAUTH add column certAlias text;");
	    		db.execSQL("alter table HOSTAUTH add column serverCert blob;");
	    		
	            db.execSQL("alter table ATTACHMENT add column storageUri text;");
                
                EmailDataSet.encryptHostAuthPasswords(db);

	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version9 To Version10", e);
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 10) {
    		try {
		        // The alias table is created first here; no statement in this branch reads it, so
		        // the order among these steps does not matter for it.
		        EmailProvider.createEmailAliasTable(db);
		        
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
	            db.execSQL("alter table MESSAGE add column sumupText text;");
	            db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");

	    		db.execSQL("alter table MESSAGE_UPDATE add column sumupText text;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column size integer;");

	    		db.execSQL("alter table MESSAGE_DELETE add column sumupText text;");
	    		db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_DELETE add column size integer;");
	    		
	    		db.execSQL("alter table HOSTAUTH add column certAlias text;");
	    		db.execSQL("alter table HOSTAUTH add column serverCert blob;");
	    		
	            db.execSQL("alter table ATTACHMENT add column storageUri text;");
                
                EmailDataSet.encryptHostAuthPasswords(db);

	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version10 To Version11", e);
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 11) {
    		try {
				// Version 11 already has chipColor and the alias table, so it starts directly with
				// fetchMessageSize.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
	            db.execSQL("alter table MESSAGE add column sumupText text;");
	            db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");

	    		db.execSQL("alter table MESSAGE_UPDATE add column sumupText text;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column size integer;");

	    		db.execSQL("alter table MESSAGE_DELETE add column sumupText text;");
	    		db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_DELETE add column size integer;");
	    		
	    		db.execSQL("alter table HOSTAUTH add column certAlias text;");
	    		db.execSQL("alter table HOSTAUTH add column serverCert blob;");
	    		
	            db.execSQL("alter table ATTACHMENT add column storageUri text;");
                
                EmailDataSet.encryptHostAuthPasswords(db);

	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version11 To Version12", e);
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 12) {
    		try {
				// Version 12 already has sumupText, so only flagDeleted and size are added to the
				// message tables.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
	    		db.execSQL("alter table HOSTAUTH add column certAlias text;");
	    		db.execSQL("alter table HOSTAUTH add column serverCert blob;");
	    		
	            db.execSQL("alter table ATTACHMENT add column storageUri text;");
	            
	            db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");

	    		db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column size integer;");

	    		db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_DELETE add column size integer;");
	    		
                EmailDataSet.encryptHostAuthPasswords(db);

	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version11 To Version13", e);
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 13) {
    		try {
				// Version 13 already has the HOSTAUTH certificate columns and skips them.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
	            db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");

	    		db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column size integer;");

	    		db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_DELETE add column size integer;");
	    		
	            db.execSQL("alter table ATTACHMENT add column storageUri text;");
                
                EmailDataSet.encryptHostAuthPasswords(db);

	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version11 To Version14", e);
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 14) {
    		try {
				// Version 14 already has storageUri on ATTACHMENT and skips it.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
	            db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");

	    		db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_UPDATE add column size integer;");

	    		db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
	    		db.execSQL("alter table MESSAGE_DELETE add column size integer;");
	    		
                EmailDataSet.encryptHostAuthPasswords(db);

	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version11 To Version14", e);
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 15) {
    		try {
				// Version 15 already has flagDeleted, so size is the only column added to the
				// three message tables.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
                db.execSQL("alter table MESSAGE add column size integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column size integer;");
                db.execSQL("alter table MESSAGE_DELETE add column size integer;");
	    		
                EmailDataSet.encryptHostAuthPasswords(db);

	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version14 To Version15", e);
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 16) {
    		try {
				// Version 16 needs one column plus both data passes.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
	    		
                EmailDataSet.encryptHostAuthPasswords(db);

	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version15 To Version16", e);
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 17) {
    		try {
				// Version 17 has encrypted host passwords already and runs only the draft flag
				// pass after the new column.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
	            EmailDataSet.updateDraftComposedFlags(db);
	            
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version16 To Version17", e);
        	    throw new RuntimeException(e);
            }
    	} else if (oldVersion == 18) {
    		try {
				// fetchMessageSize is the one step shared by every branch, so moving from 18 to 19
				// adds only this column.
				db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
				
            } catch (Exception e) {
        	    if (DebugLog.logToFileEnabled) DebugLog.error("EmailProvider", "onUpgrade - Exception Upgrading From Version17 To Version18", e);
        	    throw new RuntimeException(e);
            }
    	} 
    }
}
