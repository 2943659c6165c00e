/*
 * Handles the theme picker's two title buttons and reports the outcome to the fragment's listener,
 * doing nothing when no listener is set.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;

import com.zendato.email.lite.blue.R;

/**
 * Handles the title bar buttons of the theme picker.
 */
final class ThemeTabClickListener implements View.OnClickListener {

    final MailSettingsThemeFragment fragment;

    ThemeTabClickListener(MailSettingsThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left: {
                if (fragment.listener != null) {
                    fragment.listener.onCurrentSelected();
                }
                break;
            }
            case R.id.btn_title_right: {
                // 1. 선택된 항목, pager에서 선택된 페이지의 테마 아이디를 전달한다.
                if (fragment.listener != null) {
                    int position = fragment.pager.getCurrentItem();
                    View themeImage = (View) fragment.themeImages.get(position);
                    // The theme id is the Integer tag of the image for the pager's current page;
                    // e.g. with page 2 showing and its tag equal to mCurrentTheme,
                    // onCurrentSelected is called instead of onThemeSelected, so picking the
                    // active theme again reports no change.
                    int tagId = ((Integer)themeImage.getTag()).intValue();
                    if (fragment.mCurrentTheme == tagId) {
                        fragment.listener.onCurrentSelected();
                    } else {
                        fragment.listener.onThemeSelected(tagId);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
