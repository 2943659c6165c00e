package com.zendato.email.lite.blue.activity.account;

import static com.zendato.email.lite.blue.activity.account.AccountTestSupport.ADDRESS;
import static com.zendato.email.lite.blue.activity.account.AccountTestSupport.PASSWORD;
import static com.zendato.email.lite.blue.activity.account.AccountTestSupport.findAccount;
import static com.zendato.email.lite.blue.activity.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.settings.AccountsSettingsItem;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.provider.AccountProvider;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The wizard's automatic path and the manual IMAP and POP3+SMTP setups against
 * GreenMail on 127.0.0.1, and a wrong password refused with the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {
    private GreenMail greenMail;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        greenMail = AccountTestSupport.startMail();
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /** The "localhost" provider of providers.xml points at GreenMail. */
    @Test
    public void automaticSetupCreatesAccountWhoseInboxSyncs() throws Exception {
        GreenMailUtil.sendTextEmail(ADDRESS, "bob@localhost", "Hello", "Hi Alice", ServerSetupTest.SMTP);
        Intent intent = new Intent(context, MailAccountSetupAccountActivity.class)
                .putExtra("com.zendato.email.SETUP_TYPE", 0)
                .putExtra("com.zendato.email.PROVIDER_ID", "localhost");
        MailAccountSetupAccountActivity activity = Robolectric.buildActivity(MailAccountSetupAccountActivity.class, intent).setup().get();
        MailAccountSetupAccountFragment fragment = (MailAccountSetupAccountFragment) activity.uiController.getTopFragment();
        fragment.userNameField.setText("Alice");
        fragment.emailField.setText(ADDRESS);
        fragment.passwordField.setText(PASSWORD);
        fragment.labelField.setText("Home");
        fragment.rightButton.performClick();

        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                EmailContent.Account account = findAccount(ADDRESS);
                return account != null && EmailDataSet.getInstance().findMailboxIdByType(account.id, 0) != -1;
            }
        });
        final EmailContent.Account account = findAccount(ADDRESS);
        final long inboxId = EmailDataSet.getInstance().findMailboxIdByType(account.id, 0);
        ControllerProvider.getController(context).checkInboxForMail(account);
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return EmailDataSet.getInstance().countMessagesInMailbox(inboxId) == 1;
            }
        });

        // Its options page opens and shows the colour row.
        final MailAccountSetupOptionAccountFragment options = MailAccountSetupOptionAccountFragment.newInstance(context, account, 1);
        AccountTestSupport.show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), options);
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return options.optionAdapter != null;
            }
        });
        int row = 0;
        while (!(options.optionList.getItemAtPosition(row) instanceof AccountsSettingsItem)) {
            row++;
        }
        options.optionList.setSelection(row);
        ShadowLooper.idleMainLooper();
        View colour = options.optionList.getChildAt(row - options.optionList.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, colour.findViewById(R.id.item_spinner_value_color).getVisibility());
    }

    @Test
    public void manualImapSetupPassesCheckAndSaves() throws Exception {
        MailAccountSetupAccountManualFragment fragment = manualSetup(AccountProvider.createImapAccount(ADDRESS, PASSWORD), "3143", PASSWORD);
        fragment.titleRightButton.performClick();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return findAccount(ADDRESS) != null;
            }
        });
        assertTrue(findAccount(ADDRESS).getStoreUri().startsWith("imap://"));
    }

    @Test
    public void manualPop3SetupPassesCheckAndSaves() throws Exception {
        MailAccountSetupAccountManualFragment fragment = manualSetup(AccountProvider.createPop3Account(ADDRESS, PASSWORD), "3110", PASSWORD);
        fragment.titleRightButton.performClick();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return findAccount(ADDRESS) != null;
            }
        });
        EmailContent.Account account = findAccount(ADDRESS);
        assertTrue(account.getStoreUri().startsWith("pop3://"));
        assertTrue(account.getSenderUri().startsWith("smtp://"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheCodesMessage() throws Exception {
        MailAccountSetupAccountManualFragment fragment = manualSetup(AccountProvider.createImapAccount(ADDRESS, PASSWORD), "3143", "wrong");
        fragment.titleRightButton.performClick();
        final String message = AccountProvider.getErrorMessage(context, null, 5);
        assertNotEquals(context.getString(R.string.account_setup_failed_dlg_server_message), message);
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return AccountTestSupport.dialogShows(message);
            }
        });
        assertNull(findAccount(ADDRESS));
        assertEquals(0, EmailDataSet.getInstance().getAccountCount());
    }

    /** The manual page for a new account, its servers turned to GreenMail without security. */
    private MailAccountSetupAccountManualFragment manualSetup(EmailContent.Account account, String incomingPort, String password) {
        account.senderName = "Alice";
        account.displayName = "Work";
        Intent intent = new Intent(context, MailAccountSetupAccountActivity.class)
                .putExtra("com.zendato.email.SETUP_TYPE", 1)
                .putExtra("com.zendato.email.ACCOUNT", account);
        MailAccountSetupAccountActivity activity = Robolectric.buildActivity(MailAccountSetupAccountActivity.class, intent).setup().get();
        MailAccountSetupAccountManualFragment fragment = (MailAccountSetupAccountManualFragment) activity.uiController.getTopFragment();
        fragment.incomingUsernameEdit.setText(ADDRESS);
        fragment.incomingPasswordEdit.setText(password);
        fragment.incomingServerEdit.setText("127.0.0.1");
        fragment.incomingPortEdit.setText(incomingPort);
        MailAccountSetupAccountManualFragment.setIncomingSecurityIndex(fragment, 0);
        fragment.outgoingUsernameEdit.setText(ADDRESS);
        fragment.outgoingPasswordEdit.setText(password);
        fragment.outgoingServerEdit.setText("127.0.0.1");
        fragment.outgoingPortEdit.setText("3025");
        MailAccountSetupAccountManualFragment.setOutgoingSecurityIndex(fragment, 0);
        return fragment;
    }
}
