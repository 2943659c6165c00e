package com.zendato.email.lite.blue.activity.account;

import static com.zendato.email.lite.blue.activity.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailTutorialFragment;
import com.zendato.email.lite.blue.provider.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 34 and 20: on first run the wizard shows the three tutorial pages; the last page's button
 * leaves them for the provider list of providers.xml, then "other" and "import".
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWizardTest {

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
    }
}
