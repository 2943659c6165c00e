/*
 * Handles the two events of an EditTextAddress field on the compose screen: its picker button and
 * a tap on an address. The picker path focuses the matching recipient field and opens the contacts
 * email picker with request code 4, 5 or 6 for To, Cc and Bcc. The tap path looks the address up
 * in contacts and either shows the contact card or asks, through AddContactDialogListener, whether
 * to add it. An exception on the tap path builds a text report and offers to send it through
 * ErrorReportDialogListener.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.AddressListener;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.EditTextAddress;

final class AddressFieldListener implements AddressListener{
	/**
	 * Owning compose activity; the dialog listeners created here reach it through this field.
	 */
	final MailMessageCompose compose;
	AddressFieldListener(MailMessageCompose composePointer) {
		compose = composePointer;
	}

	@Override
	public final void onEditorChanged(EditTextAddress pEditEmail) { //오른쪽에 있는 버튼을 누를때 호출된다.
		try {
			// A field whose id is none of the three recipient ids falls through and nothing
			// happens.
			switch(pEditEmail.getId()) {
			case R.id.edit_mail_to:
			{
				compose.toAddressField.requestFocus();
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
		        // The pick result returns to the compose activity tagged with 4; Cc uses 5 and Bcc
		        // 6, which is how the result is matched to a field.
		        compose.startActivityForResult(intent, 4);
				break;
			}
			case R.id.edit_mail_cc:
			{
				compose.ccAddressField.requestFocus();
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
		        compose.startActivityForResult(intent, 5);
				break;
			}
			case R.id.edit_mail_bcc:
			{
				compose.bccAddressField.requestFocus();
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
		        compose.startActivityForResult(intent, 6);
				break;
			}
			}
		 } catch(Exception e) {
			 // Any exception from starting the picker, such as no app handling the pick, is
			 // swallowed and logged only when file logging is on.
			 if (DebugLog.logToFileEnabled) {
					DebugLog.error("MailMessageCompose", "mOnClickAddRecipientListener.onClick - Exception=[" + e.getMessage() + "]", e);
				}
		 }
		
	}
	
	@Override
	public final void onAddressSelected(View pView, final String pEmail, final String pName) {
		try {
			// The email filter URI matches data rows by address; getContactLookupUri yields null
			// when no contact holds it, which selects the add-contact prompt below.
			Uri lookupUri = ContactsContract.Data.getContactLookupUri(compose.getContentResolver(),
					Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(pEmail)));
            if(lookupUri != null) {
                ContactsContract.QuickContact.showQuickContact(compose, pView, lookupUri, ContactsContract.QuickContact.MODE_LARGE, null);
            }
            else {
                DialogFactory.messageDialog(
                        compose,
                        null,
                        compose.getString(R.string.message_view_contact_adding_question, pName, "<" + pEmail.trim() + ">"),
                        0xFF0000FFL,
                        new AddContactDialogListener(this, pName, pEmail)).show();
            }

		 } catch(Exception ex) {
			 if(DebugLog.logToFileEnabled) {
				 DebugLog.error("MailMessageCompose", "saveMessageToSend - mSaveMessageTask.doInBackground, Exception=["+ex.getMessage()+"]", ex);
			 }
			 
			 //예외 정보를 개발자에게 리포트할 것인지를 묻는 창
			 StackTraceElement[] exs=ex.getStackTrace();
			 // The report holds the exception message, then one stack frame per line, then the
			 // device model, an app version tag and the SDK level, each on its own line.
			 StringBuffer buf=new StringBuffer(TextUtils.isEmpty(ex.getMessage())?"":ex.getMessage());
			 for(StackTraceElement e:exs) {
				 buf.append("\n");
				 buf.append(TextUtils.isEmpty(e.toString())?"":e.toString());
			 }
			 buf.append("\n");
			 buf.append("Model : "+Build.MODEL);
			 buf.append("\n");
			 buf.append("AppVersion : InApp_14195");
			 buf.append("\n");
			 buf.append("SDK Version : "+Build.VERSION.SDK_INT);

             // Nothing is sent unless the user confirms here; ErrorReportDialogListener carries
             // the finished text.
             DialogFactory.messageDialog(
     				compose,
     				null,
     				"During send message, Exception is occurred. Do you want to send error message to developer.",
     				0xFF0000FFL,
     				new ErrorReportDialogListener(this, buf.toString())).show();
		 }
		
	}
}
