package com.zendato.email.lite.blue.activity.account;

import static com.zendato.email.lite.blue.activity.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.icegreen.greenmail.util.GreenMail;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFileAttachExplore;
import com.zendato.email.lite.blue.activity.MailTutorialFragment;
import com.zendato.email.lite.blue.provider.AccountInfo;
import com.zendato.email.lite.blue.provider.AccountXmlFile;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * On first run the wizard shows the three tutorial pages; the last page's button
 * leaves them for the provider list of providers.xml, then "other" and "import"; also the import from that list.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWizardTest {

    /** Each test starts as a fresh install: no settings cached from an earlier test. */
    @Before
    public void setUp() throws Exception {
        Field settings = AppSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    @Test
    public void tutorialLeadsToTheProviderList() throws Exception {
        final MailAccountSetupWizardActivity activity = Robolectric.buildActivity(MailAccountSetupWizardActivity.class).setup().get();
        assertTrue(activity.layoutController.getTopFragment() instanceof MailTutorialFragment);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_start_app);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return activity.layoutController.getTopFragment() instanceof MailAccountSetupWizardFragment;
            }
        });

        // The list's adapter wraps the provider list between an empty header and footer cell.
        ListAdapter providers = ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.wizard_list)).getAdapter()).getWrappedAdapter();
        assertEquals("Gmail", ((AccountInfo) providers.getItem(0)).label);
        assertEquals("com.zendato.eggmail.Manual", ((AccountInfo) providers.getItem(providers.getCount() - 2)).providerId);
        assertEquals("com.zendato.eggmail.Import", ((AccountInfo) providers.getItem(providers.getCount() - 1)).providerId);

        // The tutorial was shown once: the next wizard opens on the provider list.
        MailAccountSetupWizardActivity again = Robolectric.buildActivity(MailAccountSetupWizardActivity.class).setup().get();
        assertTrue(again.layoutController.getTopFragment() instanceof MailAccountSetupWizardFragment);
    }

    /** The list's "import" entry picks an exported XML file and opens the manual page filled from it, which saves. */
    @Test
    public void importEntryOpensTheExportedAccountForSetup() throws Exception {
        GreenMail greenMail = AccountTestSupport.startMail();
        try {
            AccountXmlFile.exportAccount(AccountTestSupport.savedImapAccount(RuntimeEnvironment.getApplication()));
            MailAccountSetupWizardActivity wizard = Robolectric.buildActivity(MailAccountSetupWizardActivity.class).setup().get();
            wizard.layoutController.popFragment(0, 0); // leaves the first start's tutorial, as its start button does
            ListView list = (ListView) wizard.findViewById(R.id.wizard_list);
            int last = list.getCount() - 2; // the import entry, above the footer cell
            list.performItemClick(null, last, last);
            ShadowActivity.IntentForResult picking = shadowOf(wizard).getNextStartedActivityForResult();
            MailFileAttachExplore explore = Robolectric.buildActivity(MailFileAttachExplore.class, picking.intent).setup().get();
            AccountTestSupport.pickFile(explore, "Alice.xml");
            shadowOf(wizard).receiveResult(picking.intent, shadowOf(explore).getResultCode(), shadowOf(explore).getResultIntent());

            Intent setup = shadowOf(wizard).getNextStartedActivity();
            MailAccountSetupAccountActivity activity = Robolectric.buildActivity(MailAccountSetupAccountActivity.class, setup).setup().get();
            MailAccountSetupAccountManualFragment manual = (MailAccountSetupAccountManualFragment) activity.uiController.getTopFragment();
            assertEquals("127.0.0.1:3143", manual.incomingServerEdit.getText() + ":" + manual.incomingPortEdit.getText());
            // The file holds no password; the page asks for the logins and passwords.
            manual.incomingUsernameEdit.setText(AccountTestSupport.ADDRESS);
            manual.incomingPasswordEdit.setText(AccountTestSupport.PASSWORD);
            manual.outgoingUsernameEdit.setText(AccountTestSupport.ADDRESS);
            manual.outgoingPasswordEdit.setText(AccountTestSupport.PASSWORD);
            assertTrue(manual.titleRightButton.isEnabled());
            manual.titleRightButton.performClick();
            waitFor(new AccountTestSupport.Condition() {
                public boolean met() {
                    return EmailDataSet.getInstance().getAccountCount() == 2;
                }
            });
        } finally {
            greenMail.stop();
        }
    }
}
