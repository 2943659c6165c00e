/*
 * Supplies address suggestions as a cursor by merging contact groups whose titles match the typed
 * text, the base adapter's results, and addresses from EmailDataSet. prepareFilter checks whether
 * the account's receiving host uses "eas". runQueryOnBackgroundThread builds the merged rows and
 * reports the row count on the UI thread. Position methods treat a HeaderMergeCursor's header as
 * one extra, disabled row.
 */
package com.zendato.email.lite.blue.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public final class GalAddressAdapter extends BaseCursorAdapter {

    public GalAddressAdapter(Activity activity1) {
        super(activity1);
        activity = null;
        context = null;
        account = null;
        exchangeMode = false;
        domain = null;
        listener = null;
        listenerTag = 0;
        galProvider = EmailDataSet.getInstance();
        activity = activity1;
        context = activity1;
        account = null;
        exchangeMode = false;
    }

    private void postResult(int i, int j) {
        // Listener calls are moved to the activity's UI thread, since this also runs from the
        // background query.
        activity.runOnUiThread(new NotifyListenerTask(this, i, j));
    }

    public final void setListener(int i, ResultListener resultlistener) {
        listenerTag = i;
        listener = resultlistener;
    }

    public final void setAccount(EmailContent.Account account1) {
        account = account1;
        exchangeMode = false;
        int i = account.emailAddress.lastIndexOf('@');
        domain = account.emailAddress.substring(i + 1);
    }

    public final void prepareFilter(CharSequence charsequence) {
        if(account != null)
        {
            // The HostAuth is re-read on every call; if it is missing or its protocol isn't "eas"
            // (case-insensitive), the account is dropped and later calls stay out of exchange
            // mode.
            EmailContent.HostAuth hostauth = EmailContent.HostAuth.restoreHostAuthWithId(account.hostAuthKeyRecv);
            if(hostauth == null || !"eas".equalsIgnoreCase(hostauth.protocol))
            {
                account = null;
                exchangeMode = false;
            } else
            {
                exchangeMode = true;
            }
        }
        // In exchange mode with text present, the listener is sent a zero count before the query
        // runs.
        if(exchangeMode && charsequence != null)
        {
            charsequence.toString().trim();
            cachedPosition = -1;
            cachedCount = -1;
            if(listener != null)
                postResult(listenerTag, 0);
        }
    }

    // Matching contact groups come first, then the regular results, then GAL addresses not already listed.
    @Override
    public final Cursor runQueryOnBackgroundThread(CharSequence charsequence) {
        // Fetched before the group and GAL lookups; if merging throws or finds nothing to add,
        // this cursor is returned as is.
        Cursor cursor = super.runQueryOnBackgroundThread(charsequence);
        Cursor groupCursor = null;
        try
        {
            String s;
            // A null constraint becomes empty text, which every group title passes as a prefix.
            if(charsequence == null)
                s = "";
            else
                s = charsequence.toString();
            MatrixCursor matrixcursor = new MatrixCursor(addressColumns);
            HashSet hashset = new HashSet();
            groupCursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI, projection, null, null, null);
            while(groupCursor.moveToNext())
            {
                String s1 = groupCursor.getString(groupCursor.getColumnIndex("title"));
                // Titles containing either fixed name are skipped; others are cleaned first, e.g.
                // "Group:Team" becomes "Team" and any title containing "Favorite_" becomes
                // "Favorite".
                if(!s1.contains("Starred in Android") && !s1.contains("My Contacts"))
                {
                    if(s1.contains("Group:"))
                        s1 = s1.substring(s1.indexOf("Group:") + 6).trim();
                    if(s1.contains("Favorite_"))
                        s1 = "Favorite";
                    // Case-insensitive prefix match on the cleaned title, e.g. "te" matches
                    // "Team".
                    if(s1.toLowerCase().startsWith(s.toLowerCase()))
                    {
                        long l = groupCursor.getLong(groupCursor.getColumnIndex("_id"));
                        Cursor cursor2 = null;
                        try
                        {
                            cursor2 = contentResolver.query(ContactsContract.Groups.CONTENT_SUMMARY_URI, new String[] {
                                "summ_count"
                            }, "_id= ?", new String[] {
                                String.valueOf(l)
                            }, null);
                            // Only groups with a member count above zero are added, as id, title
                            // and the "Group:" marker in the third column.
                            if(cursor2.moveToFirst() && cursor2.getInt(0) > 0)
                            {
                                MatrixCursor.RowBuilder rowbuilder = matrixcursor.newRow();
                                rowbuilder.add(Long.valueOf(l));
                                rowbuilder.add(s1);
                                rowbuilder.add("Group:");
                                hashset.add("_id");
                            }
                        }
                        finally
                        {
                            if(cursor2 != null)
                                cursor2.close();
                        }
                    }
                }
            }
            hashset.clear();
            // GAL entries whose key equals a regular row's third column are removed below, so an
            // address from both sources appears once.
            HashMap hashmap1 = galProvider.getMessageToAddresses(s);
            if(matrixcursor.getCount() > 0 || !hashmap1.isEmpty())
            {
                // Regular rows follow the groups, then the remaining GAL rows, e.g. one group, two
                // contacts and one new GAL address give four rows in that order.
                while(cursor.moveToNext())
                {
                    MatrixCursor.RowBuilder rowbuilder1 = matrixcursor.newRow();
                    String s2 = cursor.getString(cursor.getColumnIndex(addressColumns[2]));
                    rowbuilder1.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex(addressColumns[0]))));
                    rowbuilder1.add(cursor.getString(cursor.getColumnIndex(addressColumns[1])));
                    rowbuilder1.add(s2);
                    if(hashmap1.containsKey(s2))
                        hashmap1.remove(s2);
                }
                for(EmailAddress emailaddress : (Collection<EmailAddress>)hashmap1.values())
                {
                    MatrixCursor.RowBuilder rowbuilder2 = matrixcursor.newRow();
                    rowbuilder2.add(Long.valueOf(0L));
                    rowbuilder2.add(emailaddress.getName());
                    rowbuilder2.add(emailaddress.getAddress());
                }
                hashmap1.clear();
                if(listener != null)
                    postResult(listenerTag, matrixcursor.getCount());
                // The base cursor is closed once copied, because the MatrixCursor is returned
                // instead.
                cursor.close();
                return matrixcursor;
            }
        }
        catch(Exception exception)
        {
            // Errors are logged only when file logging is on; the base cursor is then returned
            // below.
            if(DebugLog.logToFileEnabled)
                DebugLog.error("MailGalAddressAdapter", (new StringBuilder()).append("runQueryOnBackgroundThread - Exception=[").append(exception.getMessage()).append("]").toString(), exception);
        }
        finally
        {
            if(groupCursor != null)
                groupCursor.close();
        }
        if(listener != null)
            postResult(listenerTag, cursor == null ? 0 : cursor.getCount());
        return cursor;
    }

    /**
     * -1 means no header, the result for any cursor that is not a HeaderMergeCursor.
     */
    private int getHeaderPosition() {
        int i;
        Cursor cursor;
        cursor = getCursor();
        if(cursor instanceof HeaderMergeCursor)
            i = ((HeaderMergeCursor)cursor).getHeaderPosition();
        else
            i = -1;
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        int j = getHeaderPosition();
        // View type -1 is the list's ignore type, so the header view is not recycled as a normal
        // row.
        if(i == j)
            return -1;
        else
            return super.getItemViewType(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        int j = toCursorPosition(i);
        return super.getView(j, view, viewgroup);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled per row, which disables only the header.
        return false;
    }

    @Override
    public final boolean isEnabled(int i) {
        int j = getHeaderPosition();
        return i != j;
    }

    @Override
    public final int getCount() {
        int i = super.getCount();
        if(getHeaderPosition() != -1)
            return i + 1;
        else
            return i;
    }

    // The header row takes one list position, so rows after it shift back by one.
    private int toCursorPosition(int i) {
        // With the header at 2, positions 0 to 2 stay as they are and 3, 4 become cursor rows 2,
        // 3; with no header each position maps to itself.
        int j;
        j = getHeaderPosition();
        if(j == -1)
            j = i;
        else
        if(i <= j)
            j = i;
        else
            j = i - 1;
        return j;
    }

    @Override
    public final Object getItem(int i) {
        int j = toCursorPosition(i);
        return super.getItem(j);
    }

    @Override
    public final long getItemId(int i) {
        // The header reports id -1; other positions use the shifted cursor row's id.
        if(i == getHeaderPosition())
            return -1L;
        else
            return super.getItemId(toCursorPosition(i));
    }

    private Activity activity;
    private Context context;
    private EmailContent.Account account;
    private boolean exchangeMode;
    private String domain;
    private EmailDataSet galProvider;
    private int cachedCount;
    private int cachedPosition;
    /**
     * Package-visible so NotifyListenerTask can read it when it runs.
     */
    ResultListener listener;
    private int listenerTag;

    private static final String projection[] = {
        "_id", "title"
    };

}
