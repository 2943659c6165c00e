/*
 * Holds the app's user settings in memory, loaded once from a private SharedPreferences file when
 * getInstance first builds the singleton, so later reads come from cached fields and not from
 * storage. Each setter takes an Editor from getEditor, updates its field at once and stages the
 * same key on that Editor. The change reaches storage only when the caller passes the Editor to
 * commitOrApply. Silent-time helpers encode and decode a six-part colon string that
 * isSilentTimeActive compares with the current clock. Account order and download paths are stored
 * as strings and turned back into lists or File objects on read.
 */
package com.zendato.email.lite.blue.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * アプリケーション設定値を読み書きします。 読み込み処理は１回だけ行い、参照する時は単にメモリー上の設定から値を読み出します。
 * そのため、読み出し専用プロパティと読み込み兼書き込みプロパティがあります。
 */
public final class AppSettings {
    /**
     * Single shared instance, created lazily by getInstance; every caller after the first gets the
     * same object and its cached values.
     */
    private static AppSettings instance = null;

    /** キャッシュ用設定ファイル */
    private SharedPreferences preferences;
    /** スリープ時間(３分) */
    public static long lockDelayMs = 180000L;
    /** メール受信間隔時間(１分) */
    public static long pollIntervalMs = 60000L;
    /**
     * The constructor overwrites every field initializer below, so the defaults passed to the
     * preference getters are the values in effect when a key was never saved; for example
     * startMessageList becomes true, not false.
     */
    private boolean startMessageList = false;
    /** マニュアルで同期する(サイクル受信設定) */
    private boolean syncManually = false;
    /** メール受信通知の鳴動フラグ */
    private boolean notifyRingtoneArrived = true;
    /** メール受信通知音のUri */
    private String notifyRingtoneUri = null;
    /** メール受信通知LED */
    private int notifyLedColor = 0;
    /** メール受信通知のプライベート通知 */
    private boolean notifyModePrivate = false;
    /** 受信を常に表示フラグ */
    private boolean ringtoneNotifyShow = true;
    /** 説明用の宛先を付加フラグ */
    private boolean descriptionAddAddress = false;
    /** 受信通知バックライト */
    private boolean notifyBacklight = false;
    /** 受信通知バイブレーション */
    private boolean notifyVibrate = false;
    /** メール表示に画像を表示する */
    private boolean messageShowImage = false;
    /** toccなど他の送信先を表示させるフラグ */
    private boolean showLabelTocc = false;
    /** メール表示時に画面に合わせる */
    private boolean messageFitScreen = false;
    /** メール画面文字サイズフラグ */
    private int messageListFontSize = 1;
    /** メール詳細文字サイズフラグ */
    private int messageViewFontSize = 1;
    /** メール送信通知音 */
    private boolean notifyRingtoneSent = false;
    /** メール送信通知音Uri */
    private String notifyRingtoneUriSent = null;
    /** 削除確認ダイアログ */
    private boolean confirmDeleteDialog = false;
    /** メール一覧件名プレビュー行数 */
    private int messagePreviewLine = 0;
    /** 通知サイレント */
    private boolean notifySilent = true;
    /** 通知サイレント時間 */
    private String notifySilentTime = null;
    /** 送信前に確認する */
    private boolean confirmSendMessage = false;
    /** thread構造表示、非表示フラグ */
    private boolean threadGroupMessage = false;
    /** メール一覧でのスワイプ */
    private boolean messageListSwipe = false;
    /** メール詳細画面の終了 */
    private boolean finishMessageViewer = false;
    /** メール詳細画面でスワイプ */
    private boolean messageViewSwipe = false;
    /** スクリーンロック画面 */
    private String screenLock = null;
    /** スクリーンロック画面の背景画像 */
    private String screenLockBackground = null;

    /** ファイル添付時に最後に開いていたフォルダを保持します。 */
    private String fileExploreLastPath = null;
    /** 選択しているテーマ */
    private int themeColor = 6;
    /** 大画面の２画面表示 */
    private boolean twopaneUi = false;
    /** メールボックス画面の未読管理 */
    private boolean mailboxUnread = true;
    /** メールボックス画面のお気に入り管理 */
    private boolean mailboxFavorite = true;
    /** メールボックス画面の下書き管理 */
    private boolean mailboxDraftAll = false;
    /** メールボックス画面の送信済み管理 */
    private boolean mailboxSentAll = false;
    /** アカウントの優先順位 */
    private String orderAccounts = null;
    /** 使い方画面の表示制御 */
    private boolean showTutorial = true;
    /** 表示していたメッセージ ID */
    private long viewMessageId = -1;
    /** 表示していたスレッド ID */
    private long threadMessageId = -1;
    /** 標準の添付ファイルダウンロードパス */
    private String attachDownloadPathDefault = null;
    /**
     * Four user-chosen download folders, loaded by readUserDownloadPath and addressed by the ids 9
     * to 12, where 9 maps to slot 1 and 12 to slot 4.
     */
    private String attachDownloadPathUser1 = null;
    private String attachDownloadPathUser2 = null;
    private String attachDownloadPathUser3 = null;
    private String attachDownloadPathUser4 = null;
    private String product = null;
    /** 添付ファイルをタップで直ちにダウンロードする */
    private boolean attachAutoDownload = false;
    /** 添付ファイルのダウンロードをWi-Fiに限る */
    private boolean attachWifiOnly = false;

    private AppSettings(Context context) {
        // Uses the application context, so the singleton never holds onto an Activity. Every key
        // string read below must match the one its setter writes, or the stored value is ignored
        // and the default takes over.
        this.preferences = context.getApplicationContext().getSharedPreferences("InoMail.SettingPreferences",
                Context.MODE_PRIVATE);

        this.startMessageList = this.preferences.getBoolean("START_MESSAGE_LIST", true);
        this.syncManually = this.preferences.getBoolean("SYNC_MANUALLY", false);
        this.notifyRingtoneArrived = this.preferences.getBoolean("NOTIFY_RINGTONE_ARRIVED", true);
        this.notifyRingtoneUri = this.preferences.getString("NOTIFY_RINGTONE_URI", null);
        // A missing ringtone URI falls back to the system default notification sound. The fallback
        // is applied only here, so a null passed to setNotifyRingtoneUri stays null in memory
        // until the next load.
        this.notifyRingtoneUri = (this.notifyRingtoneUri == null ? "content://settings/system/notification_sound"
                : this.notifyRingtoneUri);
        this.notifyLedColor = this.preferences.getInt("NOTIFY_LED_COLOR", 1);
        this.notifyModePrivate = this.preferences.getBoolean("NOTIFY_MODE_PRIVATE", false);
        this.ringtoneNotifyShow = this.preferences.getBoolean("RINGTONE_NOTIFY_SHOW", true);
        this.descriptionAddAddress = this.preferences.getBoolean("DESCRIPTION_ADD_ADDRESS", true);
        this.notifyBacklight = this.preferences.getBoolean("NOTIFY_BACKLIGHT", true);
        this.notifyVibrate = this.preferences.getBoolean("NOTIFY_VIBRATE", true);
        this.messageShowImage = this.preferences.getBoolean("MESSAGE_SHOWIMAGE", true);
        this.showLabelTocc = this.preferences.getBoolean("SHOW_LABEL_TOCC", false);
        this.messageFitScreen = this.preferences.getBoolean("MESSAGE_FIT_SCREEN", false);
        this.messageListFontSize = this.preferences.getInt("MESSAGE_LIST_FONTSIZE", 1);
        this.messageViewFontSize = this.preferences.getInt("MESSAGE_VIEW_FONTSIZE", 1);
        this.notifyRingtoneSent = this.preferences.getBoolean("NOTIFY_RINGTONE_SENT", false);
        this.notifyRingtoneUriSent = this.preferences.getString("NOTIFY_RINGTONE_URI_SENT", null);
        // Same fallback as the arrival sound, applied only at load time.
        this.notifyRingtoneUriSent = (this.notifyRingtoneUriSent == null
                ? "content://settings/system/notification_sound"
                : this.notifyRingtoneUriSent);
        this.confirmDeleteDialog = this.preferences.getBoolean("CONFIRM_DELETE_DIALOG", true);
        this.messagePreviewLine = this.preferences.getInt("MESSAGE_PREVIEW_LINE", 1);
        // Keys such as NOTIFY_SLIENT and COMFIRM_SEND_MESSAGE are read and written with exactly
        // this spelling in both places; changing it in only one place would lose the stored value.
        this.notifySilent = this.preferences.getBoolean("NOTIFY_SLIENT", false);
        this.notifySilentTime = this.preferences.getString("NOTIFY_SLIENT_TIME", null);
        this.confirmSendMessage = this.preferences.getBoolean("COMFIRM_SEND_MESSAGE", true);
        this.threadGroupMessage = this.preferences.getBoolean("THREAD_GROUP_MESSAGE", false);
        this.messageListSwipe = this.preferences.getBoolean("MESSAGE_LIST_SWIPE", true);
        this.finishMessageViewer = this.preferences.getBoolean("FINISH_MESSAGE_VIEWER", true);
        this.messageViewSwipe = this.preferences.getBoolean("MESSAGE_VIEW_SWIPE", true);
        this.screenLock = this.preferences.getString("SCREEN_LOCK", null);
        this.screenLockBackground = this.preferences.getString("SCREEN_LOCK_BACKGROUND", null);
        this.fileExploreLastPath = this.preferences.getString("FILE_EXPLORE_LASTPATH", null);
        this.themeColor = this.preferences.getInt("THEME_COLOR", 6);
        this.twopaneUi = this.preferences.getBoolean("TWOPANE_UI", false);
        this.showTutorial = this.preferences.getBoolean("SHOW_TUTORIAL", true);
        this.mailboxUnread = this.preferences.getBoolean("MAILBOX_UNREAD", true);
        this.mailboxFavorite = this.preferences.getBoolean("MAILBOX_FAVORITE", true);
        this.mailboxDraftAll = this.preferences.getBoolean("MAILBOX_DRAFT_ALL", false);
        this.mailboxSentAll = this.preferences.getBoolean("MAILBOX_SENT_ALL", false);
        this.orderAccounts = this.preferences.getString("ORDER_ACCOUNTS", null);
        // A default of -1 means no message or thread id was recorded.
        this.threadMessageId = this.preferences.getLong("THREAD_MESSAGE_ID", -1);
        this.viewMessageId = this.preferences.getLong("VIEW_MESSAGE_ID", -1);
        this.attachDownloadPathDefault = this.preferences.getString("ATTACH_DOWNLOAD_PATH_DEFAULT",
                null);
        // User paths are read with the same ids 9 to 12 that getUserDownloadPath and
        // setUserDownloadPath use.
        this.attachDownloadPathUser1 = readUserDownloadPath(9);
        this.attachDownloadPathUser2 = readUserDownloadPath(10);
        this.attachDownloadPathUser3 = readUserDownloadPath(11);
        this.attachDownloadPathUser4 = readUserDownloadPath(12);
        this.product = this.preferences.getString("PRODUCT", null);
        this.attachAutoDownload = this.preferences.getBoolean("ATTACH_AUTO_DOWNLOAD", false);
        this.attachWifiOnly = this.preferences.getBoolean("ATTACH_WIFI_ONLY", false);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances; the Context passed
     * on any later call is ignored.
     */
    public synchronized static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }

        return instance;
    }

    /**
     * 設定ファイルを編集します。
     *
     * @return Editor
     */
    public Editor getEditor() {
        // Each call returns an Editor from SharedPreferences.edit(). Pass the same Editor to one
        // or more setters, then to commitOrApply, to write the whole batch.
        return this.preferences.edit();
    }

    /**
     * commit() writes synchronously and returns false if the write failed; only then is apply()
     * used to queue an asynchronous write of the same changes.
     */
    public static void commitOrApply(Editor editor) {
        if (!editor.commit()) {
            editor.apply();
        }
    }

    /*---------- 読み出しプロパティ開始 ----------*/
    public boolean getStartMessageList() {
        return startMessageList;
    }

    public boolean getSyncManually() {
        return syncManually;
    }

    public boolean getNotifyRingtoneArrived() {
        return notifyRingtoneArrived;
    }

    public String getNotifyRingtoneUri() {
        return notifyRingtoneUri;
    }

    public int getNotifyLedColor() {
        return this.notifyLedColor;
    }

    public boolean getNotifyModePrivate() {
        return this.notifyModePrivate;
    }

    public boolean getNotifyVibrate() {
        return this.notifyVibrate;
    }

    /**
     * テーマ選択カラーを取得します。
     *
     * @return int
     */
    public int getThemeColor() {
        return this.themeColor;
    }

    public boolean getMessageShowImage() {
        return this.messageShowImage;
    }

    public boolean getShowLabelTocc() {
        return this.showLabelTocc;
    }

    public boolean getMessageFitScreen() {
        return this.messageFitScreen;
    }

    public int getMessageListFontSize() {
        return this.messageListFontSize;
    }

    public int getMessageViewFontSize() {
        return this.messageViewFontSize;
    }

    public String getNotifyRingtoneUriSent() {
        return notifyRingtoneUriSent;
    }

    public boolean getNotifyRingtoneSent() {
        return this.notifyRingtoneSent;
    }

    public boolean getConfirmDeleteDialog() {
        return this.confirmDeleteDialog;
    }

    public int getMessagePreviewLine() {
        return this.messagePreviewLine;
    }

    public boolean getNotifySilent() {
        return this.notifySilent;
    }

    /**
     * 受信通知をサイレントにする時間か判定します
     *
     * @return boolean
     */
    public boolean isSilentTimeActive() {
        // Returns false when silencing is off, when no time string is stored, or when any step
        // throws, for example when the string has fewer than six numbers and unboxing a null slot
        // raises an exception.
        try {
            if (notifySilent) {
                Calendar curTime = Calendar.getInstance();

                int am = curTime.get(Calendar.AM_PM);
                // Calendar.HOUR is the 12-hour field (0 to 11), so to24Hour adds 12 for PM: 3:20
                // PM becomes 15:20.
                int hour = curTime.get(Calendar.HOUR);
                int curHour = to24Hour(am, hour);
                int curMinute = curTime.get(Calendar.MINUTE);

                // The stored string is fromAmPm:fromHour:fromMinute:toAmPm:toHour:toMinute as
                // built by formatSilentTime, so indexes 0 to 2 hold the start and 3 to 5 the end.
                Integer[] time = AppSettings.parseSilentTimeIntegers(notifySilentTime);
                if ((time != null) && (time.length == 6)) {
                    int fromHour = to24Hour(time[0], time[1]);
                    int fromMinute = time[2];
                    int toHour = to24Hour(time[3], time[4]);
                    int toMinute = time[5];

                    // Both values are minutes counted from the start time: intervalCmp is the
                    // window length and intervalCur is how far now lies past the start. For 22:00
                    // to 06:30, intervalCmp is 390 - 1320 = -930.
                    int intervalCmp = ((toHour * 60) + toMinute) - ((fromHour * 60) + fromMinute);
                    int intervalCur = ((curHour * 60) + curMinute) - ((fromHour * 60) + fromMinute);

                    // The message is built and logged only when file logging is switched on, which
                    // keeps string building off the normal path.
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.info("SettingPreferences",
                                "isNotifySlientTime - intervalCur=[" + intervalCur + "], intervalCmp=[" + intervalCmp
                                        + "], curTime=[" + to_hhmm(curHour, curMinute) + "], fromTime=["
                                        + to_hhmm(fromHour, fromMinute) + "], toTime=[" + to_hhmm(toHour, toMinute)
                                        + "]");
                    }

                    // A positive length is a window inside one day. For 09:00 to 17:00 it is 480;
                    // at 12:00 intervalCur is 180, which lies in 0..480, so notifications are
                    // silent.
                    if (intervalCmp > 0) {
                        return ((intervalCmp >= intervalCur) && (intervalCur >= 0));
                    } else {
                        // A zero or negative length means the window crosses midnight. With -930,
                        // 23:15 gives 75 (past the start, silent), 05:00 gives -1020 (at or below
                        // -930, silent) and 12:00 gives -600 (neither, not silent). Equal start
                        // and end give 0, which makes every time silent.
                        return ((intervalCmp >= intervalCur) || (intervalCur >= 0));
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("SettingPreferences", "isNotifySlient - Exception=[" + e.getMessage()
                        + "]", e);
            }
            return false;
        }
        return false;
    }

    private static int to_hhmm(int hour, int minute) {
        // Packs hour and minute into an HHMM number for the debug log only: 9:05 gives the string
        // 0905 and the value 905.
        return Integer.valueOf(String.format("%02d%02d", hour, minute));
    }

    private static int to24Hour(int am, int hour) {
        // Only Calendar.AM counts as morning; any other value adds 12, so PM with hour 11 gives
        // 23.
        boolean isAm = (am == Calendar.AM ? true : false);
        return (isAm ? hour : hour + 12);
    }

    public String getNotifySilentTime() {
        return notifySilentTime;
    }

    public boolean getConfirmSendMessage() {
        return this.confirmSendMessage;
    }

    public boolean getThreadGroupMessage() {
        return this.threadGroupMessage;
    }

    public boolean getMessageListSwipe() {
        return this.messageListSwipe;
    }

    public boolean getFinishMessageViewer() {
        return this.finishMessageViewer;
    }

    public boolean getMessageViewSwipe() {
        return this.messageViewSwipe;
    }

    public String getScreenLock() {
        return this.screenLock;
    }

    public String getScreenLockBackground() {
        return this.screenLockBackground;
    }

    public String getFileExploreLastPath() {
        return fileExploreLastPath;
    }

    public boolean getTwopaneUi() {
        return twopaneUi;
    }

    public boolean getMailboxUnread() {
        return mailboxUnread;
    }

    public boolean getMailboxFavorite() {
        return mailboxFavorite;
    }

    public boolean getMailboxDraftAll() {
        return mailboxDraftAll;
    }

    public boolean getMailboxSentAll() {
        return mailboxSentAll;
    }

    public boolean getShowTutorial() {
        return showTutorial;
    }

    public long getViewMessageId() {
        return viewMessageId;
    }

    public long getThreadMessageId() {
        return threadMessageId;
    }

    public String getAttachDownloadPathDefault() {
        return attachDownloadPathDefault;
    }

    /**
     * Returns the cached path for ids 9 to 12 and null for any other id, using the same mapping as
     * readUserDownloadPath.
     */
    public String getUserDownloadPath(int id) {
        String path = null;
        switch (id) {
        case 9:
            path = attachDownloadPathUser1;
            break;
        case 10:
            path = attachDownloadPathUser2;
            break;
        case 11:
            path = attachDownloadPathUser3;
            break;
        case 12:
            path = attachDownloadPathUser4;
            break;
        }
        return path;
    }

    public boolean isAutoDownloadEnabled() {
        return this.attachAutoDownload;
    }

    public boolean isWifiOnly() {
        return this.attachWifiOnly;
    }

    public String getProduct() {
        return this.product;
    }

    /*---------- 読み出しプロパティ終了 ----------*/

    /*---------- 読み出し／書き込みプロパティ開始 ----------*/
    public void setNotifyRingtoneUri(Editor editor, String ringtoneUri) {
        // As with every setter here, the field changes at once but storage changes only when the
        // Editor is committed. An Editor that is never committed leaves memory and storage out of
        // step until the next load.
        this.notifyRingtoneUri = ringtoneUri;
        editor.putString("NOTIFY_RINGTONE_URI", ringtoneUri);
    }

    public void setNotifyRingtoneArrived(Editor edit, boolean chk) {
        this.notifyRingtoneArrived = chk;
        edit.putBoolean("NOTIFY_RINGTONE_ARRIVED", chk);
    }

    public void setNotifyModePrivate(Editor edit, boolean chk) {
        this.notifyModePrivate = chk;
        edit.putBoolean("NOTIFY_MODE_PRIVATE", chk);
    }

    public void setNotifyLedColor(Editor edit, int value) {
        this.notifyLedColor = value;
        edit.putInt("NOTIFY_LED_COLOR", value);
    }

    public void setStartMessageList(Editor edit, boolean chk) {
        this.startMessageList = chk;
        edit.putBoolean("START_MESSAGE_LIST", chk);
    }

    public void setSyncManually(Editor edit, boolean chk) {
        this.syncManually = chk;
        edit.putBoolean("SYNC_MANUALLY", chk);
    }

    public void setMessageShowImage(Editor edit, boolean chk) {
        this.messageShowImage = chk;
        edit.putBoolean("MESSAGE_SHOWIMAGE", chk);
    }

    public void setNotifyVibrate(Editor edit, boolean chk) {
        this.notifyVibrate = chk;
        edit.putBoolean("NOTIFY_VIBRATE", chk);
    }

    /**
     * デバイスＩＤを取得します。 未保存の場合は新しく発行して保存します。
     *
     * @return String
     */
    public synchronized String getDeviceUid() {
        // Read from storage on every call rather than cached in a field.
        String deviceUid = this.preferences.getString("DEVICE_UID", null);

        if (deviceUid == null) {
            deviceUid = UUID.randomUUID().toString();
            // Saved with its own Editor and apply(), independent of any Editor a caller is
            // building, so the same id comes back on later calls and after restarts.
            this.preferences.edit().putString("DEVICE_UID", deviceUid).apply();
        }

        return deviceUid;
    }

    public void setShowLabelTocc(Editor edit, boolean chk) {
        this.showLabelTocc = chk;
        edit.putBoolean("SHOW_LABEL_TOCC", chk);
    }

    public void setMessageFitScreen(Editor edit, boolean chk) {
        this.messageFitScreen = chk;
        edit.putBoolean("MESSAGE_FIT_SCREEN", chk);
    }

    public void setMessageListFontSize(Editor edit, int type) {
        this.messageListFontSize = type;
        edit.putInt("MESSAGE_LIST_FONTSIZE", type);
    }

    public void setMessageViewFontSize(Editor edit, int type) {
        this.messageViewFontSize = type;
        edit.putInt("MESSAGE_VIEW_FONTSIZE", type);
    }

    public void setNotifyRingtoneSent(Editor edit, boolean chk) {
        this.notifyRingtoneSent = chk;
        edit.putBoolean("NOTIFY_RINGTONE_SENT", chk);
    }

    public void setNotifyRingtoneUriSent(Editor editor, String ringtoneUriSent) {
        this.notifyRingtoneUriSent = ringtoneUriSent;
        editor.putString("NOTIFY_RINGTONE_URI_SENT", ringtoneUriSent);
    }

    public void setConfirmDeleteDialog(Editor edit, boolean chk) {
        this.confirmDeleteDialog = chk;
        edit.putBoolean("CONFIRM_DELETE_DIALOG", chk);
    }

    public void setMessagePreviewLine(Editor edit, int type) {
        this.messagePreviewLine = type;
        edit.putInt("MESSAGE_PREVIEW_LINE", type);
    }

    public void setNotifySilent(Editor edit, boolean chk) {
        this.notifySilent = chk;
        edit.putBoolean("NOTIFY_SLIENT", chk);
    }

    public void setNotifySilentTime(Editor edit, String value) {
        // A null value is ignored, leaving both the cached and the stored silent time unchanged.
        if (value != null) {
            this.notifySilentTime = value;
            edit.putString("NOTIFY_SLIENT_TIME", value);
        }
    }

    /**
     * 通知サイレント時間の文字列を分解します
     *
     * @param value
     *            String
     * @return String[]
     */
    public static String[] splitSilentTime(String value) {
        String[] timeData = null;
        try {
            // Null or empty input returns null. Otherwise the result always has six slots.
            // StringTokenizer skips empty tokens, so 1::3 fills only two slots and leaves the rest
            // null. A seventh token overflows the array; the exception is caught and null is
            // returned.
            if ((value != null) && (value.length() != 0)) {
                StringTokenizer st = new StringTokenizer(value, ":");
                timeData = new String[6];
                int idx = 0;
                while (st.hasMoreTokens()) {
                    timeData[idx] = st.nextToken();
                    idx++;
                }
            }
        } catch (Exception e) {
            DebugLog.error("SettingPreferences", "decordToSlientTimeToString Exeption=[" + e.getMessage() + "]", e);
            timeData = null;
        }
        return timeData;
    }

    /**
     * 通知サイレント時間の文字列を分解します
     *
     * @param value
     *            String
     * @return Integer[]
     */
    public static Integer[] parseSilentTimeIntegers(String value) {
        Integer[] timeData = null;
        try {
            if ((value != null) && (value.length() != 0)) {
                StringTokenizer st = new StringTokenizer(value, ":");
                // Splits the string the same way as splitSilentTime, but each token goes through
                // Integer.valueOf, so a non-numeric part also makes the whole result null.
                timeData = new Integer[6];
                int idx = 0;
                while (st.hasMoreTokens()) {
                    timeData[idx] = Integer.valueOf(st.nextToken());
                    idx++;
                }
            }
        } catch (Exception e) {
            DebugLog.error("SettingPreferences", "decordToSlientTimeToInteger Exeption=[" + e.getMessage() + "]", e);
            timeData = null;
        }
        return timeData;
    }

    public static String formatSilentTime(int fromAmPm, int fromHour, int fromMinute, int toAmPm, int toHour,
            int toMinute) {
        // Inverse of parseSilentTimeIntegers: PM 10:00 to AM 6:30, with Calendar values 1 and 0,
        // gives 1:10:0:0:6:30.
        return String.format("%s:%s:%s:%s:%s:%s", String.valueOf(fromAmPm), String.valueOf(fromHour),
                String.valueOf(fromMinute), String.valueOf(toAmPm), String.valueOf(toHour), String.valueOf(toMinute));
    }

    public void setConfirmSendMessage(Editor edit, boolean chk) {
        this.confirmSendMessage = chk;
        edit.putBoolean("COMFIRM_SEND_MESSAGE", chk);
    }

    public void setThreadGroupMessage(Editor edit, boolean chk) {
        this.threadGroupMessage = chk;
        edit.putBoolean("THREAD_GROUP_MESSAGE", chk);
    }

    public void setMessageListSwipe(Editor edit, boolean chk) {
        this.messageListSwipe = chk;
        edit.putBoolean("MESSAGE_LIST_SWIPE", chk);
    }

    public void setFinishMessageViewer(Editor edit, boolean chk) {
        this.finishMessageViewer = chk;
        edit.putBoolean("FINISH_MESSAGE_VIEWER", chk);
    }

    public void setMessageViewSwipe(Editor edit, boolean chk) {
        this.messageViewSwipe = chk;
        edit.putBoolean("MESSAGE_VIEW_SWIPE", chk);
    }

    public void setScreenLock(Editor edit, String screenLock) {
        this.screenLock = screenLock;
        // Passing null to putString removes the key, so the constructor reads null back on the
        // next load.
        edit.putString("SCREEN_LOCK", screenLock);
    }

    public void setScreenLockBackground(Editor edit, String image) {
        this.screenLockBackground = image;
        edit.putString("SCREEN_LOCK_BACKGROUND", image);
    }

    public void setFileExploreLastPath(Editor edit, String filePath) {
        this.fileExploreLastPath = filePath;
        edit.putString("FILE_EXPLORE_LASTPATH", filePath);
    }

    public void setThemeColor(Editor edit, int value) {
        this.themeColor = value;
        edit.putInt("THEME_COLOR", value);
    }

    public void setTwopaneUi(Editor edit, boolean chk) {
        this.twopaneUi = chk;
        edit.putBoolean("TWOPANE_UI", chk);
    }

    public void setMailboxUnread(Editor edit, boolean chk) {
        this.mailboxUnread = chk;
        edit.putBoolean("MAILBOX_UNREAD", chk);
    }

    public void setMailboxFavorite(Editor edit, boolean chk) {
        this.mailboxFavorite = chk;
        edit.putBoolean("MAILBOX_FAVORITE", chk);
    }

    public void setMailboxDraftAll(Editor edit, boolean chk) {
        this.mailboxDraftAll = chk;
        edit.putBoolean("MAILBOX_DRAFT_ALL", chk);
    }

    public void setMailboxSentAll(Editor edit, boolean chk) {
        this.mailboxSentAll = chk;
        edit.putBoolean("MAILBOX_SENT_ALL", chk);
    }

    /**
     * アカウントの優先順位を設定します。
     *
     * @param edit
     *            Editor
     * @param orderAccounts
     *            ArrayList
     */
    public void setOrderAccounts(Editor edit, ArrayList orderAccounts) {
        // A null or empty list changes nothing, so the previous order stays in effect.
        if ((orderAccounts == null) || orderAccounts.isEmpty()) {
            return;
        } else {
            try {
                StringBuffer sb = new StringBuffer();
                int cnt = orderAccounts.size() - 1;
                for (int i = 0; i <= cnt; ++i) {
                    // Elements are expected to be Long account ids joined with colons, so [3, 7,
                    // 1] becomes 3:7:1. A non-Long element throws ClassCastException; the catch
                    // then clears the cached order and stages null for the key.
                    sb.append(String.valueOf((Long) orderAccounts.get(i)));
                    if (i != cnt) {
                        sb.append(":");
                    }
                }
                // The joined string is cached before it is staged, so getOrderAccounts returns the
                // new order at once, even before a commit.
                this.orderAccounts = sb.toString();
                edit.putString("ORDER_ACCOUNTS", this.orderAccounts);
            } catch (Exception e) {
                this.orderAccounts = null;
                edit.putString("ORDER_ACCOUNTS", this.orderAccounts);
            }
        }
    }

    /**
     * 保存されているアカウントの優先順位をアカウントのIDのリストで取得します。
     *
     * @return ArrayList
     */
    public ArrayList getOrderAccounts() {
        ArrayList orders = new ArrayList();
        try {
            // When no order is stored, an empty list is returned, never null.
            if (!TextUtils.isEmpty(orderAccounts)) {
                String[] aryAccount = orderAccounts.split(":");
                for (String value : aryAccount) {
                    // If a token is not a number, the loop stops there and the ids parsed before
                    // it are returned: 3:x:1 gives [3].
                    orders.add(Long.valueOf(value));
                }
                return orders;
            }
        } catch (Exception e) {
            DebugLog.error("SettingPreferences", "toArrayOrderAccount - Exception=" + e.getMessage(), e);
        }
        return orders;
    }

    /**
     * チュートリアルを表示しないようにします。
     *
     * @param edit
     *            Editor
     */
    public void disableTutorial(Editor edit) {
        // Only this method writes SHOW_TUTORIAL, and it writes only false.
        this.showTutorial = false;
        edit.putBoolean("SHOW_TUTORIAL", false);
    }

    public void setViewMessageId(Editor edit, long messageId) {
        this.viewMessageId = messageId;
        edit.putLong("VIEW_MESSAGE_ID", messageId);
    }

    public void setThreadMessageId(Editor edit, long messageId) {
        this.threadMessageId = messageId;
        edit.putLong("THREAD_MESSAGE_ID", messageId);
    }

    public void setAttachDownloadPathDefault(Editor edit, String path) {
        this.attachDownloadPathDefault = path;
        edit.putString("ATTACH_DOWNLOAD_PATH_DEFAULT", path);
    }

    public boolean isAttachDownloadPathValid() {
        // True only when a default path is stored and names an existing directory; a path to a
        // plain file gives false.
        if (!TextUtils.isEmpty(attachDownloadPathDefault)) {
            final File attachDownloadPathFile = new File(attachDownloadPathDefault);
            return attachDownloadPathFile.isDirectory() && attachDownloadPathFile.exists();
        } else {
            return false;
        }
    }

    public File getAttachDownloadDir() {
        File dir = null;
        // Returns null when no default path is stored. The File is not checked for existence;
        // isAttachDownloadPathValid performs that check.
        if (!TextUtils.isEmpty(attachDownloadPathDefault)) {
            dir = new File(attachDownloadPathDefault);
        }
        return dir;
    }

    private String readUserDownloadPath(int id) {
        String result = null;
        // Ids 9 to 12 map to the keys ATTACH_DOWNLOAD_PATH_USER_01 to _04; any other id returns
        // null.
        switch (id) {
        case 9:
            result = preferences.getString("ATTACH_DOWNLOAD_PATH_USER_01", null);
            break;
        case 10:
            result = preferences.getString("ATTACH_DOWNLOAD_PATH_USER_02", null);
            break;
        case 11:
            result = preferences.getString("ATTACH_DOWNLOAD_PATH_USER_03", null);
            break;
        case 12:
            result = preferences.getString("ATTACH_DOWNLOAD_PATH_USER_04", null);
            break;
        }
        return result;
    }

    public void setUserDownloadPath(Editor edit, int menuId, String downloadPath) {
        // Ids outside 9 to 12 match no case, so nothing is cached or staged.
        switch (menuId) {
        case 9:
            attachDownloadPathUser1 = downloadPath;
            edit.putString("ATTACH_DOWNLOAD_PATH_USER_01", downloadPath);
            break;
        case 10:
            attachDownloadPathUser2 = downloadPath;
            edit.putString("ATTACH_DOWNLOAD_PATH_USER_02", downloadPath);
            break;
        case 11:
            attachDownloadPathUser3 = downloadPath;
            edit.putString("ATTACH_DOWNLOAD_PATH_USER_03", downloadPath);
            break;
        case 12:
            attachDownloadPathUser4 = downloadPath;
            edit.putString("ATTACH_DOWNLOAD_PATH_USER_04", downloadPath);
            break;
        }
    }

    public File getUserDownloadDir(int menuId) {
        File dir = null;
        // Returns null for an unknown id or an empty path. Like getAttachDownloadDir, it does not
        // check that the folder exists.
        switch (menuId) {
        case 9:
            if (!TextUtils.isEmpty(attachDownloadPathUser1)) {
                dir = new File(attachDownloadPathUser1);
            }
            break;
        case 10:
            if (!TextUtils.isEmpty(attachDownloadPathUser2)) {
                dir = new File(attachDownloadPathUser2);
            }
            break;
        case 11:
            if (!TextUtils.isEmpty(attachDownloadPathUser3)) {
                dir = new File(attachDownloadPathUser3);
            }
            break;
        case 12:
            if (!TextUtils.isEmpty(attachDownloadPathUser4)) {
                dir = new File(attachDownloadPathUser4);
            }
            break;
        }
        return dir;
    }

    public void setProduct(Editor edit, String product) {
        this.product = product;
        edit.putString("PRODUCT", product);
    }
    /*---------- 読み出し／書き込みプロパティ終了 ----------*/
}
