/*
 * Reacts to a drawer shortcut by its position number. Folder shortcuts show the folder's relative
 * path and navigate the explore screen there, and picker shortcuts post a delayed task on the
 * list. Positions 1 to 4 and 6 use public storage folders, 9 to 12 use user-chosen folders from
 * preferenceHelper, and 0 reloads the current path. Every call then closes the sliding menu if it
 * is open and logs an analytics event with the position.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Environment;

import com.zendato.email.lite.blue.AnalyticsTracker;

import java.io.File;

final class ShortcutItemSelectListener
  implements ShortcutItemListener
{
  final MailFileAttachExplore explore;

  ShortcutItemSelectListener(MailFileAttachExplore mailfileattachexplore)
  {
    explore = mailfileattachexplore;
  }

  @Override
  public final void onShortcutSelected(MenuItem menuitem)
  {
    SettingsMenuItem settingsmenuitem = (SettingsMenuItem)menuitem;
    switch (settingsmenuitem.position)
    {
      default:
        // Positions without their own case land here. Positions 13, 14 and 15 post the image-pick,
        // file-content and other tasks after 100 ms. Any other position does nothing beyond the
        // menu close and logging below.
        if (settingsmenuitem.position == 13)
        {
          explore.listView2.postDelayed(new PickImageRunnable(this), 100L);
          break;
        }

        if (settingsmenuitem.position == 14)
          explore.listView2.postDelayed(new OpenFileContentRunnable(this), 100L);
        else if (settingsmenuitem.position == 15)
          explore.listView2.postDelayed(new OpenOtherRunnable(this), 100L);
        break;

      case 0:
        // Position 0 shows the current path again and re-navigates to it.
        explore.pathView.setText(explore.toRelativePath(explore.currentPath));
        explore.navigateTo(explore.currentPath);
        break;

      case 6:
        // Every folder case navigates only when the folder exists; a missing folder leaves the
        // path view and listing unchanged.
        File file5 = Environment.getExternalStoragePublicDirectory("Download");
        if (file5.exists())
        {
          String s5 = file5.getAbsolutePath();
          explore.pathView.setText(explore.toRelativePath(s5));
          explore.navigateTo(s5);
        }
        break;

      case 9:
        // Positions 9, 10, 11 and 12 pair with 6, 4, 3 and 2: the shortcut fragment offers the
        // user-chosen folder in place of the public one when that folder is usable.
        File file4 = explore.preferenceHelper.getUserDownloadDir(9);
        if (file4.exists())
        {
          String s4 = file4.getAbsolutePath();
          explore.pathView.setText(explore.toRelativePath(s4));
          explore.navigateTo(s4);
        }
        break;

      case 4:
        File file3 = Environment.getExternalStoragePublicDirectory("Pictures");
        if (file3.exists())
        {
          String s3 = file3.getAbsolutePath();
          explore.pathView.setText(explore.toRelativePath(s3));
          explore.navigateTo(s3);
        }
        break;

      case 10:
        File file2 = explore.preferenceHelper.getUserDownloadDir(10);
        if (file2.exists())
        {
          String s2 = file2.getAbsolutePath();
          explore.pathView.setText(explore.toRelativePath(s2));
          explore.navigateTo(s2);
        }
        break;

      case 1:
        File file1 = Environment.getExternalStoragePublicDirectory("DCIM");
        if (file1.exists())
        {
          String s1 = file1.getAbsolutePath();
          explore.pathView.setText(explore.toRelativePath(s1));
          explore.navigateTo(s1);
        }
        break;

      case 2:
        File file = Environment.getExternalStoragePublicDirectory("Movies");
        if (file.exists())
        {
          String s = file.getAbsolutePath();
          explore.pathView.setText(explore.toRelativePath(s));
          explore.navigateTo(s);
        }
        break;

      case 12:
        File file9 = explore.preferenceHelper.getUserDownloadDir(12);
        if (file9.exists())
        {
          String s9 = file9.getAbsolutePath();
          explore.pathView.setText(explore.toRelativePath(s9));
          explore.navigateTo(s9);
        }
        break;

      case 3:
        File file8 = Environment.getExternalStoragePublicDirectory("Music");
        if (file8.exists())
        {
          String s8 = file8.getAbsolutePath();
          explore.pathView.setText(explore.toRelativePath(s8));
          explore.navigateTo(s8);
        }
        break;

      case 11:
        File file7 = explore.preferenceHelper.getUserDownloadDir(11);
        if (file7.exists())
        {
          String s7 = file7.getAbsolutePath();
          explore.pathView.setText(explore.toRelativePath(s7));
          explore.navigateTo(s7);
        }
        break;
    }
    // The menu is closed for every position, including those that did nothing else.
    if (explore.slidingMenu.isMenuShowing())
      explore.slidingMenu.showContent();
    // The shortcut position is sent as the event's numeric value.
    AnalyticsTracker.trackEvent("MailFileAttachExplore", "SlidingMenu.Item - Set explore path", Long.valueOf(settingsmenuitem.position));
  }
}
