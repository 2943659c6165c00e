/*
 * Answers layout questions from the OS version, two boolean resources and the two-pane choice
 * stored in AppSettings.
 */
package com.zendato.email.lite.blue.theme;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;

/**
 * 画面レイアウト関係ユーティリティ
 */
public final class LayoutUtils {
    /**
     * JellyBean以降か判定します。
     * @return true
     */
    public static boolean isJellyBeanOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }

    /**
     * KitKat以降か判定します。
     * @return true
     */
    public static boolean isKitKatOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * Lollipop以降か判定します。
     * @return true
     */
    public static boolean isLollipopOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

    }

    /**
     * twopane表示か
     */
    public static boolean isTwoPaneEnabled(Resources res) {
        // When use_two_pane is true, two panes are always used. Otherwise, on a display_large
        // device the user's twopaneUi setting decides, and on other devices the answer is false.
        boolean ret = res.getBoolean(R.bool.use_two_pane);
        if ((ret == false) && (res.getBoolean(R.bool.display_large) == true)) {
            ret = AppSettings.getInstance(InoMail.instance).getTwopaneUi();
        }
        return ret;
    }

    /**
     * 大きいスクリーンのUIか
     */
    public static boolean isLargeScreen(Resources res) {
        boolean ret = false;
        // True in exactly the case where isTwoPaneEnabled defers to the user setting: the
        // resources do not force two panes but do mark the display as large.
        if ((res.getBoolean(R.bool.use_two_pane) == false) && (res.getBoolean(R.bool.display_large) == true)) {
            ret = true;
        }
        return ret;
    }

    /**
     * 画面サイズ取得
     */
    public static int getSmallestScreenDimension(Resources res) {
        DisplayMetrics displayMetrics = res.getDisplayMetrics();

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Returns the shorter pixel side of the current display metrics, so 1080x1920 and
        // 1920x1080 both give 1080.
        return (width < height) ? width : height;
    }

}
