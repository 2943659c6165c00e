/*
 * Drawer fragment listing folder shortcuts and file pickers for the attachment explorer. onCreate
 * builds the item list once. Each SettingsMenuItem carries a position number that
 * ShortcutItemSelectListener switches on, and the home and photo items carry section titles.
 * onCreateView hands that list to the MailListView adapter, with row views from
 * ShortcutItemViewFactory and clicks to ShortcutItemClickListener. A message listener is
 * registered with MailingController once the activity is created and removed in onDestroy.
 * applyTheme styles the title bar by theme id.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemListAdapter;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.view.MailListView;

import java.io.File;
import java.util.ArrayList;

public class SlidingMenuShortcutFragment extends MenuFragment
{
  public static SlidingMenuShortcutFragment newInstance()
  {
    return new SlidingMenuShortcutFragment();
  }

  /**
   * Set by the host through setListener; this class does not call it itself.
   */
  ShortcutItemListener listener;
  public final void setListener(ShortcutItemListener listener)
  {
    this.listener = listener;
  }

  LayoutInflater inflater = null;

  View rootView = null;
  private View titleBar = null;
  private TextView titleText = null;
  private MailListView menuList = null;
  private EmailDataSet prefs = EmailDataSet.getInstance();
  /**
   * Filled in onCreate and passed to the adapter in onCreateView, so onCreate must run first;
   * recreating the view reuses the same list.
   */
  ArrayList items = new ArrayList();
  private MailingController loader = null;
  ItemListAdapter adapter;
  Activity activity = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Kept for the settings lookup here and for the controller and adapter in onCreateView.
    activity = getActivity();

    AppSettings settings = AppSettings.getInstance(activity);
    // Position 0 is the home shortcut, and its item carries the folder section title.
    SettingsMenuItem homeItem = new SettingsMenuItem(0, getString(R.string.file_explore_shortcut_home));
    homeItem.section = getString(R.string.file_explore_folder_title);
    items.add(homeItem);

    // a user-chosen folder replaces the matching public folder when it is usable
    File dir = settings.getUserDownloadDir(9);
    // A user folder is used only when it is non-null, exists and is a directory. It is then
    // labelled with its own name, so a chosen folder /sdcard/Saved appears as "Saved", at position
    // 9 instead of 6.
    if ((dir == null) || !(dir.isDirectory()) || !(dir.exists())) {
      items.add(new SettingsMenuItem(6, getString(R.string.file_explore_folder_downloads)));
    } else {
      items.add(new SettingsMenuItem(9, dir.getName()));
    }

    // Same rule for the pictures slot: position 10 when the user folder is usable, otherwise 4.
    dir = settings.getUserDownloadDir(10);
    if ((dir == null) || !(dir.isDirectory()) || !(dir.exists())) {
      items.add(new SettingsMenuItem(4, getString(R.string.file_explore_folder_pictures)));
    } else {
      items.add(new SettingsMenuItem(10, dir.getName()));
    }

    // DCIM, position 1, has no user-folder alternative.
    items.add(new SettingsMenuItem(1, getString(R.string.file_explore_folder_dcim)));

    // Music slot: position 11 for a usable user folder, otherwise 3.
    dir = settings.getUserDownloadDir(11);
    if ((dir == null) || !(dir.isDirectory()) || !(dir.exists())) {
      items.add(new SettingsMenuItem(3, getString(R.string.file_explore_folder_music)));
    } else {
      items.add(new SettingsMenuItem(11, dir.getName()));
    }

    // Movies slot: position 12 for a usable user folder, otherwise 2.
    dir = settings.getUserDownloadDir(12);
    if ((dir == null) || !(dir.isDirectory()) || !(dir.exists())) {
      items.add(new SettingsMenuItem(2, getString(R.string.file_explore_folder_movies)));
    } else {
      items.add(new SettingsMenuItem(12, dir.getName()));
    }

    // The pickers start a second section at position 13; for 13 to 15 ShortcutItemSelectListener
    // posts a task instead of navigating.
    SettingsMenuItem photoItem = new SettingsMenuItem(13, getString(R.string.file_explore_picker_photos));
    photoItem.section = getString(R.string.file_explore_picker_title);
    items.add(photoItem);

    // Position 14 is added only when com.b.a.b.a returns true for the activity, so the list ends
    // up with eight or nine items.
    if (com.b.a.b.a(activity)) {
      items.add(new SettingsMenuItem(14, getString(R.string.file_explore_picker_dropbox)));
    }
    items.add(new SettingsMenuItem(15, getString(R.string.file_explore_picker_other)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The controller is fetched on every view creation, using the activity saved in onCreate.
    loader = ControllerProvider.getController(activity);
    this.inflater = inflater;
    View layout = inflater.inflate(R.layout.mail_sliding_menu_fragment, container, false);
    rootView = layout;
    titleBar = ViewLookup.findView(layout, R.id.titlebar_layout);
    titleText = (TextView)ViewLookup.findView(layout, R.id.text_title_name);
    titleText.setText(R.string.file_explore_shortcut_title);
    menuList = (MailListView)ViewLookup.findView(layout, R.id.menu_list);
    menuList.setItemViewFactory(adapterListener);
    menuList.setOnItemClickListener(itemClickListener);
    // Unlike the settings drawer, the adapter receives the prepared items list directly.
    adapter = menuList.createAdapter(activity, items);
    menuList.setAdapter(adapter);

    applyTheme();

    return layout;
  }

  private AdapterView.OnItemClickListener itemClickListener = new ShortcutItemClickListener(this);
  private ItemViewFactory adapterListener = new ShortcutItemViewFactory(this);

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // Paired with the removal in onDestroy.
    MailingController.addSyncListener(dataObserver);
  }

  private MessageListener dataObserver = new ShortcutMessageHandler(this);

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    MailingController.removeSyncListener(dataObserver);
  }

  public final void applyTheme()
  {
    // Same three styles as the settings drawer: theme 4 white, theme 6 sky, and any other id black
    // on a transparent background.
    if (MenuFragment.isWhiteTheme()) {
      titleBar.setBackgroundResource(R.drawable.title_bar_background_os7_white);
      titleText.setTextColor(Color.BLACK);
      rootView.setBackgroundColor(Color.rgb(207, 207, 207));
    } else if (MenuFragment.isSkyTheme()) {
      titleBar.setBackgroundResource(R.drawable.title_bar_background_os7_sky);
      titleText.setTextColor(Color.WHITE);
      rootView.setBackgroundColor(Color.rgb(255, 255, 255));
    } else {
      titleBar.setBackgroundResource(R.drawable.title_bar_background_os7_black);
      titleText.setTextColor(Color.WHITE);
      rootView.setBackgroundResource(android.R.color.transparent);
    }
  }
}
