/*
 * Drives the account options screens end to end under Robolectric against a local GreenMail
 * server. Each test opens a real fragment or activity, taps its widgets, then polls the stored
 * account, alias or mailbox rows until the background work lands. setUp starts GreenMail and saves
 * an IMAP account before every test, and tearDown stops the server, so each test sees one fresh
 * account. Pages started for a result are built as separate MailOptionResultActivity instances
 * from the captured intent, and their results are handed back by hand, because Robolectric does
 * not pass results between activities on its own. Helpers find list rows by actionId, read private
 * composer fields by reflection and list server folders into the app's database.
 */
package com.zendato.email.lite.blue.activity.account;

import static com.zendato.email.lite.blue.activity.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFileAttachExplore;
import com.zendato.email.lite.blue.activity.MailMessageCompose;
import com.zendato.email.lite.blue.activity.MailOptionResultActivity;
import com.zendato.email.lite.blue.activity.MailSignatureEditorFragment;
import com.zendato.email.lite.blue.activity.SignatureCallback2;
import com.zendato.email.lite.blue.activity.settings.OptionSettingsItem;
import com.zendato.email.lite.blue.activity.settings.SettingsItem;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.pdf.trailer.Purchase;
import com.zendato.email.lite.blue.provider.AccountProvider;
import com.zendato.email.lite.blue.provider.AccountXmlFile;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.view.AliasItem;
import com.zendato.email.lite.blue.view.LabeledItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Server settings edited, account options, aliases, signature, export and import, delete. */
@RunWith(RobolectricTestRunner.class)
public class AccountOptionsTest {
    /**
     * The SSL test reassigns this field to its own servers, so tearDown stops whichever server the
     * test left running.
     */
    private GreenMail greenMail;
    private Application app;
    private EmailContent.Account account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        greenMail = AccountTestSupport.startMail();
        // Saved before each test, so account.id names a stored row that the pages load and that
        // the checks reread.
        account = AccountTestSupport.savedImapAccount(app);
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /** The options page: mode 0 during setup (saved by its next button), 1 when editing (saved on leaving). */
    private MailAccountSetupOptionAccountFragment options(int mode) throws Exception {
        final MailAccountSetupOptionAccountFragment fragment = MailAccountSetupOptionAccountFragment.newInstance(app, account, mode);
        // show attaches the fragment to a freshly set-up host activity; the rows load
        // asynchronously, hence the wait below.
        AccountTestSupport.show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                // The load task hands its rows to the list's adapter when it has built them all.
                return fragment.optionAdapter != null;
            }
        });
        // Returned only after optionAdapter is set, so callers can look up rows by position or
        // actionId straight away.
        return fragment;
    }

    private static void leave(MailAccountSetupOptionAccountFragment fragment) {
        // commitNow removes the fragment synchronously, so in mode 1 its save on leaving has
        // already started before the caller begins polling the database.
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    @Test
    public void checkFrequencyChangeIsStoredAndReschedules() throws Exception {
        // Mode 0: the change is stored only by the title bar's right button tapped below, not by
        // leaving the page.
        MailAccountSetupOptionAccountFragment fragment = options(0);
        OptionSettingsItem item = (OptionSettingsItem) fragment.findOptionItem(1);
        LabeledItem choice = null;
        // Keeps the last positive interval that differs from the current one, so the stored value
        // must change for the wait to pass; e.g. options 0, 15 and 30 with 15 selected yield 30.
        for (Object option : item.options) {
            int value = ((Integer) ((LabeledItem) option).value).intValue();
            if (value > 0 && value != item.selectedValue) {
                choice = (LabeledItem) option;
            }
        }
        // Calls the selection listener directly with a null view, so the item takes the new
        // interval just as a real pick would set it.
        new PollIntervalChangeListener(new OptionItemClickListener(fragment), item).onItemSelected(null, choice);
        fragment.getView().findViewById(R.id.btn_title_right).performClick();
        final int interval = ((Integer) choice.value).intValue();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return EmailContent.Account.restoreAccountWithId(account.id).syncInterval == interval;
            }
        });
        boolean rescheduled = false;
        // Drains every service intent the app started, because the reschedule request need not be
        // the first or the last one in the queue.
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
        // The wait ends only when the list holds exactly one alias with a positive aliasId, so the
        // entry must carry a stored id and not just the typed values.
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return fragment.aliases.size() == 1 && fragment.aliases.get(0).aliasId > 0;
            }
        });

        boolean offered = false;
        // accountSuggestions is private in the composer, so it is read by reflection; only
        // AliasItem entries with the new address count.
        for (Object item : (List) field(compose(), "accountSuggestions")) {
            offered |= item instanceof AliasItem && "team@localhost.localdomain".equals(((AliasItem) item).emailAddress);
        }
        assertTrue(offered);
    }

    @Test
    public void savedSignatureAppearsInANewMessage() throws Exception {
        // Mode 1, so the leave call in onSaved makes the options page store the new signature.
        final MailAccountSetupOptionAccountFragment options = options(1);
        MailSignatureEditorFragment editor = MailSignatureEditorFragment.newInstance(app, "Alice", options.account.signature);
        // The editor hands its result to the options page, as the hosts' signature callbacks do.
        editor.setSignatureListener(new SignatureCallback2() {
            public void onCancel() {
            }

            // Runs when the editor saves: the text goes into the options page's account, and
            // removing the page then stores it.
            public void onSaved(String signature) {
                options.setSignature(signature);
                leave(options);
            }
        });
        AccountTestSupport.show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), editor);
        ((EditText) editor.getView().findViewById(R.id.edit_html_text_editor)).setText("Best, Alice");
        // Tapping save makes the editor call onSaved with the edited content.
        editor.getView().findViewById(R.id.btn_title_right).performClick();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                String stored = EmailContent.Account.restoreAccountWithId(account.id).signature;
                // contains and not equals, since the stored value may carry markup around the
                // typed text.
                return stored != null && stored.contains("Best, Alice");
            }
        });
        // A new message from the account must preload the saved signature, read from the
        // composer's private signatureHtml field.
        assertTrue(((String) field(compose(), "signatureHtml")).contains("Best, Alice"));
    }

    @Test
    public void paidEditorImportsAnHtmlSignatureFileAndSavesIt() throws Exception {
        // The test's own purchase record is the only licence.
        PolicyManager.getInstance().saveLicense(new Purchase("inapp", "{\"orderId\":\"GPA.0000-0000-0000-00000\","
                + "\"productId\":\"com_zendato_inomail_paid_product\"}", ""));
        Thread.sleep(5);
        // The finally block drops the licence even when an assertion fails, so later tests start
        // without it.
        try {
            MailAccountSetupOptionAccountFragment options = options(1);
            // Starts the editor for a result; the intent is captured below and replayed in a
            // separate host activity.
            MailOptionResultActivity.startSignatureEditor(options.getActivity(), options, options.account.signature);
            ShadowActivity.IntentForResult editing = shadowOf(options.getActivity()).getNextStartedActivityForResult();
            MailOptionResultActivity host = Robolectric.buildActivity(MailOptionResultActivity.class, new Intent(editing.intent)).setup().get();
            View htmlTab = host.findViewById(R.id.btn_title_tab_right);
            // The HTML tab must be visible under the licence saved above before it is tapped.
            assertEquals(View.VISIBLE, htmlTab.getVisibility());
            htmlTab.performClick();

            // A single-byte (windows-1252) file: the import must detect its charset.
            final String html = "<p>Mit freundlichen Gr\u00fc\u00dfen, J\u00fcrgen M\u00fcller \u2013 Stra\u00dfe</p>";
            // The file is written to the app's storage directory, where the file picker below
            // chooses it by name.
            FileOutputStream out = new FileOutputStream(new File(AttachmentProvider.getAppStorageDir(), "signature.html"));
            // In windows-1252 each umlaut, the sharp s and the dash take one byte each, so
            // decoding the file as UTF-8 would break the equality check below.
            out.write(html.getBytes("windows-1252"));
            out.close();
            host.findViewById(R.id.btn_import_signature).performClick();
            ShadowActivity.IntentForResult picking = shadowOf(host).getNextStartedActivityForResult();
            // The picker activity built from the captured intent chooses the file, and its result
            // is delivered back to the editor host by hand.
            MailFileAttachExplore explore = Robolectric.buildActivity(MailFileAttachExplore.class, picking.intent).setup().get();
            AccountTestSupport.pickFile(explore, "signature.html");
            shadowOf(host).receiveResult(picking.intent, shadowOf(explore).getResultCode(), shadowOf(explore).getResultIntent());
            // The code editor must hold the exact original text, which shows the charset was
            // detected on import.
            assertEquals(html, ((EditText) host.findViewById(R.id.edit_html_code_editor)).getText().toString());

            host.findViewById(R.id.btn_title_right).performClick();
            // Runs the main looper past the delay so the host has set its result before it is
            // forwarded.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the save runs 300 ms after the tap
            // Forwards the editor's result to the options page's activity, and leave then stores
            // the signature.
            shadowOf(options.getActivity()).receiveResult(editing.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
            leave(options);
            waitFor(new AccountTestSupport.Condition() {
                public boolean met() {
                    // The stored signature must equal the signature tag followed by the unchanged
                    // HTML.
                    return (MessageConverter.getSignatureTag() + html).equals(EmailContent.Account.restoreAccountWithId(account.id).signature);
                }
            });
        } finally {
            AccountTestSupport.dropLicence();
        }
    }

    @Test
    public void exportThenImportGivesTheSameSettings() throws Exception {
        // Runs the export task directly for the account loaded by an options page in mode 1.
        final AccountExportTask export = new AccountExportTask(options(1), (byte) 0);
        export.execute();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                // The task runs in the background, so its status is polled until FINISHED before
                // the directory is read.
                return export.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        File dir = AccountXmlFile.getAccountsDir();
        // Exactly one file is expected, so the import below reads the one the export just wrote.
        assertEquals(1, dir.listFiles().length);
        EmailContent.Account imported = AccountXmlFile.importAccount(dir.listFiles()[0].getAbsolutePath());
        assertEquals(account.emailAddress, imported.emailAddress);
        assertEquals(account.displayName, imported.displayName);
        // Compares scheme, host and port of both the store URI and the sender URI; user info is
        // not compared here.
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
        // Creates a mailbox so the account has data for the delete to remove, and the assert
        // confirms it exists first.
        ControllerProvider.getController(app).getOrCreateMailbox(account.id, 0);
        assertTrue(EmailDataSet.getInstance().hasMailboxes(account.id));
        // The options page's delete button, below its rows, asks first; the dialog's first button answers yes.
        MailAccountSetupOptionAccountFragment options = options(1);
        // Scrolls to the last row and idles the looper so the list lays out the delete button
        // below its rows before it is clicked.
        options.optionList.setSelection(options.optionList.getCount() - 1);
        ShadowLooper.idleMainLooper();
        options.getView().findViewById(R.id.btn_account_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        // Deletion runs in the background; the account row is polled until it is gone, and then
        // its mailboxes must be gone too.
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return EmailContent.Account.restoreAccountWithId(account.id) == null;
            }
        });
        assertFalse(EmailDataSet.getInstance().hasMailboxes(account.id));
    }

    /** The saved account's servers are edited to SSL on GreenMail's SSL ports, checked and saved trusting all certificates as chosen. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL server sockets need the JDK's provider
    public void serverSettingsEditedToSslPassTheCheckAndAreSavedTrustingAll() throws Exception {
        // Stops the plain server from setUp and starts IMAPS and SMTPS copies; copying keeps the
        // shared ServerSetupTest constants unchanged while the startup timeout is raised.
        greenMail.stop();
        ServerSetup[] ssl = { ServerSetupTest.IMAPS.createCopy(), ServerSetupTest.SMTPS.createCopy() };
        for (ServerSetup setup : ssl) {
            setup.setServerStartupTimeout(20000);
        }
        greenMail = new GreenMail(ssl);
        greenMail.start();
        // The new server has no users, so the account's login is registered again, with the
        // address as the login.
        greenMail.setUser(AccountTestSupport.ADDRESS, AccountTestSupport.ADDRESS, AccountTestSupport.PASSWORD);
        MailAccountSetupOptionAccountFragment options = options(1);
        // tapRow captures the started intent and host builds the page; the cast requires its first
        // fragment to be the manual server settings fragment.
        ShadowActivity.IntentForResult editing = tapRow(options, 0);
        final MailOptionResultActivity host = host(editing);
        MailAccountSetupAccountManualFragment manual = (MailAccountSetupAccountManualFragment) host.getSupportFragmentManager().getFragments().get(0);
        // The logins show as typed.
        assertEquals(AccountTestSupport.ADDRESS, manual.incomingUsernameEdit.getText().toString());
        assertEquals(AccountTestSupport.ADDRESS, manual.outgoingUsernameEdit.getText().toString());
        // SSL trusting all certificates in, plain SSL out: GreenMail's certificate fails the outgoing check, nothing turns to trusting all.
        manual.incomingSecureButton.performClick();
        AccountTestSupport.choose(2);
        // 3993 and 3465 are GreenMail's IMAPS and SMTPS test ports, matching the servers started
        // above.
        manual.incomingPortEdit.setText("3993");
        manual.outgoingSecureButton.performClick();
        AccountTestSupport.choose(1);
        manual.outgoingPortEdit.setText("3465");
        manual.titleRightButton.performClick();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                // Waits for the error dialog whose message AccountProvider gives for the code used
                // here, then checks that the dialog names the outgoing side.
                return AccountTestSupport.dialogShows(AccountProvider.getErrorMessage(host, null, 11));
            }
        });
        assertTrue(AccountTestSupport.dialogShows(host.getString(R.string.account_settings_outgoing_label)));
        // The rejected outgoing setting stays plain SSL, which shows the failed check did not
        // switch it to trusting all certificates.
        assertEquals("smtp+ssl+", Uri.parse(manual.account.getSenderUri()).getScheme());
        // Dismisses the error dialog with its first button before the outgoing security is changed
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        // The option that accepts all certificates passes out too.
        manual.outgoingSecureButton.performClick();
        AccountTestSupport.choose(2);
        manual.outgoingPortEdit.setText("3465");
        manual.titleRightButton.performClick();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                // The host reports RESULT_OK once its check has passed.
                return shadowOf(host).getResultCode() == Activity.RESULT_OK;
            }
        });
        // Forwards the result so the options page stores the edited account; the saved row is then
        // reread.
        returnResult(options, editing, host);
        EmailContent.Account saved = EmailContent.Account.restoreAccountWithId(account.id);
        // Scheme and port are checked as one string, e.g. "imap+ssl+trustallcerts:3993".
        assertEquals("imap+ssl+trustallcerts:3993", Uri.parse(saved.getStoreUri()).getScheme() + ":" + Uri.parse(saved.getStoreUri()).getPort());
        assertEquals("smtp+ssl+trustallcerts:3465", Uri.parse(saved.getSenderUri()).getScheme() + ":" + Uri.parse(saved.getSenderUri()).getPort());
        // The user info is the address and the password joined by a colon, so the login survives
        // the edit.
        assertEquals(AccountTestSupport.ADDRESS + ":" + AccountTestSupport.PASSWORD, Uri.parse(saved.getStoreUri()).getUserInfo());
    }

    /** A folder listed from the server becomes the Sent folder. */
    @Test
    public void sentFolderIsPickedFromTheServersFolders() throws Exception {
        // The folder is created and listed before the page opens, so the picker's list can offer
        // it.
        final long outbound = listServerFolder("Outbound");
        MailAccountSetupOptionAccountFragment options = options(1);
        ShadowActivity.IntentForResult picking = tapRow(options, 4);
        MailOptionResultActivity host = host(picking);
        final MailAccountSetupChangeFolderFragment picker = (MailAccountSetupChangeFolderFragment) host.getSupportFragmentManager().getFragments().get(0);
        // The folder list loads asynchronously, so the test waits for folderAdapter before reading
        // rows.
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return picker.folderAdapter != null;
            }
        });
        // Clicks the row whose FolderItem id matches the new mailbox; if none matches, nothing is
        // clicked and the final assert fails.
        for (int i = 0; i < picker.folderAdapter.getCount(); i++) {
            if (((FolderItem) picker.folderAdapter.getItem(i)).id == outbound) {
                picker.folderList.performItemClick(null, i, i);
            }
        }
        // The picker saves on the title bar's right button, and its result is then forwarded to
        // the options page.
        picker.getView().findViewById(R.id.btn_title_right).performClick();
        returnResult(options, picking, host);
        // The type-1 mailbox lookup for the account must now return the folder picked above.
        assertEquals(outbound, Mailbox.findMailboxIdByType(account.id, 1));
    }

    /** The default account row makes the account the one the app opens by default, and the only default. */
    @Test
    public void defaultRowMakesTheAccountTheDefault() throws Exception {
        // A second account is already the default, so the test also proves that the old default is
        // cleared.
        EmailContent.Account other = new EmailContent.Account();
        other.isDefault = true;
        other.save(app);
        MailAccountSetupOptionAccountFragment options = options(1);
        ListView list = options.optionList;
        // Scrolls to the row so its view exists; getChildAt takes an index among visible children,
        // e.g. position 15 with first visible position 9 gives child 6.
        int position = position(list, 13);
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        ((ToggleButton) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.item_checkbox)).performClick();
        // Mode 1, so removing the page stores the toggled choice.
        leave(options);
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return EmailDataSet.getInstance().getDefaultAccountId() == account.id;
            }
        });
        // The other account must no longer be flagged, so only one account is the default.
        assertFalse(EmailContent.Account.restoreAccountWithId(other.id).isDefault);
    }

    /** An alias is opened from the list, edited, then deleted. */
    @Test
    public void aliasIsEditedThenDeleted() throws Exception {
        EmailContent.EmailAlias alias = new EmailContent.EmailAlias();
        alias.displayName = "Team";
        alias.emailAddress = "team@localhost.localdomain";
        alias.accountKey = account.id;
        // Stored straight to the database before the page opens, so the page's list loads it as
        // its first row.
        alias.save(app);
        final MailAccountSetupOptionAliasFragment fragment = MailAccountSetupOptionAliasFragment.newInstance(app, "Alice", account.id);
        AccountTestSupport.show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
        fragment.aliasList.performItemClick(null, 0, 0);
        fragment.displayNameEdit.setText("Sales");
        // Saves the edited name; the reread row is polled because the save is asynchronous.
        fragment.getView().findViewById(R.id.btn_title_right).performClick();
        final long id = alias.id;
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return "Sales".equals(EmailContent.EmailAlias.restoreById(id).displayName);
            }
        });
        // Reopens the same alias to delete it; the wait checks both the database row and the
        // page's in-memory list.
        fragment.aliasList.performItemClick(null, 0, 0);
        fragment.getView().findViewById(R.id.btn_alias_delete).performClick();
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                return EmailContent.EmailAlias.restoreById(id) == null && fragment.aliases.isEmpty();
            }
        });
    }

    /** Creates a folder on GreenMail and lists the server's folders into the app; returns the folder's mailbox id. */
    private long listServerFolder(final String name) throws Exception {
        // Creates the folder on the server for the user registered by the support class.
        greenMail.getManagers().getImapHostManager().createMailbox(greenMail.getUserManager().getUserByEmail(AccountTestSupport.ADDRESS), name);
        // The mailbox list is updated asynchronously, so the database is polled for the new row.
        ControllerProvider.getController(app).updateMailboxList(account, 0);
        // A one-element array lets the anonymous condition write the found id; -1 means not found
        // yet.
        final long[] id = { -1 };
        waitFor(new AccountTestSupport.Condition() {
            public boolean met() {
                Cursor c = EmailDataSet.getInstance().getMailboxesForAccount(account.id);
                try {
                    while (c != null && c.moveToNext()) {
                        // Scans every row and keeps the id from column 0 of the last row whose
                        // column 4 matches the name.
                        id[0] = name.equals(c.getString(4)) ? c.getLong(0) : id[0];
                    }
                } finally {
                    // The cursor is closed on every poll, even when reading throws, because the
                    // condition may run many times.
                    if (c != null) {
                        c.close();
                    }
                }
                return id[0] != -1;
            }
        });
        return id[0];
    }

    /** Taps the option row; returns the page it starts for a result. */
    private static ShadowActivity.IntentForResult tapRow(MailAccountSetupOptionAccountFragment options, int actionId) {
        // The click uses the position found by actionId; the next activity started for a result is
        // then taken, which is null if the row started none.
        options.optionList.performItemClick(null, position(options.optionList, actionId), 0);
        return shadowOf(options.getActivity()).getNextStartedActivityForResult();
    }

    private static MailOptionResultActivity host(ShadowActivity.IntentForResult started) {
        // Copies the captured intent so each built host has an intent of its own.
        return Robolectric.buildActivity(MailOptionResultActivity.class, new Intent(started.intent)).setup().get();
    }

    /** Hands the page's result back to the options page, as the system does when the page finishes. */
    private static void returnResult(MailAccountSetupOptionAccountFragment options, ShadowActivity.IntentForResult started, Activity page) {
        shadowOf(options.getActivity()).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /**
     * Linear search over the adapter's items that skips rows which are not SettingsItem; it
     * returns -1 when no row has the actionId.
     */
    private static int position(ListView list, int actionId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof SettingsItem && ((SettingsItem) item).actionId == actionId) {
                return i;
            }
        }
        return -1;
    }

    /** A new message from the account, as the composer opens it from a screen of the app. */
    private MailMessageCompose compose() {
        // A throwaway host starts composing, and the intent it started builds the composer, so the
        // composer receives the same extras it would get in the app.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MailMessageCompose.startComposeForAccount(host, account.id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(MailMessageCompose.class, intent).setup().get();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field inherited from a
        // superclass throws NoSuchFieldException here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
