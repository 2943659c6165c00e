/*
 * Base for the navigation drawer fragments: it gives them the shared ThemeManager and tests for
 * theme id 4 (white) or 6 (sky), which subclasses use to pick styling.
 */
package com.zendato.email.lite.blue.activity;

import android.support.v4.app.Fragment;

import com.zendato.email.lite.blue.theme.ThemeManager;

///<summary>
//Base class for Navigation Drawer Fragments
///</summary>
public class MenuFragment extends Fragment
{
  protected ThemeManager settings = ThemeManager.getInstance();

  protected static boolean isWhiteTheme() {
    return ThemeManager.getTheme() == 4;
  }

  protected static boolean isSkyTheme() {
    return ThemeManager.getTheme() == 6;
  }
}
