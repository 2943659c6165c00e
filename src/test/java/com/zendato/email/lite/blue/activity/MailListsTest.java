package com.zendato.email.lite.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupWizardActivity;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.view.MessageListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import jakarta.mail.Flags;

/**
 * The app as a person opens it: MailMainGate by the launcher intent, the home list, the
 * folder list, the Inbox list and its actions, against GreenMail on 127.0.0.1 holding two
 * messages from Bob.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListsTest {
    private static final String STORE_URI = "imap://alice%40example.com:secret@127.0.0.1:3143";
    private static final String SENDER_URI = "smtp://alice%40example.com:secret:PLAIN@127.0.0.1:3025";

    private GreenMail greenMail;
    private GreenMailUser alice;
    private Context context;

    interface Condition {
        boolean met() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test starts as a fresh launch: no data set or settings cached, no task marked running.
        Field instance = EmailDataSet.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field state = AppState.class.getDeclaredField("instance");
        state.setAccessible(true);
        state.set(null, null);
        Field settings = AppSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        // a controller of this test's application, not one whose commands still wait on an earlier server
        Field helper = AppState.class.getDeclaredField("mainHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        greenMail = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
        greenMail.start();
        alice = greenMail.setUser("alice@example.com", "alice@example.com", "secret");
        alice.deliver(GreenMailUtil.createTextEmail("alice@example.com", "bob@example.com", "Lunch on Friday", "Noon?",
                ServerSetupTest.SMTP));
        alice.deliver(GreenMailUtil.createTextEmail("alice@example.com", "bob@example.com", "Quarterly report", "Attached.",
                ServerSetupTest.SMTP));
    }

    @After
    public void tearDown() {
        RemoteStore.removeInstance(STORE_URI);
        greenMail.stop();
    }

    /** The launcher opens the Inbox list of the only account; a refresh brings the server's messages. */
    @Test
    public void launcherOpensTheInboxWithTheServerMessages() throws Exception {
        EmailContent.Account account = addAccount("Alice");
        MailMessageActivity main = launch();
        final MailMessageListFragment list = (MailMessageListFragment) main.paneController.getTopFragment();
        assertEquals(Mailbox.findMailboxIdByType(account.id, 0), list.mailboxId);
        main.findViewById(R.id.btn_check_mail).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return list.messageListView.getCount() >= 2;
            }
        });
    }

    /** With no account the launcher reaches the setup wizard. */
    @Test
    public void launcherWithoutAccountOpensTheSetupWizard() throws Exception {
        Intent next = startGate();
        assertEquals(MailAccountSetupWizardActivity.class.getName(), next.getComponent().getClassName());
    }

    /** With two accounts, back from the unified Inbox shows the unified folders and both accounts. */
    @Test
    public void homeListShowsUnifiedFoldersAndAccounts() throws Exception {
        addAccount("Alice");
        addAccount("Work");
        MailMessageActivity main = launch();
        MailMessageListFragment inbox = (MailMessageListFragment) main.paneController.getTopFragment();
        assertEquals(-2L, inbox.mailboxId);
        inbox.rootView.findViewById(R.id.btn_title_left).performClick();
        ShadowLooper.idleMainLooper();
        MailFolderAccountListFragment home = (MailFolderAccountListFragment) main.paneController.getTopFragment();
        int accounts = 0;
        boolean allInboxes = false;
        for (Object item : home.items) {
            accounts += (item instanceof AccountFolderItem && ((AccountFolderItem) item).itemType == 8) ? 1 : 0;
            allInboxes |= ((FolderItemComparator) item).itemType == 2;
        }
        assertEquals(2, accounts);
        assertTrue(allInboxes);
        assertEquals(home.items.size(), home.dragAdapter.getCount());
    }

    /** The folder list of an account opens a folder in a message list. */
    @Test
    public void folderListOpensAFolder() throws Exception {
        EmailContent.Account account = addAccount("Alice");
        MailMessageActivity main = launch();
        MailFolderListFragment folders = MailFolderListFragment.newInstance(main, account.id);
        folders.setListener(main.folderSelectListener);
        main.paneController.addFragment(folders, 0, 0);
        ShadowLooper.idleMainLooper();
        final ListView list = folders.messageList;
        waitFor(new Condition() {
            public boolean met() {
                return list.getAdapter() != null && positionOf(list, "Inbox") >= 0;
            }
        });
        int row = positionOf(list, "Inbox");
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        MailMessageListFragment opened = (MailMessageListFragment) main.paneController.getTopFragment();
        assertEquals(Mailbox.findMailboxIdByType(account.id, 0), opened.mailboxId);
    }

    /** A long press on a row opens its actions; "Read" marks it read on the server. */
    @Test
    public void longPressMarksARowReadOnTheServer() throws Exception {
        addAccount("Alice");
        final MailMessageListFragment list = syncedInbox();
        ListView rows = list.messageListView;
        int row = rows.getHeaderViewsCount();
        View rowView = rows.getChildAt(row);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rowView, row, rows.getItemIdAtPosition(row));
        findText(rowView, context.getString(R.string.read_btn_action)).performClick();
        waitFor(new Condition() {
            public boolean met() throws Exception {
                return seenOnServer() == 1;
            }
        });
    }

    /** A search word on the subject tab narrows the list to the matching message. */
    @Test
    public void searchNarrowsTheList() throws Exception {
        addAccount("Alice");
        MailMessageListFragment list = syncedInbox();
        list.setListState(3);
        list.searchEditText.setText("Quarterly");
        list.rootView.findViewById(R.id.btn_search_title).performClick();
        assertEquals(1, list.messageAdapter.getCount());
    }

    /** Deleting one message and moving the other reach the server; the open list shows each. */
    @Test
    public void deleteAndMoveReachTheServer() throws Exception {
        final EmailContent.Account account = addAccount("Alice");
        greenMail.getManagers().getImapHostManager().createMailbox(alice, "Archive");
        greenMail.getManagers().getImapHostManager().createMailbox(alice, "Trash");
        final MailMessageListFragment list = syncedInbox();
        ControllerProvider.getController(context).updateMailboxList(account, 0);
        waitFor(new Condition() {
            public boolean met() {
                return mailboxId(account.id, "Archive") != -1;
            }
        });

        final long lunch = messageId("Lunch on Friday");
        final long inbox = list.mailboxId;
        list.handler.postLoadMessages(lunch, 0);
        waitFor(new Condition() {
            public boolean met() {
                return mailboxOf(lunch) != inbox && list.messageAdapter.getCount() == 1;
            }
        });
        // the next check of the Inbox takes the deletion to the server; the move waits for its end
        list.activity.findViewById(R.id.btn_check_mail).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return !ControllerProvider.getController(context).isSyncRunning();
            }
        });
        // the bottom bar's Move on the checked row
        list.rootView.findViewById(R.id.btn_title_right).performClick();
        ListView rows = list.messageListView;
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(first), first, rows.getItemIdAtPosition(first));
        list.activity.findViewById(R.id.btn_edit_middle).performClick();
        ShadowLooper.idleMainLooper();
        Intent picker = Shadows.shadowOf(list.activity).getNextStartedActivity();
        MailFolderToMessage move = Robolectric.buildActivity(MailFolderToMessage.class, picker).setup().get();
        final ListView folders = move.getListView();
        waitFor(new Condition() {
            public boolean met() {
                return positionOf(folders, "Archive") >= 0;
            }
        });
        int row = positionOf(folders, "Archive");
        folders.performItemClick(folders.getAdapter().getView(row, null, folders), row, 0);
        waitFor(new Condition() {
            public boolean met() throws Exception {
                return serverCount("INBOX") == 0 && serverCount("Archive") == 1
                        && list.messageAdapter.getCount() == 0 && !list.isSelectionMode();
            }
        });
    }

    /** A row dragged to the top in edit mode keeps its place when the home list is built again. */
    @Test
    public void dragKeepsTheOrderAfterARestart() throws Exception {
        addAccount("Alice");
        addAccount("Work");
        final MailFolderAccountListFragment home = home(launch());
        home.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        ListView rows = home.listView;
        int last = rows.getCount() - 1;
        assertEquals("Work", ((AccountFolderItem) rows.getItemAtPosition(last)).account.displayName);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(last), last, 0);
        View top = rows.getChildAt(0);
        rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, top.getLeft() + 1, top.getTop() + 1, 0));
        home.rightButton.performClick();
        waitFor(new Condition() {
            public boolean met() {
                return !home.editing;
            }
        });
        Intent start = home.getActivity().getIntent();
        MailFolderAccountListFragment again = home(Robolectric.buildActivity(MailMessageActivity.class, start).setup().get());
        String first = null;
        for (Object item : again.items) {
            first = (first == null && item instanceof AccountFolderItem) ? ((AccountFolderItem) item).account.displayName : first;
        }
        assertEquals("Work", first);
    }

    /** A refresh shows a folder made on the server; a folder created and deleted in the list reaches the server. */
    @Test
    public void folderRefreshCreateAndDeleteReachTheServer() throws Exception {
        EmailContent.Account account = addAccount("Alice");
        MailMessageActivity main = launch();
        MailFolderListFragment folders = MailFolderListFragment.newInstance(main, account.id);
        folders.setListener(main.folderSelectListener);
        main.paneController.addFragment(folders, 0, 0);
        final ListView list = folders.messageList;
        greenMail.getManagers().getImapHostManager().createMailbox(alice, "Later");
        main.findViewById(R.id.btn_check_mail).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return positionOf(list, "Later") >= 0;
            }
        });
        main.findViewById(R.id.btn_edit_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_text_input)).setText("Projects");
        dialog.findViewById(R.id.dialog_button1).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return positionOf(list, "Projects") >= 0;
            }
        });
        assertTrue(greenMail.getManagers().getImapHostManager().getFolder(alice, "Projects") != null);
        folders.rightButton.performClick();
        int row = positionOf(list, "Projects");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        main.findViewById(R.id.btn_edit_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        // the list follows the server once the folder is gone there
        waitFor(new Condition() {
            public boolean met() {
                return positionOf(list, "Projects") < 0;
            }
        });
        assertEquals(null, greenMail.getManagers().getImapHostManager().getFolder(alice, "Projects"));
    }

    /** With thread groups on, the group row opens its messages; "Select all" and "Read" mark both read. */
    @Test
    public void threadGroupSelectAllMarksItsMessagesRead() throws Exception {
        SharedPreferences.Editor editor = AppSettings.getInstance(context).getEditor();
        AppSettings.getInstance(context).setThreadGroupMessage(editor, true);
        AppSettings.commitOrApply(editor);
        alice.deliver(GreenMailUtil.createTextEmail("alice@example.com", "bob@example.com", "Re: Lunch on Friday", "Yes",
                ServerSetupTest.SMTP));
        addAccount("Alice");
        MailMessageListFragment list = syncedInbox();
        final ListView rows = list.messageListView;
        final int[] row = new int[1];
        // the group row, once the sync has put both of its messages in
        waitFor(new Condition() {
            public boolean met() {
                for (row[0] = rows.getHeaderViewsCount(); row[0] < rows.getCount() - rows.getFooterViewsCount(); row[0]++) {
                    if (((Cursor) rows.getItemAtPosition(row[0])).getInt(17) == 2) {
                        return true;
                    }
                }
                return false;
            }
        });
        rows.performItemClick(rows.getChildAt(row[0]), row[0], rows.getItemIdAtPosition(row[0]));
        ShadowLooper.idleMainLooper();
        final MailMessageThreadListFragment thread = (MailMessageThreadListFragment) ((MailMessageActivity) list.activity).paneController
                .getTopFragment();
        waitFor(new Condition() {
            public boolean met() {
                return thread.adapter.getCount() == 2;
            }
        });
        thread.rootView.findViewById(R.id.btn_title_right).performClick();
        thread.rootView.findViewById(R.id.btn_title_left).performClick();
        list.activity.findViewById(R.id.btn_edit_right).performClick();
        waitFor(new Condition() {
            public boolean met() throws Exception {
                return seenOnServer() == 2;
            }
        });
    }

    /**
     * A search on the server by subject finds a message the list has not fetched; a shorter word after it searches the
     * server again, not the longer word's next page.
     */
    @Test
    public void serverSearchFindsAnUnfetchedMessage() throws Exception {
        addAccount("Alice");
        final MailMessageListFragment list = syncedInbox();
        alice.deliver(GreenMailUtil.createTextEmail("alice@example.com", "carol@example.com", "Holiday plans", "Hi",
                ServerSetupTest.SMTP));
        alice.deliver(GreenMailUtil.createTextEmail("alice@example.com", "carol@example.com", "Holland trip", "Hi",
                ServerSetupTest.SMTP));
        ListView rows = list.messageListView;
        rows.performItemClick(list.headerView, 0, 0);
        list.rootView.findViewById(R.id.btn_search_title).performClick();
        list.searchEditText.setText("Holiday");
        assertEquals(0, list.messageAdapter.getCount());
        rows.performItemClick(list.footerView, rows.getCount() - 1, 0);
        waitFor(new Condition() {
            public boolean met() {
                return list.messageAdapter.getCount() == 1;
            }
        });
        list.searchEditText.setText("Hol");
        rows.performItemClick(list.footerView, rows.getCount() - 1, 0);
        waitFor(new Condition() {
            public boolean met() {
                return list.messageAdapter.getCount() == 2;
            }
        });
    }

    /** A new message with an empty body shows no preview left on its row by another message. */
    @Test
    public void emptyMessageShowsNoOtherPreview() throws Exception {
        addAccount("Alice");
        final MailMessageListFragment list = syncedInbox();
        alice.deliver(GreenMailUtil.createTextEmail("alice@example.com", "carol@example.com", "Blank", "",
                ServerSetupTest.SMTP));
        list.activity.findViewById(R.id.btn_check_mail).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return list.messageAdapter.getCount() == 3;
            }
        });
        ShadowLooper.idleMainLooper();
        View row = findText(list.messageListView, "Blank");
        while (!(row instanceof MessageListItem)) {
            row = (View) row.getParent();
        }
        assertEquals("", ((MessageListItem) row).previewText.getText().toString());
    }

    /** A new-mail notification of an account deleted since opens its list under the generic title. */
    @Test
    public void notificationListOfADeletedAccountOpens() throws Exception {
        addAccount("Alice");
        MailMessageActivity inbox = launch();
        MailMessageActivity.startWithMailboxes(inbox, false, "Mailboxes", 999L, new long[] { 1L });
        Intent intent = Shadows.shadowOf(inbox).getNextStartedActivity();
        MailMessageActivity main = Robolectric.buildActivity(MailMessageActivity.class, intent).setup().get();
        MailMessageListFragment list = (MailMessageListFragment) main.paneController.getTopFragment();
        assertEquals(context.getString(R.string.notification_multiple_new_messages), list.titleText);
    }

    /** In selection mode "Select all" then "Read" marks every message read on the server. */
    @Test
    public void selectAllMarksEveryMessageRead() throws Exception {
        addAccount("Alice");
        MailMessageListFragment list = syncedInbox();
        list.rootView.findViewById(R.id.btn_title_right).performClick();
        list.rootView.findViewById(R.id.btn_title_left).performClick();
        list.activity.findViewById(R.id.btn_edit_right).performClick();
        waitFor(new Condition() {
            public boolean met() throws Exception {
                return seenOnServer() == 2;
            }
        });
    }

    /** A selected message deleted with "delete completely" leaves the server without a copy in Trash. */
    @Test
    public void deleteCompletelyFromTheList() throws Exception {
        addAccount("Alice");
        greenMail.getManagers().getImapHostManager().createMailbox(alice, "Trash");
        final MailMessageListFragment list = syncedInbox();
        list.rootView.findViewById(R.id.btn_title_right).performClick();
        ListView rows = list.messageListView;
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
        list.activity.findViewById(R.id.btn_edit_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.item_checkbox)).setChecked(true);
        dialog.findViewById(R.id.dialog_button1).performClick();
        // the delete is refused while a sync runs, so the check waits for the local delete
        waitFor(new Condition() {
            public boolean met() {
                return list.messageAdapter.getCount() == 1;
            }
        });
        waitFor(new Condition() {
            public boolean met() throws Exception {
                list.activity.findViewById(R.id.btn_check_mail).performClick();
                return serverCount("INBOX") == 1;
            }
        });
        assertEquals(0, serverCount("Trash"));
    }

    /** The Unread list (as the home list opens it) shows both; a checked one deleted there leaves the server Inbox. */
    @Test
    public void unreadListDeletesACheckedMessage() throws Exception {
        addAccount("Alice");
        MailMessageActivity main = (MailMessageActivity) syncedInbox().activity;
        main.accountSelectListener.onMailboxSelected(new MailFolderAccountListFragment(), -3);
        ShadowLooper.idleMainLooper();
        final MailMessageQueryListFragment unread = (MailMessageQueryListFragment) main.paneController.getTopFragment();
        waitFor(new Condition() {
            public boolean met() {
                return unread.messageItems.size() == 2;
            }
        });
        unread.setEditMode(true);
        MessageItem first = (MessageItem) unread.messageItems.get(0);
        unread.addSelection(0, first.accountId, first.id, false);
        main.findViewById(R.id.btn_edit_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        waitFor(new Condition() {
            public boolean met() throws Exception {
                return serverCount("INBOX") == 1;
            }
        });
    }

    /** In a POP3 Trash, "never delete from server" on the delete question keeps the Inbox copy that holds the server's message. */
    @Test
    public void pop3TrashDeleteCanKeepTheServerCopy() throws Exception {
        final EmailContent.Account account = new EmailContent.Account();
        account.displayName = "Alice";
        account.emailAddress = "alice@example.com";
        account.setStoreUri("pop3://alice%40example.com:secret@127.0.0.1:3110");
        account.setSenderUri(SENDER_URI);
        account.syncInterval = 15;
        account.flags |= EmailContent.Account.FLAGS_DELETE_NEVER; // as the options page leaves a POP3 account
        account.save(context);
        final MailingController controller = ControllerProvider.getController(context);
        controller.updateMailboxList(account, 0);
        waitFor(new Condition() {
            public boolean met() {
                return Mailbox.findMailboxIdByType(account.id, 0) != -1;
            }
        });
        controller.checkInboxForMail(account);
        // the check ends by writing the loaded messages back, so the move waits for it
        waitFor(new Condition() {
            public boolean met() {
                return messageId("Lunch on Friday") != -1 && !controller.isSyncRunning();
            }
        });
        final MessageRecord lunch = MessageRecord.getById(messageId("Lunch on Friday"));
        controller.deleteMessageWithPolicy(account, lunch);
        MailMessageActivity main = launch();
        MailFolderListFragment folders = MailFolderListFragment.newInstance(main, account.id);
        folders.setListener(main.folderSelectListener);
        main.paneController.addFragment(folders, 0, 0);
        final ListView list = folders.messageList;
        waitFor(new Condition() {
            public boolean met() {
                return list.getAdapter() != null && positionOf(list, "Trash") >= 0;
            }
        });
        int at = positionOf(list, "Trash");
        list.performItemClick(list.getChildAt(at), at, list.getItemIdAtPosition(at));
        final MailMessageListFragment trash = (MailMessageListFragment) main.paneController.getTopFragment();
        waitFor(new Condition() {
            public boolean met() {
                return trash.messageAdapter.getCount() == 1;
            }
        });
        trash.rootView.findViewById(R.id.btn_title_right).performClick();
        ListView rows = trash.messageListView;
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
        main.findViewById(R.id.btn_edit_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.item_checkbox)).setChecked(true);
        dialog.findViewById(R.id.dialog_button1).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return MessageRecord.getById(lunch.id) == null;
            }
        });
        Cursor copy = context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
                "SELECT _id FROM Message WHERE syncServerId=? AND mailboxKey=?",
                new String[] { lunch.serverId, String.valueOf(Mailbox.findMailboxIdByType(account.id, 0)) }, null);
        try {
            assertEquals(1, copy.getCount());
        } finally {
            copy.close();
        }
    }

    private MailFolderAccountListFragment home(MailMessageActivity main) {
        MailMessageListFragment inbox = (MailMessageListFragment) main.paneController.getTopFragment();
        inbox.rootView.findViewById(R.id.btn_title_left).performClick();
        ShadowLooper.idleMainLooper();
        return (MailFolderAccountListFragment) main.paneController.getTopFragment();
    }

    private EmailContent.Account addAccount(String name) throws Exception {
        final EmailContent.Account account = new EmailContent.Account();
        account.displayName = name;
        account.emailAddress = "alice@example.com";
        account.setStoreUri(STORE_URI);
        account.setSenderUri(SENDER_URI);
        account.syncInterval = 15;
        account.save(context);
        ControllerProvider.getController(context).updateMailboxList(account, 0);
        waitFor(new Condition() {
            public boolean met() {
                return Mailbox.findMailboxIdByType(account.id, 0) != -1;
            }
        });
        return account;
    }

    private Intent startGate() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, MailMainGate.class);
        MailMainGate gate = Robolectric.buildActivity(MailMainGate.class, launcher).setup().get();
        assertTrue(gate.isFinishing());
        return Shadows.shadowOf(gate).getNextStartedActivity();
    }

    private MailMessageActivity launch() {
        Intent next = startGate();
        assertEquals(MailMessageActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MailMessageActivity.class, next).setup().get();
    }

    /** The Inbox list after the check-mail button fetched the two messages. */
    private MailMessageListFragment syncedInbox() throws Exception {
        MailMessageActivity main = launch();
        final MailMessageListFragment list = (MailMessageListFragment) main.paneController.getTopFragment();
        main.findViewById(R.id.btn_check_mail).performClick();
        // the list's deletes wait for no running sync, so the check is let end
        waitFor(new Condition() {
            public boolean met() {
                return list.messageAdapter.getCount() == 2 && !ControllerProvider.getController(context).isSyncRunning();
            }
        });
        return list;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int positionOf(ListView list, String folderName) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FolderItem && folderName.equalsIgnoreCase(((FolderItem) item).serverId)) {
                return i;
            }
        }
        return -1;
    }

    private long messageId(String subject) {
        Cursor c = context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
                "SELECT _id FROM Message WHERE subject=?", new String[] { subject }, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    private long mailboxOf(long messageId) {
        Cursor c = context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
                "SELECT mailboxKey FROM Message WHERE _id=?", new String[] { String.valueOf(messageId) }, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    private long mailboxId(long accountId, String serverId) {
        Cursor c = context.getContentResolver().query(Mailbox.CONTENT_URI, null,
                "SELECT _id FROM Mailbox WHERE accountKey=? AND serverId=?",
                new String[] { String.valueOf(accountId), serverId }, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    private int seenOnServer() throws Exception {
        int seen = 0;
        for (StoredMessage message : greenMail.getManagers().getImapHostManager().getInbox(alice).getMessages()) {
            seen += message.getFlags().contains(Flags.Flag.SEEN) ? 1 : 0;
        }
        return seen;
    }

    /** Messages in the server folder not flagged deleted. */
    private int serverCount(String folder) throws Exception {
        MailFolder mailFolder = greenMail.getManagers().getImapHostManager().getFolder(alice, folder);
        int count = 0;
        for (StoredMessage message : mailFolder.getMessages()) {
            count += message.getFlags().contains(Flags.Flag.DELETED) ? 0 : 1;
        }
        return count;
    }

    /** Runs the main looper until the condition holds, 20 s at most. */
    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.met()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }
}
