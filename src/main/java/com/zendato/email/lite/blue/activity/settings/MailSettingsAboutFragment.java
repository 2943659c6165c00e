/*
 * Settings fragment that shows a help screen: a themed title bar over a list of text rows for a
 * website, a video channel and the installed version, plus a paid-version row when unlicensed and
 * a debug row when file logging is on. Two factory methods preset the inherited title and mode
 * fields, and onCreateView reads them to set up the title bar. The row list is rebuilt from
 * scratch on every onCreateView and bound through a SettingsAdapter. Clicks go to
 * AboutClickListener and AboutItemClickListener, both built with this fragment, and onDestroy
 * drops the callback and detaches the adapter.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.MailListView;

import java.util.ArrayList;

public class MailSettingsAboutFragment extends MailSettingsFragment {
    private TextView titleTextView;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Package-private; set by setListener and set back to null in onDestroy.
     */
    NotifyCallback listener;
    private MailListView optionList = null;
    private SettingsAdapter adapter = null;
    /**
     * Rows shown by the adapter; it belongs to the fragment, not to its view, so it outlives a
     * destroyed view.
     */
    private ArrayList items = new ArrayList();
    private AppSettings helper = null;
    /**
     * Captured in onCreate; onCreateView uses it for the package lookup, so onCreate must have run
     * first.
     */
    Activity activity = null;
    /**
     * Listeners are created with the fragment and hold a reference to it, so they exist before any
     * view is inflated.
     */
    private View.OnClickListener clickListener = new AboutClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new AboutItemClickListener(this);
    LayoutInflater inflater = null;
    private ItemViewFactory adapterListener = new AboutListItemFactory(this);

    /**
     * Setup variant: the caller's title becomes subtitleText, which onCreateView shows on the left
     * button, and dirty starts true, unlike in newInstance.
     */
    public static MailSettingsAboutFragment newInstanceWithTitle(Context context, String actProviderTitle) {
        MailSettingsAboutFragment instance = new MailSettingsAboutFragment();
        instance.titleText = context.getResources().getString(R.string.settings_help_title);
        instance.subtitleText = actProviderTitle;
        instance.backText = "";
        instance.inSetup = true;
        instance.loading = false;
        instance.dirty = true;
        instance.finished = false;
        return instance;
    }

    public final void setListener(NotifyCallback listener) {
        this.listener = listener;
    }

    @Override // com.zendato.email.lite.blue.activity.settings.MailSettingsFragment
    public final int getLayoutId() {
        return 13;
    }

    /**
     * Normal variant: with no subtitle and inSetup false, the left button stays hidden.
     */
    public static MailSettingsAboutFragment newInstance(Context context) {
        MailSettingsAboutFragment instance = new MailSettingsAboutFragment();
        instance.titleText = context.getResources().getString(R.string.settings_help_title);
        instance.subtitleText = "";
        instance.backText = "";
        instance.inSetup = false;
        instance.loading = false;
        instance.dirty = false;
        instance.finished = false;
        return instance;
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onCreateView reads its package manager and package name.
        this.activity = getActivity();
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String versionName;
        // Kept in a field as well as being passed to SettingsAdapter below.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.mail_settings_about_fragment, container, false);
        this.titleTextView = (TextView) ViewLookup.findView(view, R.id.text_title_name);
        this.leftButton = (TextView) ViewLookup.findView(view, R.id.btn_title_left);
        this.rightButton = (TextView) ViewLookup.findView(view, R.id.btn_title_right);
        this.leftButton.setOnClickListener(this.clickListener);
        this.rightButton.setOnClickListener(this.clickListener);
        this.titleTextView.setText(this.titleText);
        // The left button is shown only in setup mode, where it carries the caller's title;
        // otherwise INVISIBLE keeps its space so the title stays centred.
        if (this.inSetup) {
            this.leftButton.setText(this.subtitleText);
            this.leftButton.setVisibility(View.VISIBLE);
        } else {
            this.leftButton.setVisibility(View.INVISIBLE);
        }
        // INVISIBLE rather than GONE, so the right button still takes its space in the title bar.
        this.rightButton.setVisibility(View.INVISIBLE);
        this.optionList = (MailListView) ViewLookup.findView(view, R.id.option_list);
        this.optionList.setOnItemClickListener(this.itemClickListener);
        // A null divider removes the separator lines between rows.
        this.optionList.setDivider(null);
        // Cleared first because onCreateView can run again on the same instance; without this, a
        // recreated view would list every row twice.
        this.items.clear();
        // Rows are added in display order: website, video, version, then the optional paid and
        // debug rows.
        TextSettingsItem txtItem = new TextSettingsItem(0, 1, "WebSite");
        txtItem.summary = getString(R.string.guide_btn_inomail_guide);
        this.items.add(txtItem);
        TextSettingsItem videoItem = new TextSettingsItem(1, 3, "YouTube");
        this.items.add(videoItem);
        // If the package lookup fails, the version falls back to "-", so the version row is added
        // either way.
        try {
            PackageInfo pkgInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
            versionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MailSettingsAboutFragment", "onCreateView - NameNotFoundException=[" + ex.getMessage() + "]");
            }
            versionName = "-";
        }
        TextSettingsItem txtItem2 = new TextSettingsItem(2, 4, getString(R.string.guide_version_code_fmt, versionName));
        txtItem2.summary = getString(R.string.guide_release_note_label);
        this.items.add(txtItem2);
        // The paid-version row is added only when PolicyManager reports no license.
        if (!PolicyManager.getInstance().isLicensed()) {
            TextSettingsItem txtItem3 = new TextSettingsItem(7, 4, getString(R.string.paid_version_detail));
            txtItem3.summary = getString(R.string.paid_version_label);
            this.items.add(txtItem3);
        }
        // The debug row appears only when file logging is enabled, the same flag that gates the
        // warning above.
        if (DebugLog.logToFileEnabled) {
            TextSettingsItem txtItem4 = new TextSettingsItem(8, 4, getString(R.string.debug_mode_title));
            txtItem4.summary = "Debug";
            this.items.add(txtItem4);
        }
        // Two separate empty cells from the same layout pad the list above and below the rows.
        View header = inflater.inflate(R.layout.cell_empty_list_item, null);
        View footer = inflater.inflate(R.layout.cell_empty_list_item, null);
        this.optionList.addHeaderView(header);
        this.optionList.addFooterView(footer);
        this.optionList.setOnItemClickListener(this.itemClickListener);
        // The adapter is built over the same items list that was filled above.
        this.adapter = new SettingsAdapter(this, this.inflater, this.items);
        this.optionList.setAdapter(this.adapter);
        // Title bar styling matches applyTheme in MailSettingsCategoriesFragment: each drawable,
        // color and style id goes through ThemeManager.getResource first.
        ViewLookup.findView(view, R.id.layout_title_bar).setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
        Context context = view.getContext();
        Resources rs = view.getResources();
        this.titleTextView.setTextColor(rs.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
        this.leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        this.rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        ThemeManager.alignTextLeft(this.leftButton);
        ThemeManager.alignTextRight(this.rightButton);
        this.leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
        this.rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
        return view;
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Drops the callback and detaches the adapter; optionList is still null if onCreateView never
     * ran.
     */
    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        this.listener = null;
        if (this.optionList != null) {
            this.optionList.setAdapter(null);
        }
    }
}
