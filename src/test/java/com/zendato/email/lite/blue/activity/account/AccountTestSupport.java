package com.zendato.email.lite.blue.activity.account;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.common.file.FileEntry;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** GreenMail on 127.0.0.1, the app's providers, and waiting for the setup tasks. */
final class AccountTestSupport {
    /** The app takes only addresses with a dot in the domain (EmailAddress.isValidAddress). */
    static final String ADDRESS = "alice@localhost.localdomain";
    static final String PASSWORD = "secret";

    interface Condition {
        boolean met() throws Exception;
    }

    private AccountTestSupport() {
    }

    static GreenMail startMail() throws Exception {
        // Process singletons of an earlier test (its context, its controller, stores connected to
        // its server) start afresh, as in a new process.
        clearStatic(EmailDataSet.class, "instance");
        clearStatic(AppState.class, "mainHelper");
        Field stores = RemoteStore.class.getDeclaredField("stores");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
        GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
        greenMail.start();
        greenMail.setUser(ADDRESS, ADDRESS, PASSWORD);
        return greenMail;
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper (posted and delayed work) until the condition holds, 20 s at most. */
    static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.met()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    static EmailContent.Account findAccount(String address) {
        EmailContent.Account[] accounts = EmailDataSet.getInstance().getAllAccounts();
        for (int i = 0; accounts != null && i < accounts.length; i++) {
            if (address.equals(accounts[i].emailAddress)) {
                return accounts[i];
            }
        }
        return null;
    }

    /** An account the way the manual setup saves it, on GreenMail's IMAP and SMTP ports. */
    static EmailContent.Account savedImapAccount(android.content.Context context) {
        EmailContent.Account account = new EmailContent.Account();
        account.emailAddress = ADDRESS;
        account.displayName = "Alice";
        account.senderName = "Alice";
        account.syncInterval = 15;
        account.setStoreUri("imap://alice%40localhost.localdomain:secret@127.0.0.1:3143");
        account.setSenderUri("smtp://alice%40localhost.localdomain:secret:AUTOMATIC@127.0.0.1:3025");
        account.save(context);
        return account;
    }

    /** Shows a fragment of the app in a plain activity, as a host activity adds it. */
    static void show(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** Ends a test's recorded purchase: the stored record and the licence in memory, as a new process starts unpaid. */
    static void dropLicence() throws Exception {
        PolicyManager.getInstance().clearLicense();
        clearStatic(PolicyManager.class, "instance");
    }

    /** Ticks the file in the file explorer's listing once it is loaded, and confirms the choice. */
    static void pickFile(Activity explore, final String name) throws Exception {
        final ListView list = (ListView) explore.findViewById(android.R.id.list);
        waitFor(new Condition() {
            public boolean met() {
                return row(list, name) != -1;
            }
        });
        int row = row(list, name);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        explore.findViewById(R.id.dialog_button1).performClick();
    }

    private static int row(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (name.equals(((FileEntry) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row at the index in the latest list dialog (a single choice or a menu). */
    static void choose(int index) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    /** True when the latest dialog holds a text view showing the text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && holdsText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holdsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
