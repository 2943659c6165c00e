/*
 * Drawer fragment that lists settings items in a MailListView. Row views come from
 * SettingsItemViewFactory and clicks go to SettingsItemClickListener. The adapter is created with
 * no item list. Once the activity is created, a message listener is registered with
 * MailingController and a LoadAccountsRunnable is posted to the list. applyTheme colors the title
 * bar and background for the current theme id, using views found in onCreateView.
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
import com.zendato.email.lite.blue.view.MailListView;

import java.util.ArrayList;

public class SlidingMenuSettingsFragment extends MenuFragment
{
  public static SlidingMenuSettingsFragment newInstance()
  {
    return new SlidingMenuSettingsFragment();
  }

  /**
   * Set by the host through setListener; not read within this class.
   */
  MenuItemListener listener;
  public final void setListener(MenuItemListener listener)
  {
    this.listener = listener;
  }

  LayoutInflater inflater = null;

  View rootView = null;
  private View titleBar = null;
  private TextView titleText = null;

  MailListView menuList = null;
  EmailDataSet prefs = EmailDataSet.getInstance();
  ArrayList items = new ArrayList();
  private MailingController loader = null;
  ItemListAdapter adapter;
  Activity activity = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    // The activity is captured here because onCreateView later passes it to createAdapter.
    loader = ControllerProvider.getController(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.inflater = inflater;
    View layout = inflater.inflate(R.layout.mail_sliding_menu_fragment, container, false);
    rootView = layout;
    titleBar = ViewLookup.findView(layout, R.id.titlebar_layout);
    titleText = (TextView)ViewLookup.findView(layout, R.id.text_title_name);
    titleText.setText(R.string.settings_setting_title);
    menuList = (MailListView)ViewLookup.findView(layout, R.id.menu_list);

    // The factory and click listener are field initializers, so they already exist when
    // onCreateView wires them.
    menuList.setItemViewFactory(adapterListener);
    menuList.setOnItemClickListener(itemClickListener);

    // Passing null creates the adapter without an item list; the items field is not handed to it
    // here.
    adapter = menuList.createAdapter(activity, null);
    menuList.setAdapter(adapter);

    // applyTheme uses titleBar, titleText and rootView, so it must run after they are looked up
    // above.
    applyTheme();

    return layout;
  }

  private AdapterView.OnItemClickListener itemClickListener = new SettingsItemClickListener(this);

  private ItemViewFactory adapterListener = new SettingsItemViewFactory(this);

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // Registered here and removed again in onDestroy.
    MailingController.addSyncListener(dataObserver);

    // post runs the loader on the list's message queue after this callback returns, not
    // immediately.
    menuList.post(new LoadAccountsRunnable(this));
  }

  private MessageListener dataObserver = new SettingsMessageHandler(this);

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Any exception from removal is ignored, so destruction continues.
    try
    {
      MailingController.removeSyncListener(dataObserver);
    } catch (Exception ex) {
    }
  }

  public final void applyTheme()
  {
    // Example: theme id 4 gives a white title bar with black text on a gray (207, 207, 207)
    // background; 6 gives the sky bar with white text on white; any other id gives the black bar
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
