/*
 * Handles a tap in the recipient suggestion list of the compose screen. A tap on the search footer
 * starts a directory search with the text typed into the active recipient field, and a tap on a
 * contact row adds that address to the field. A row marked as a group is expanded through the
 * contacts provider: members with one address are added at once, and the addresses of members with
 * several are offered in a MultiChoiceDialog whose ContactPickDialogListener adds the chosen ones.
 * Every row tap ends by setting the layout state to -1.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.MultiChoiceDialog;
import com.zendato.email.lite.blue.view.MultiChoiceItem;
import com.zendato.email.lite.blue.view.RecipientItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ContactSuggestionClickListener implements AdapterView.OnItemClickListener {
    final MailMessageCompose compose;
    
    ContactSuggestionClickListener(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i_idx, long l_rowid)
    {     	
        int i_currentType;
        Cursor cursor;
        String s1;
        // Compares by identity against the footer view the compose screen keeps; the footer starts
        // a search instead of adding a recipient.
        if (view == compose.searchFooterView)
        {
            MailMessageCompose.setGalSearching(compose, true);
            // Field 0 is To, 1 Cc and 2 Bcc. Any other value marks the search as running but
            // prepares no filter.
            switch (compose.currentRecipientField)
            {
            case 0:
                compose.galAdapter.prepareFilter(compose.toAddressField.getInputText());
                break;                    
            case 1:
                compose.galAdapter.prepareFilter(compose.ccAddressField.getInputText());
                break;
            case 2:
                compose.galAdapter.prepareFilter(compose.bccAddressField.getInputText());
                break;
            default:
                break;
            }
        } else
        {
        
            // The target field is read once and reused for every address added below and for the
            // dialog listener, so all additions from this tap go to the same field.
            i_currentType = compose.currentRecipientField;            

            cursor = (Cursor)((ListAdapter)adapterview.getAdapter()).getItem(i_idx);        
            // Column 2 holds either the address or the marker text "Group:". For a group row,
            // column 0 holds the id matched against DATA1 below.
            s1 = cursor.getString(2);
            Cursor email_cursor = null;
            Cursor groupMemberList = null;
            if("Group:".equals(s1)) {
                try{
                    ContentResolver cr = compose.getContentResolver();
                    final Map<Long, ArrayList<EmailAddress>> contactMap = new HashMap<Long, ArrayList<EmailAddress>>();
                    String contactId = String.valueOf(cursor.getLong(0));
                    // Fetches the CONTACT_ID of every Data row whose DATA1 equals that id, which
                    // gives the member contacts; the outer finally closes this cursor.
                    groupMemberList = cr.query(ContactsContract.Data.CONTENT_URI,
                                                      new String[] {ContactsContract.Data.CONTACT_ID},
                                                      ContactsContract.Data.DATA1 + "=?",
                                                      new String[] {contactId},
                                                      null);
                    // A group with no matching rows adds nothing, but the layout state is still
                    // reset below.
                    if(groupMemberList.getCount() > 0){

                        // Builds the comma-separated id list for the IN clause; for example,
                        // member ids 12, 15 and 20 become "12,15,20". The first flag keeps a comma
                        // off the front.
                        StringBuffer list = new StringBuffer(); boolean first=true;
                        while(groupMemberList.moveToNext()){
                            if(first){                            first=false;}
                            else {                            list.append(",");}                            list.append(groupMemberList.getString(0));
                        }
                        try {
                            email_cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                                    new String[] {
                                                        ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                                                        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                                                        ContactsContract.CommonDataKinds.Email.ADDRESS,
                                                    },
                                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " IN (" + list.toString() +")", null, null);
                            while (email_cursor.moveToNext()) {
                                // Groups the addresses by contact, so a member with two email rows
                                // gets one list of two entries. The HashMap's iteration order
                                // decides the order in which members are handled.
                                Long ct_id = email_cursor.getLong(0);
                                ArrayList<EmailAddress> addrList;
                                if(contactMap.containsKey(ct_id)) {
                                    addrList = contactMap.get(ct_id);
                                } else {
                                    addrList = new ArrayList<EmailAddress>();
                                }
                                // EmailAddress takes the address first and the name second, the
                                // reverse of the projection order.
                                addrList.add(new EmailAddress(email_cursor.getString(2), email_cursor.getString(1)));
                                contactMap.put(ct_id,addrList);
                            }
                        }finally {
                            if(email_cursor != null) {
                                email_cursor.close();
                                email_cursor=null;
                            }
                        }
                        if(!contactMap.isEmpty()){
                            // Contacts with a single address are added directly, the rest are offered for selection
                            List<MultiChoiceItem> items = new ArrayList<MultiChoiceItem>();
                            Collection<ArrayList<EmailAddress>> aset = contactMap.values();
                            // For example, if member A has one address and member B has two, A is
                            // added at once and B's two addresses become two dialog items.
                            for(ArrayList<EmailAddress> adr : aset) {
                                if(adr.size()==1){
                                    EmailAddress adrl = adr.get(0);
                                    MailMessageCompose.addRecipientFromSearch(compose, i_currentType, adrl.getAddress(), adrl.getName());
                                } else {
                                    for(EmailAddress a : adr) {
                                        items.add(new RecipientItem(a.getName(), a.getAddress()));
                                    }
                                }
                            }
                            // The dialog opens only when at least one member had more than one
                            // address.
                            if(!items.isEmpty()){
                                Resources res = compose.getResources();
                                String title = res.getString(R.string.account_setup_basics_email_hint);
                                ContactPickDialogListener from_listener = new ContactPickDialogListener(this, i_currentType);
                                Dialog list_dlg = MultiChoiceDialog.create(compose, title, items, from_listener);
                                list_dlg.show();
                            }
                        }
                    }
                }catch (Exception gro_ex) {
                    if(DebugLog.logToFileEnabled) {
                        DebugLog.error("MailMessageCompose", "Exceptioin=["+gro_ex.getMessage()+"]", gro_ex);
                    }
                }finally {
                    if(groupMemberList != null) {
                        groupMemberList.close();
                    }
                }
            } else {
                // A plain row supplies the address from column 2 and the display name from column
                // 1.
                if (cursor != null)
                    MailMessageCompose.addRecipientFromSearch(compose, i_currentType, cursor.getString(2), cursor.getString(1));

            }
            // Runs after both group and plain rows, but not after a footer tap.
            MailMessageCompose.changeLayoutState(compose, -1);
        }
    }
}
