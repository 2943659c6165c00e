package com.zendato.email.lite.blue.activity.account;

import static com.zendato.email.lite.blue.activity.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFileAttachExplore;
import com.zendato.email.lite.blue.activity.MailMessageCompose;
import com.zendato.email.lite.blue.activity.MailOptionResultActivity;
import com.zendato.email.lite.blue.activity.MailSignatureEditorFragment;
import com.zendato.email.lite.blue.activity.SignatureCallback2;
import com.zendato.email.lite.blue.activity.settings.OptionSettingsItem;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.pdf.trailer.Purchase;
import com.zendato.email.lite.blue.provider.AccountXmlFile;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.view.AliasItem;
import com.zendato.email.lite.blue.view.LabeledItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 22 to 26: account options, aliases, signature, export and import, delete. */
@RunWith(RobolectricTestRunner.class)
public class AccountOptionsTest {
    private GreenMail greenMail;
    private Application app;
    private EmailContent.Account account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        greenMail = AccountTestSupport.startMail();
        account = AccountTestSupport.savedImapAccount(app);
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /** The options page: mode 0 during setup (saved by its next button), 1 when editing (saved on leaving). */
    private MailAccountSetupOptionAccountFragment options(int mode) throws Exception {
        final MailAccountSetupOptionAccountFragment fragment = MailAccountSetupOptionAccountFragment.newInstance(app, account, mode);
        AccountTestSupport.show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                // The load task hands its rows to the list's adapter when it has built them all.
                return fragment.optionAdapter != null;
            }
        });
        return fragment;
    }

    private static void leave(MailAccountSetupOptionAccountFragment fragment) {
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    @Test
    public void checkFrequencyChangeIsStoredAndReschedules() throws Exception {
        MailAccountSetupOptionAccountFragment fragment = options(0);
        OptionSettingsItem item = (OptionSettingsItem) fragment.findOptionItem(1);
        LabeledItem choice = null;
        for (Object option : item.options) {
            int value = ((Integer) ((LabeledItem) option).value).intValue();
            if (value > 0 && value != item.selectedValue) {
                choice = (LabeledItem) option;
            }
        }
        new PollIntervalChangeListener(new OptionItemClickListener(fragment), item).onItemSelected(null, choice);
        fragment.getView().findViewById(R.id.btn_title_right).performClick();
        final int interval = ((Integer) choice.value).intValue();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return EmailContent.Account.restoreAccountWithId(account.id).syncInterval == interval;
            }
        });
        boolean rescheduled = false;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            rescheduled |= "com.zendato.email.intent.action.MAIL_SERVICE_RESCHEDULE".equals(started.getAction());
        }
        assertTrue(rescheduled);
    }

    @Test
    public void aliasIsCreatedAndOfferedAsSender() throws Exception {
        final MailAccountSetupOptionAliasFragment fragment = MailAccountSetupOptionAliasFragment.newInstance(app, "Alice", account.id);
        AccountTestSupport.show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
        MailAccountSetupOptionAliasFragment.moveToStep(fragment, 1);
        fragment.displayNameEdit.setText("Alice Team");
        fragment.aliasEdit.setText("team@localhost.localdomain");
        MailAccountSetupOptionAliasFragment.saveAlias(fragment);
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return fragment.aliases.size() == 1 && fragment.aliases.get(0).aliasId > 0;
            }
        });

        boolean offered = false;
        for (Object item : (List) field(compose(), "accountSuggestions")) {
            offered |= item instanceof AliasItem && "team@localhost.localdomain".equals(((AliasItem) item).emailAddress);
        }
        assertTrue(offered);
    }

    @Test
    public void savedSignatureAppearsInANewMessage() throws Exception {
        final MailAccountSetupOptionAccountFragment options = options(1);
        MailSignatureEditorFragment editor = MailSignatureEditorFragment.newInstance(app, "Alice", options.account.signature);
        // The editor hands its result to the options page, as the hosts' signature callbacks do.
        editor.setSignatureListener(new SignatureCallback2() {
            public void onCancel() {
            }

            public void onSaved(String signature) {
                options.setSignature(signature);
                leave(options);
            }
        });
        AccountTestSupport.show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), editor);
        ((EditText) editor.getView().findViewById(R.id.edit_html_text_editor)).setText("Best, Alice");
        editor.getView().findViewById(R.id.btn_title_right).performClick();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                String stored = EmailContent.Account.restoreAccountWithId(account.id).signature;
                return stored != null && stored.contains("Best, Alice");
            }
        });
        assertTrue(((String) field(compose(), "signatureHtml")).contains("Best, Alice"));
    }

    @Test
    public void paidEditorImportsAnHtmlSignatureFileAndSavesIt() throws Exception {
        // The test's own purchase record is the only licence.
        PolicyManager.getInstance().saveLicense(new Purchase("inapp", "{\"orderId\":\"GPA.0000-0000-0000-00000\","
                + "\"productId\":\"com_zendato_inomail_paid_product\"}", ""));
        Thread.sleep(5);
        try {
            MailAccountSetupOptionAccountFragment options = options(1);
            MailOptionResultActivity.startSignatureEditor(options.getActivity(), options, options.account.signature);
            ShadowActivity.IntentForResult editing = shadowOf(options.getActivity()).getNextStartedActivityForResult();
            MailOptionResultActivity host = Robolectric.buildActivity(MailOptionResultActivity.class, new Intent(editing.intent)).setup().get();
            View htmlTab = host.findViewById(R.id.btn_title_tab_right);
            assertEquals(View.VISIBLE, htmlTab.getVisibility());
            htmlTab.performClick();

            // A single-byte (windows-1252) file: the import must detect its charset.
            final String html = "<p>Mit freundlichen Gr\u00fc\u00dfen, J\u00fcrgen M\u00fcller \u2013 Stra\u00dfe</p>";
            FileOutputStream out = new FileOutputStream(new File(AttachmentProvider.getAppStorageDir(), "signature.html"));
            out.write(html.getBytes("windows-1252"));
            out.close();
            host.findViewById(R.id.btn_import_signature).performClick();
            ShadowActivity.IntentForResult picking = shadowOf(host).getNextStartedActivityForResult();
            MailFileAttachExplore explore = Robolectric.buildActivity(MailFileAttachExplore.class, picking.intent).setup().get();
            AccountTestSupport.pickFile(explore, "signature.html");
            shadowOf(host).receiveResult(picking.intent, shadowOf(explore).getResultCode(), shadowOf(explore).getResultIntent());
            assertEquals(html, ((EditText) host.findViewById(R.id.edit_html_code_editor)).getText().toString());

            host.findViewById(R.id.btn_title_right).performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the save runs 300 ms after the tap
            shadowOf(options.getActivity()).receiveResult(editing.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
            leave(options);
            waitFor(new AccountTestSupport.Condition() {
                public boolean met() {
                    return (MessageConverter.getSignatureTag() + html).equals(EmailContent.Account.restoreAccountWithId(account.id).signature);
                }
            });
        } finally {
            AccountTestSupport.dropLicence();
        }
    }

    @Test
    public void exportThenImportGivesTheSameSettings() throws Exception {
        final AccountExportTask export = new AccountExportTask(options(1), (byte) 0);
        export.execute();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return export.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        File dir = AccountXmlFile.getAccountsDir();
        assertEquals(1, dir.listFiles().length);
        EmailContent.Account imported = AccountXmlFile.importAccount(dir.listFiles()[0].getAbsolutePath());
        assertEquals(account.emailAddress, imported.emailAddress);
        assertEquals(account.displayName, imported.displayName);
        for (String[] uris : new String[][] { { account.getStoreUri(), imported.getStoreUri() }, { account.getSenderUri(), imported.getSenderUri() } }) {
            Uri original = Uri.parse(uris[0]);
            Uri copy = Uri.parse(uris[1]);
            assertEquals(original.getScheme(), copy.getScheme());
            assertEquals(original.getHost(), copy.getHost());
            assertEquals(original.getPort(), copy.getPort());
        }
    }

    @Test
    public void deleteRemovesTheAccountAndItsData() throws Exception {
        ControllerProvider.getController(app).getOrCreateMailbox(account.id, 0);
        assertTrue(EmailDataSet.getInstance().hasMailboxes(account.id));
        new AccountDeleteTask(options(1), (byte) 0).execute();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return EmailContent.Account.restoreAccountWithId(account.id) == null;
            }
        });
        assertFalse(EmailDataSet.getInstance().hasMailboxes(account.id));
    }

    /** A new message from the account, as the composer opens it from a screen of the app. */
    private MailMessageCompose compose() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MailMessageCompose.startComposeForAccount(host, account.id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(MailMessageCompose.class, intent).setup().get();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
