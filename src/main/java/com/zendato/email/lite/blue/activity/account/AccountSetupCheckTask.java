/*
 * Checks manually entered mail server settings in the background before an account is created or
 * updated. The constructor reads the fragment's edit fields into an incoming store URI and an
 * outgoing sender URI. doInBackground tests the incoming server first and the outgoing server only
 * if that passed, returning -1 on success or an error code. onPostExecute then either hands the
 * account on (through a CreateAccountTask in create mode, or the fragment listener in update mode)
 * or shows an error dialog whose buttons are handled by listener classes that hold this task.
 * Values set during the background checks (trustCertificates, accountType and the fragment's
 * outgoingAuthType) are read afterwards on the UI thread.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.mail.ConnectionException;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.MailFailureException;
import com.zendato.email.lite.blue.mail.MailSender;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

import java.net.URI;
import java.net.URISyntaxException;

final class AccountSetupCheckTask extends
      AsyncTask<Void, Void, Integer>
{

   /**
    * Incoming store URI
    */
   private URI                                      incomingUri        = null;

   /**
    * Outgoing transport URI
    */
   private URI                                      outgoingUri        = null;

   /**
    * Set from RemoteStore.checkSettings() during the incoming check; on success it decides whether
    * the 0x232 account flag bits are set.
    */
   boolean                                          trustCertificates  = false;                // Default to the strict
                                                                                                // cert checking

   /**
    * Auth type compared against the one found by the outgoing check
    */
   private String                                   authMethod         = "AUTOMATIC";

   /**
    * 계정설정 타입
    */
   private int                                      accountType;

   /**
    * Fragment whose edit fields are read and whose account, outgoingAuthType and securityDialog
    * this task updates; the dialog listeners reach the fragment through this field.
    */
   final MailAccountSetupAccountManualFragment fragment;


   /**
    * Builds both URIs at construction time. Any failure, such as a URISyntaxException or a
    * NumberFormatException from a blank or non-numeric port, shows the server-failure dialog and
    * is rethrown, so no task object is returned.
    */
   @SuppressWarnings("synthetic-access")
   public AccountSetupCheckTask(final MailAccountSetupAccountManualFragment fragment) throws URISyntaxException
   {
      this.fragment = fragment;
      try {
         // Account setup account Check 를 위해서 setStoreUri() 설정
         {

            // The index of the chosen security option selects the scheme from the fragment's
            // scheme arrays.
            final int index = MailAccountSetupAccountManualFragment.getIncomingSecurityIndex(this.fragment);
            final String incomingUserName = this.fragment.incomingUsernameEdit.getText().toString().trim();
            // Only the password goes through Utility.encodeUserInfo; the user name is joined as
            // typed.
            final String incomingPassword = Utility.encodeUserInfo(this.fragment.incomingPasswordEdit.getText().toString().trim());
            final String incomingHost = this.fragment.incomingServerEdit.getText().toString().trim();
            final String incomingPort = this.fragment.incomingPortEdit.getText().toString().trim();

            final String scheme;
            String userInfo;
            String host;
            int port;
            String path;

            // protocolType 1 builds an IMAP URI and 0 builds a POP3 URI. Any other value leaves
            // incomingUri null, and checkIncomingSettings then ends in its generic catch with
            // result 0.
            switch (this.fragment.protocolType) {
               case 1: // IMAP

                  scheme = MailAccountSetupAccountManualFragment.imapSchemes[index];

                  userInfo = incomingUserName + ":" + incomingPassword;
                  host = incomingHost;
                  port = Integer.parseInt(incomingPort);

                  String imapPath = this.fragment.imapPathEdit.getText().toString().trim();
                  // A relative path such as INBOX becomes /INBOX; an empty path stays empty.
                  if ((imapPath.length() > 0) && !imapPath.startsWith("/")) {
                     imapPath = "/" + imapPath;
                  }

                  if (DebugLog.traceEnabled) {
                     DebugLog.info("MailAccountSetupAccountManualFragment",
                        "getStoreUri - [MAIL_PROTOCOL_IMAP] impServerPath=[" + imapPath + "]");
                  }


                  path = imapPath;

                  // The seven-argument URI constructor quotes illegal characters in the user info
                  // and path. It throws URISyntaxException if the result still cannot be parsed.
                  this.incomingUri = new URI(scheme, userInfo, host, port, path, null, null);
                  break;

               case 0: // POP3

                  scheme = MailAccountSetupAccountManualFragment.pop3Schemes[index];

                  userInfo = incomingUserName + ":" + incomingPassword;
                  host = incomingHost;
                  port = Integer.parseInt(incomingPort);
                  // POP3 URIs carry no path component.
                  path = null;

                  this.incomingUri = new URI(scheme, userInfo, host, port, path, null, null);
                  break;
            }
         }
         // Account setup account Check 를 위해서 setSenderUri() 설정
         {
            String scheme;
            String userInfo = null;
            String userName;
            String userPassword;

            String host;
            int port;

            // get outgoing data
            final int index = MailAccountSetupAccountManualFragment.getOutgoingSecurityIndex(this.fragment);
            userName = this.fragment.outgoingUsernameEdit.getText().toString().trim();
            userPassword = Utility.encodeUserInfo(this.fragment.outgoingPasswordEdit.getText().toString().trim());
            host = this.fragment.outgoingServerEdit.getText().toString().trim();
            port = Integer.parseInt(this.fragment.outgoingPortEdit.getText().toString().trim());

            // The outgoing side always takes its scheme from the SMTP array, whatever protocolType
            // is.
            scheme = MailAccountSetupAccountManualFragment.smtpSchemes[index];
            this.fragment.outgoingAuthType = this.fragment.outgoingAuthType;

            final boolean userPasswordEmpty = TextUtils.isEmpty(userPassword);
            final boolean userNameEmpty = TextUtils.isEmpty(userName);

            // User info stays null only when both the name and the encoded password are empty,
            // which gives a URI with no credentials. Otherwise it has three colon-separated parts,
            // for example u:p:AUTOMATIC on a first check.
            if (!(userPasswordEmpty && userNameEmpty)) {
               // build fully-qualified user info from U/N, delimiter, P/W
               userInfo = userName + ":" + userPassword + ":" + this.fragment.outgoingAuthType;
            }

            this.outgoingUri = new URI(scheme, userInfo, host, port, null, null, null);
         }
      } catch (Exception Ex) {
         DialogFactory.messageDialogFromResource(fragment.activity, R.string.account_setup_failed_dlg_server_message,
            4278190080L, null).show();
         // The catch also covers unchecked exceptions, so any construction error both shows the
         // dialog and propagates.
         throw Ex;
      }
   }


   /**
    * Runs the incoming check, then the outgoing check only if the incoming one returned -1. In
    * update mode it finally rejects an account label already in use with 7. Every other value is
    * an error code passed unchanged to onPostExecute.
    */
   @SuppressWarnings({"unused", "boxing"})
   @Override
   protected final Integer doInBackground(final Void... values)
   {
      int result;
      result = checkIncomingSettings(this.fragment.activity);

      // Returning null after a cancel skips the outgoing network check.
      if (isCancelled()) {
         return null;
      }

      // -1 means the settings were verified
      if (result == -1) {
         result = checkOutgoingSettings(this.fragment.activity);
         // An outgoing 5 is only logged here; onPostExecute later lets the user choose to continue
         // despite it.
         if (result == 5) {
            if (DebugLog.logToFileEnabled) {
               DebugLog.warn("MailAccountSetupAccountManualFragment", "MailAccountTask.doInBackground - "
                  + "[AUTHENTICATION_FAILED] Fail Auth, Make account exclude User name and Password");
            }
         }
         if (isCancelled()) {
            return null;
         }
         if (result == -1) {
            // The sender name, address and label are copied into the account only after both
            // servers passed.
            this.fragment.account.senderName = this.fragment.userNameEdit.getText().toString();
            this.fragment.account.emailAddress = this.fragment.userAddressEdit.getText().toString();
            this.fragment.account.displayName = this.fragment.userLabelEdit.getText().toString();

            // setupMode 1 is the update path. The name check receives the account's own id along
            // with the new label, and a taken name gives result 7.
            if (this.fragment.setupMode == 1) {
               if (this.fragment.providerRegistry.isAccountNameTakenByOther(this.fragment.account.id,
                  this.fragment.userLabelEdit.getText().toString())) {
                  result = 7;
               }
            }
         }
      }

      return result;
   }


   /**
    * Runs on the UI thread. It does nothing if the fragment is no longer added or the result is
    * null.
    */
   @SuppressWarnings("boxing")
   @Override
   protected final void onPostExecute(Integer taskResult)
   {
      if (!this.fragment.isAdded()) {
         return;
      }
      if (taskResult == null) {}
      else {
         try {
            // authMethod is always AUTOMATIC, so this branch runs whenever the fragment's auth
            // type is something else, for example after the outgoing check replaced AUTOMATIC with
            // a discovered type. The button label is updated, and everything after the last colon
            // of the sender user info is swapped for the current type: u:p:AUTOMATIC becomes u:p:
            // followed by the discovered type. The rebuilt URI is then saved on the account.
            if (!this.authMethod.equals(this.fragment.outgoingAuthType)) {
               this.fragment.outgoingAuthButton.setText(MailAccountSetupAccountManualFragment.getAuthLabel(
                  this.fragment,
                  this.fragment.outgoingAuthType));
               this.fragment.outgoingAuthType = this.fragment.outgoingAuthType;
               final String outgoingInfo = this.outgoingUri.getUserInfo();
               if (outgoingInfo != null) {
                  this.outgoingUri = new URI(this.outgoingUri.getScheme(),
                     outgoingInfo.substring(0, outgoingInfo.lastIndexOf(':') + 1) + this.fragment.outgoingAuthType,
                     this.outgoingUri.getHost(), this.outgoingUri.getPort(), this.outgoingUri.getPath(), null, null);
               }
               this.fragment.account.setSenderUri(this.outgoingUri.toString());
            }
         } catch (final Exception Ex) {
            // A failure while rebuilding the URI turns even a successful check into the generic
            // code 0, so the account is not passed on.
            taskResult = 0;
         }

         final int result = taskResult;

         switch (result) {
            case -1:
               // On success the 0x232 bits of the account flags are cleared, then set again only
               // if the incoming check reported trustCertificates, so an earlier value never
               // carries over.
               int flags = this.fragment.account.flags & ~0x232;

               if (this.trustCertificates) {
                  flags |= 0x232;
               }

               this.fragment.account.flags = flags;

               // setupMode 0 creates and saves the account in a CreateAccountTask; any other mode
               // hands the edited account straight to the fragment listener.
               if (this.fragment.setupMode == 0) {
                  new CreateAccountTask(this.fragment, this.fragment.account).execute();
               } else {
                  if (DebugLog.logToFileEnabled) {
                     DebugLog.info("MailAccountSetupAccountManualFragment", "MailAccountTask - "
                        + "mSetupAction=SETUP_ACCOUNT_ACTION_UPDATE, update Account");
                  }
                  if (this.fragment.listener != null) {
                     this.fragment.listener.onAccountResult(this.fragment.setupMode, this.fragment.account);
                  }
               }
               break;

            // Codes 8 and 13 get a settings error dialog. accountType, set by whichever check
            // failed, picks the incoming or outgoing title, and the provider helper turns the code
            // into the message.
            case 8:
            case 13:
               String checkFailedLabel = null;
               if (this.accountType == 0) {
                  checkFailedLabel = this.fragment.getString(R.string.account_settings_incoming_label);
               } else if (this.accountType == 1) {
                  checkFailedLabel = this.fragment.getString(R.string.account_settings_outgoing_label);
               }

               final String errMessage = this.fragment.providerHelper.getErrorMessage(this.fragment.activity,
                  this.fragment.account,
                  taskResult);

               DialogFactory.messageDialog(this.fragment.activity, checkFailedLabel, errMessage,
                  4278190080L, new SettingsErrorDismissListener(this)).show();
               break;

            default:
               try {
                  String authLabel = null;
                  if (this.accountType == 0) {
                     authLabel = this.fragment.getString(R.string.account_settings_incoming_label);
                  } else if (this.accountType == 1) {
                     authLabel = this.fragment.getString(R.string.account_settings_outgoing_label);
                  }

                  // An authentication failure (5) on the outgoing side need not stop setup: the
                  // dialog asks for confirmation, and AuthOngoingConfirmListener then performs the
                  // same success steps. Every other code, including 0, 7 and an incoming 5, only
                  // shows the provider's error message.
                  if (this.accountType == 1 &&
                     (taskResult == 5)) {
                     final String oAuthErrMessage = this.fragment.getResources()
                        .getString(R.string.account_setup_failed_dlg_auth_message_ongoing);

                     DialogFactory.messageDialog(this.fragment.activity, authLabel, oAuthErrMessage,
                        4278190335L,
                        new AuthOngoingConfirmListener(this)).show();
                  } else {
                     final String authErrMessage = this.fragment.providerHelper.getErrorMessage(this.fragment.activity,
                        this.fragment.account,
                        taskResult);
                     DialogFactory.messageDialog(this.fragment.activity, authLabel, authErrMessage,
                        4278190080L, new AuthErrorDismissListener(this)).show();
                  }

                  break;
               } catch (final Exception Ex) {
                  if (DebugLog.logToFileEnabled) {
                     DebugLog.error("MailAccountSetupAccountManualFragment", "Exception=[" + Ex.getMessage() + "]",
                        Ex);
                  }
               }
         }

         // Only a successful create leaves securityDialog open, because MailboxLoadListener
         // cancels it once mailbox loading reports back. Every other outcome cancels it here,
         // including the update path and the auth-confirm case.
         final boolean isOk = (this.fragment.setupMode == 0) &&
            (result == -1);

         if (!isOk && (this.fragment.securityDialog != null)) {
            this.fragment.securityDialog.cancel();
         }
      }
   }


   /**
    * Tests the incoming server with the account's store URI and maps the outcome to a code. The
    * codes are -1 for success, 11 for a ConnectionException, 5 for a MailFailureException, the
    * exception's own code for any other MailException, and 0 for anything else. On failure
    * accountType becomes 0, so onPostExecute titles the dialog as incoming.
    */
   private int checkIncomingSettings(final Context context)
   {
      int result;

      try {
         // The inner try maps ConnectionException to 11 before the outer handlers can treat it as
         // a general MailException or Exception.
         try {
            // The URI is stored on the account first because RemoteStore.getInstance reads the
            // account. It stays stored even when the check fails.
            this.fragment.account.setStoreUri(this.incomingUri.toString());

            // The boolean from checkSettings is kept as trustCertificates for the flag step in
            // onPostExecute.
            this.trustCertificates = RemoteStore.getInstance(context, this.fragment.account, null).checkSettings();
            result = -1;
         } catch (final ConnectionException Ex) {
            // a certificate that fails the check is refused: trusting all certificates is a scheme the user picks
            result = 11;
         }
      } catch (final MailFailureException Ex) {
         result = 5;
      } catch (final MailException Ex) {
         result = Ex.getErrorCode();
      } catch (final Exception Ex) {
         DebugLog.warn("MailAccountSetupAccountManualFragment", "MailAccountTask.doInBackground - "
            + "Exception=[" + Ex.getMessage() + "]");
         result = 0;
      }

      if (result != -1) {
         this.accountType = 0;
      }

      return result;
   }


   /**
    * Tests the outgoing server with the sender URI, using the same result codes as
    * checkIncomingSettings. On failure it sets accountType to 1 so the error dialog is titled as
    * outgoing.
    */
   private int checkOutgoingSettings(final Context context)
   {
      int result;

      try {
         try {
            this.fragment.account.setSenderUri(this.outgoingUri.toString());

            // With AUTOMATIC, the sender discovers an auth method and the result overwrites
            // fragment.outgoingAuthType, which onPostExecute then writes back into the sender URI.
            // With a fixed type, the check is a close, open, close cycle in which any exception
            // from open counts as the failure.
            if ("AUTOMATIC".equals(this.fragment.outgoingAuthType)) {
               final MailSender sender = MailSender.getInstance(context, this.fragment.account);
               this.fragment.outgoingAuthType = sender.discoverySenderAuthorize();
               result = -1;
            } else {
               final MailSender sender = MailSender.getInstance(context, this.fragment.account);
               sender.close();
               sender.open();
               sender.close();

               result = -1;
            }
         } catch (final ConnectionException Ex) {
            // a certificate that fails the check is refused: trusting all certificates is a scheme the user picks
            result = 11;
         }
      } catch (final MailFailureException Ex) {
         result = 5;
      } catch (final MailException Me) {
         result = Me.getErrorCode();
      } catch (final Exception Ex) {
         // Unlike the incoming check, this warning is written only when file logging is enabled.
         if (DebugLog.logToFileEnabled) {
            DebugLog.warn("MailAccountSetupAccountManualFragment", "MailAccountTask.doInBackground - "
               + "Exception=[" + Ex.getMessage() + "]");
         }
         result = 0;
      }

      if (result != -1) {
         this.accountType = 1;
      }

      return result;
   }
}
