/*
 * Reacts to taps on the About settings list by reading the tapped SettingsItem and dispatching on
 * its actionId. Three cases open a web page or a video through ACTION_VIEW intents started from
 * the owning fragment's activity, two hand that activity to other screens, and one rewrites the
 * cache item's shown texts in place. Every non-null tap, whatever its actionId, is then reported
 * to AnalyticsTracker with the actionId as the event value.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.activity.MailOptionResultActivity;
import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * Listens for click events on the About settings list.
 */
final class AboutItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Fragment whose activity starts every intent and screen launched from this listener.
     */
    final MailSettingsAboutFragment fragment;

    AboutItemClickListener(MailSettingsAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position; a null item skips both the action and the
        // analytics event.
        SettingsItem item = (SettingsItem) parent.getItemAtPosition(position);
        if (item != null) {
            switch (item.actionId) {
                case 0: // user guide page
                    // startActivity throws when no installed app can handle the view intent; the
                    // catch logs it so the tap ends quietly instead of failing.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("http://mailapp.example/user-guide/");
                        intent.setData(uri);
                        fragment.activity.startActivity(intent);
                    } catch (Exception e) {
                        DebugLog.error("MailSettingsAboutFragment", "ID_GOTO_MANUAL_WORDPRESS - Exception=" + e.getMessage(), e);
                    }
                    break;
                case 1: // guide video

                    // Tries the video URI scheme first; if starting it throws, the nested block
                    // retries with a browser URL for the same video. Any failure of that retry is
                    // dropped, while the first exception is logged in either case.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        // youtube 동영상 보기
                        Uri uri = Uri.parse("vud.youtube:" + "JvXcmTVdrw0");
                        intent.setData(uri);
                        fragment.activity.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            // 브라우져로 유투브 동영상 보기
                            Uri uri = Uri.parse("http://www.youtube.com/" + "watch?v=" + "JvXcmTVdrw0");
                            intent.setData(uri);
                            fragment.activity.startActivity(intent);
                        } catch (Exception e1) {
                        }
                        DebugLog.error("MailSettingsAboutFragment", "ID_GOTO_MANUAL_YOUTUBE - Exception=" + e.getMessage(), e);
                    }
                    break;
                case 2: // release notes page
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("http://mailapp.example/release-note/");
                        intent.setData(uri);
                        fragment.activity.startActivity(intent);
                    } catch (Exception e) {
                        DebugLog.error("MailSettingsAboutFragment", "ID_GOTO_RELEASE_NOTE - Exception=" + e.getMessage(), e);
                    }
                    break;
                case 7:
                    MailOptionResultActivity.startLicenseCheck(fragment.activity);
                    break;
                case 8:
                    MailSettingsDebugMode.start(fragment.activity);
                    break;
                case 6: // resets the shown cache size
                    // Relies on the item carrying actionId 6 being built as a TextSettingsItem;
                    // any other type makes this cast throw.
                    TextSettingsItem cacheItem = (TextSettingsItem) item;
                    // Only rewrites the texts when the summary is not already "0", so a second tap
                    // leaves them alone; e.g. a summary of "1024" becomes "0" with the detail "-
                    // bytes".
                    if (!"0".equals(cacheItem.summaryText)) {
                        cacheItem.summaryText = "0";
                        cacheItem.detailText = "- bytes";
                    }
                    break;
                default:
                    break;
            }
            // Runs after the switch for every non-null item, including unmatched actionIds that
            // did nothing.
            AnalyticsTracker.trackEvent("MailSettingsAboutFragment", "About.Item - onItemClick", Long.valueOf(item.actionId));
        }
    }

}
