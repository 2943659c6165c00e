package com.zendato.email.lite.blue.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.MailMainGate;
import com.zendato.email.lite.blue.activity.MailMessageActivity;
import com.zendato.email.lite.blue.activity.MailMessageCompose;
import com.zendato.email.lite.blue.activity.MailOptionResultActivity;
import com.zendato.email.lite.blue.activity.MailScreenLockActivity;
import com.zendato.email.lite.blue.activity.RingtoneItem;
import com.zendato.email.lite.blue.common.pdf.trailer.Purchase;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.SenderFilterStore;
import com.zendato.email.lite.blue.view.LockPatternView;
import com.zendato.email.lite.blue.view.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The settings pages on a phone, trusted senders among them, as the settings list opens
 * them, and the option pages started for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    /** Two system sounds, as the media provider lists them for RingtoneManager. */
    public static final class SoundsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "title", "uri", "title_key" });
            if (uri.toString().contains("/internal/")) {
                cursor.addRow(new Object[] { 7L, "Bell", "content://media/internal/audio/media", "bell" });
                cursor.addRow(new Object[] { 8L, "Chime", "content://media/internal/audio/media", "chime" });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        restartProcess();
    }

    /** A test's purchase ends with it: the next test starts unpaid. */
    @After
    public void tearDown() throws Exception {
        DebugLog.logToFileEnabled = false;
        PolicyManager.getInstance().clearLicense();
        restartProcess();
    }

    /** The test's own purchase record, the only licence. */
    private static void recordPurchase() throws Exception {
        PolicyManager.getInstance().saveLicense(new Purchase("inapp", "{\"orderId\":\"GPA.0000-0000-0000-00000\","
                + "\"productId\":\"com_zendato_inomail_paid_product\","
                + "\"developerPayload\":\"com_zendato_inomail_paid_product\"}", ""));
        Thread.sleep(5); // isLicensed() wants the purchase stamp strictly in the past
    }

    @Test
    public void eachPageOpensFromTheSettingsListOnAPhone() {
        MailSettingsActivity settings = Robolectric.buildActivity(MailSettingsActivity.class).setup().get();
        final ListView list = (ListView) settings.findViewById(R.id.settings_list);
        // The list loads in an AsyncTask.
        waitUntil(new Condition() {
            public boolean met() {
                for (int position = 0; position < list.getCount(); position++) {
                    if (list.getItemAtPosition(position) instanceof SettingsCategoryItem) {
                        return true;
                    }
                }
                return false;
            }
        });
        int[] types = { SettingsListItem.OPTION_TYPE_NOTIFICATION, SettingsListItem.OPTION_TYPE_GENERAL, SettingsListItem.OPTION_TYPE_HELP };
        Class[] pages = { MailSettingsNotificationFragment.class, MailSettingsGeneralFragment.class, MailSettingsAboutFragment.class };
        for (int i = 0; i < types.length; i++) {
            for (int position = 0; position < list.getCount(); position++) {
                Object item = list.getItemAtPosition(position);
                if (item instanceof SettingsCategoryItem && ((SettingsCategoryItem) item).optionType == types[i]) {
                    list.performItemClick(null, position, position);
                }
            }
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(MailSettingsOptionActivity.class.getName(), started.getComponent().getClassName());
            MailSettingsOptionActivity page = Robolectric.buildActivity(MailSettingsOptionActivity.class, started).setup().get();
            idle();
            assertEquals(pages[i], page.layout.getTopFragment().getClass());
            assertTrue(page.layout.getTopFragment().isVisible());
        }

        // The general page's own pages open on top of it and back returns to it.
        MailSettingsGeneralFragment general = (MailSettingsGeneralFragment) openPage(1);
        MailSettingsOptionActivity host = (MailSettingsOptionActivity) general.getActivity();
        int[] rows = { 15, 19, 21 };
        Class[] subPages = { MailSettingsDownloadPathFragment.class, MailSettingsTrustSenderFragment.class, MailSettingsThemeFragment.class };
        for (int i = 0; i < rows.length; i++) {
            general.optionList.performItemClick(null, positionOf(general.optionList, rows[i]), 0);
            idle();
            assertEquals(subPages[i], host.layout.getTopFragment().getClass());
            host.onBackPressed();
            idle();
            assertEquals(general, host.layout.getTopFragment());
        }
    }

    /** Settings closed before they show: nothing crashes, and a later theme change finds no listener of theirs. */
    @Test
    public void settingsClosedBeforeTheyShowLeaveNoListener() {
        Robolectric.buildActivity(MailSettingsActivity.class).create().destroy();
        MailingController.notifyThemeChanged(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void generalOptionIsStoredAndReadBack() throws Exception {
        MailSettingsGeneralFragment general = (MailSettingsGeneralFragment) openPage(1);
        boolean before = AppSettings.getInstance(app).getConfirmSendMessage();
        toggle(general.optionList, 0);
        // The composer asks for a confirmation by this setting.
        restartProcess();
        assertEquals(!before, AppSettings.getInstance(app).getConfirmSendMessage());
    }

    @Test
    public void notificationOptionIsStoredAndReadBack() throws Exception {
        MailSettingsNotificationFragment notification = (MailSettingsNotificationFragment) openPage(0);
        boolean before = AppSettings.getInstance(app).getNotifyVibrate();
        toggle((ListView) notification.getView().findViewById(R.id.option_list), 2);
        restartProcess();
        assertEquals(!before, AppSettings.getInstance(app).getNotifyVibrate());
    }

    @Test
    public void ringtonePickerReturnsTheChosenSound() {
        Robolectric.setupContentProvider(SoundsProvider.class, "media");
        // Started for a result, as the notification page does without a page stack (two panes).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MailOptionResultActivity.startRingtone(host, null, null, 12);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<MailOptionResultActivity> controller = Robolectric.buildActivity(MailOptionResultActivity.class, started).setup();
        MailOptionResultActivity picker = controller.get();
        idle();
        ListView list = (ListView) picker.findViewById(R.id.option_list);
        int chime = -1;
        for (int position = 0; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            if (item != null && "Chime".equals(((RingtoneItem) item).title)) {
                chime = position;
            }
        }
        assertTrue("the system sounds are listed", chime > 0);
        list.performItemClick(list.getChildAt(chime - list.getFirstVisiblePosition()), chime, chime);
        picker.findViewById(R.id.btn_title_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("content://media/internal/audio/media/8",
                shadowOf(picker).getResultIntent().getStringExtra("com.zendato.eggmail.RINGTONE_PATH"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void quietHoursAreSetThroughTheWheel() throws Exception {
        MailSettingsNotificationFragment notification = (MailSettingsNotificationFragment) openPage(0);
        ListView list = (ListView) notification.getView().findViewById(R.id.option_list);
        toggle(list, 5);
        list.performItemClick(null, positionOf(list, 6), 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View wheels = popup.getContentView();
        ((WheelView) wheels.findViewById(R.id.ampm_from)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.hour_from)).setCurrentItem(9);
        ((WheelView) wheels.findViewById(R.id.mins_from)).setCurrentItem(0);
        ((WheelView) wheels.findViewById(R.id.ampm_to)).setCurrentItem(0);
        ((WheelView) wheels.findViewById(R.id.hour_to)).setCurrentItem(5);
        ((WheelView) wheels.findViewById(R.id.mins_to)).setCurrentItem(30);
        wheels.findViewById(R.id.btn_slient_noti_time_done).performClick();

        restartProcess();
        AppSettings settings = AppSettings.getInstance(app);
        assertTrue(settings.getNotifySilent());
        assertEquals("1:10:0:0:6:30", settings.getNotifySilentTime());
    }

    @Test
    public void paidLockPatternIsSetConfirmedAndAskedAtTheNextStart() throws Exception {
        // Unpaid: no screen lock row, and no lock at a start.
        MailSettingsGeneralFragment unpaid = (MailSettingsGeneralFragment) openPage(1);
        assertEquals(-1, positionOf(unpaid.optionList, 20));

        recordPurchase();
        MailSettingsGeneralFragment general = (MailSettingsGeneralFragment) openPage(1);
        general.optionList.performItemClick(null, positionOf(general.optionList, 20), 0);
        MailSettingsOptionActivity host = (MailSettingsOptionActivity) general.getActivity();
        idle();
        MailSettingsLockPatternFragment lock = (MailSettingsLockPatternFragment) host.layout.getTopFragment();
        draw(lock.patternView, new int[] { 0, 1, 2, 5 });
        lock.bottomRightButton.performClick();          // continue
        draw(lock.patternView, new int[] { 0, 1, 2, 5 });
        lock.bottomRightButton.performClick();          // confirm
        idle();
        assertEquals("0125", AppSettings.getInstance(app).getScreenLock());
        assertTrue(host.layout.getTopFragment() instanceof MailSettingsGeneralFragment);

        // The next start of the app asks for it, and the right pattern lets the app show.
        Activity main = startApp();
        assertTrue(PolicyManager.getInstance().isLicensed()); // the start's billing restore keeps the purchase
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MailScreenLockActivity.class.getName(), started.getComponent().getClassName());
        MailScreenLockActivity screenLock = Robolectric.buildActivity(MailScreenLockActivity.class, started).setup().get();
        idle();
        LockPatternView pattern = (LockPatternView) screenLock.findViewById(R.id.lock_pattern);
        draw(pattern, new int[] { 0, 1, 2 });
        assertFalse(screenLock.isFinishing());
        draw(pattern, new int[] { 0, 1, 2, 5 });
        assertTrue(screenLock.isFinishing());
    }

    /** A set lock is cleared in settings only after its pattern is drawn again. */
    @Test
    public void paidLockPatternIsClearedAfterDrawingItAgain() throws Exception {
        recordPurchase();
        AppSettings settings = AppSettings.getInstance(app);
        SharedPreferences.Editor editor = settings.getEditor();
        settings.setScreenLock(editor, "0125");
        AppSettings.commitOrApply(editor);
        MailSettingsGeneralFragment general = (MailSettingsGeneralFragment) openPage(1);
        general.optionList.performItemClick(null, positionOf(general.optionList, 20), 0);
        MailSettingsOptionActivity host = (MailSettingsOptionActivity) general.getActivity();
        idle();
        MailSettingsLockPatternFragment lock = (MailSettingsLockPatternFragment) host.layout.getTopFragment();
        draw(lock.patternView, new int[] { 0, 1, 2 });
        assertFalse(lock.bottomRightButton.isEnabled());
        draw(lock.patternView, new int[] { 0, 1, 2, 5 });
        lock.bottomRightButton.performClick();
        idle();
        assertTrue(TextUtils.isEmpty(AppSettings.getInstance(app).getScreenLock()));
        assertTrue(host.layout.getTopFragment() instanceof MailSettingsGeneralFragment);
    }

    @Test
    public void trustedSenderListIsEditedInSettings() throws Exception {
        SenderFilterStore store = SenderFilterStore.getInstance(app);
        store.addSafeSender("bob@localhost");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MailOptionResultActivity.startTrustSenderTwo(host);
        MailOptionResultActivity page = Robolectric.buildActivity(MailOptionResultActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        ListView list = (ListView) page.findViewById(R.id.trust_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        page.findViewById(R.id.btn_bottom_left).performClick();
        // The message view reads the same store to decide on showing pictures.
        assertFalse(SenderFilterStore.getInstance(app).isSafeSender("bob@localhost"));
    }

    @Test
    public void debugModeWritesALogFileAndOffersItToTheComposer() {
        MailSettingsDebugMode debug = Robolectric.buildActivity(MailSettingsDebugMode.class).setup().get();
        DebugLog.logToFileEnabled = true;
        DebugLog.warnEnabled = true;
        debug.findViewById(R.id.btn_action_logger).performClick();
        DebugLog.error("SettingsTest", "a line for the log", null);
        debug.findViewById(R.id.btn_send_logfile).performClick();

        File log = new File(AttachmentProvider.getAppStorageDir(), "inomail_debug.log");
        assertTrue(log.length() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The dialog's first button answers yes.
        dialog.findViewById(R.id.dialog_button1).performClick();
        Intent compose = shadowOf(debug).getNextStartedActivity();
        assertEquals(MailMessageCompose.class.getName(), compose.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, compose.getAction());
        assertEquals(Uri.fromFile(log).getPath(), ((Uri) compose.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /** A large screen's general page has the two-pane row; ticked, the main screen opens in two panes. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void twoPaneRowOnALargeScreenOpensTheMainScreenInTwoPanes() {
        MailSettingsGeneralFragment general = (MailSettingsGeneralFragment) openPage(1);
        assertTrue("the two-pane row", positionOf(general.optionList, 2) >= 0);
        toggle(general.optionList, 2);
        assertNotNull(startApp().findViewById(R.id.drawer_pane_layout));
    }

    /** The LED colour picked in the dialog is stored for the new-mail notification. */
    @Test
    public void ledColourIsPickedAndStored() throws Exception {
        MailSettingsNotificationFragment notification = (MailSettingsNotificationFragment) openPage(0);
        ListView list = (ListView) notification.getView().findViewById(R.id.option_list);
        list.performItemClick(null, positionOf(list, 4), 0);
        ListView colours = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        colours.performItemClick(colours.getAdapter().getView(3, null, colours), 3, 3);
        restartProcess();
        assertEquals(3, AppSettings.getInstance(app).getNotifyLedColor());
    }

    /** The about page's guide row opens the user guide in a browser. */
    @Test
    public void aboutPageOpensTheUserGuide() {
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MailSettingsOptionActivity.launchAboutSettings(caller, "Settings");
        MailSettingsOptionActivity page = Robolectric.buildActivity(MailSettingsOptionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        idle();
        ListView list = (ListView) page.layout.getTopFragment().getView().findViewById(R.id.option_list);
        list.performItemClick(null, positionOf(list, 0), 0);
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals("http://mailapp.example/user-guide/", guide.getDataString());
    }

    /** Starts the app from the launcher with one account (its servers unused here); returns the message screen. */
    private Activity startApp() {
        EmailContent.Account account = new EmailContent.Account();
        account.emailAddress = "alice@localhost.localdomain";
        account.setStoreUri("imap://alice%40localhost.localdomain:secret@127.0.0.1:3143");
        account.setSenderUri("smtp://alice%40localhost.localdomain:secret:PLAIN@127.0.0.1:3025");
        account.save(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MailMainGate.class);
        Activity gate = Robolectric.buildActivity(MailMainGate.class, launcher).setup().get();
        Activity main = Robolectric.buildActivity(MailMessageActivity.class, shadowOf(gate).getNextStartedActivity()).setup().get();
        idle();
        return main;
    }

    /** Opens a settings page (0 notifications, 1 general) as the settings list does on a phone. */
    private MailFragment openPage(int optionType) {
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        if (optionType == 0) {
            MailSettingsOptionActivity.launchNotificationSettings(caller, "Settings");
        } else {
            MailSettingsOptionActivity.launchGeneralSettings(caller, "Settings");
        }
        final MailSettingsOptionActivity page = Robolectric.buildActivity(MailSettingsOptionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The general rows load in an AsyncTask.
        waitUntil(new Condition() {
            public boolean met() {
                ListView list = (ListView) page.layout.getTopFragment().getView().findViewById(R.id.option_list);
                return list.getAdapter() != null && list.getCount() > 2;
            }
        });
        return page.layout.getTopFragment();
    }

    /** Taps the switch of the row with the given action id. */
    private static void toggle(ListView list, int actionId) {
        int position = positionOf(list, actionId);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        ToggleButton button = (ToggleButton) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.item_checkbox);
        button.performClick();
    }

    private static int positionOf(ListView list, int actionId) {
        idle();
        for (int position = 0; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            if (item instanceof SettingsItem && ((SettingsItem) item).actionId == actionId) {
                return position;
            }
        }
        return -1;
    }

    /** Draws a pattern through the given dots (row * 3 + column) with one finger. */
    private static void draw(LockPatternView view, int[] dots) {
        if (view.getWidth() == 0) {
            view.layout(0, 0, 300, 300);
        }
        float cell = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (dots[i] % 3) * cell + cell / 2;
            float y = (dots[i] / 3) * cellHeight + cellHeight / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    interface Condition {
        boolean met();
    }

    /** Runs the main looper, and lets background tasks run, until the condition holds (10 s at most). */
    private static void waitUntil(Condition condition) {
        for (int i = 0; i < 100 && !condition.met(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.met());
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Drops the singletons holding the settings and the licence, as a new process would start. */
    private static void restartProcess() throws Exception {
        for (Class type : new Class[] { PolicyManager.class, AppSettings.class, SenderFilterStore.class }) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
