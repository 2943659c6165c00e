/*
 * Fragment that lists settings categories. Factory methods preset the inherited title and mode
 * fields. onCreate caches the activity, the pane mode and the controller and registers a sync
 * listener that onDestroy removes. onCreateView only picks the layout; onActivityCreated finds the
 * views, wires click handlers, binds an empty adapter over items, starts CategoriesLoadTask to
 * fill it and applies the theme last. Helper listeners, the view factory and the load task are all
 * built with this fragment.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemListAdapter;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.MailListView;

import java.util.ArrayList;

public class MailSettingsCategoriesFragment extends MailFragment {
    /**
     * Read from resources in onCreate; it decides the layout in onCreateView and whether a footer
     * is added.
     */
    boolean isTwoPane;
    private TextView titleTextView;
    private TextView leftButton;
    private TextView rightButton;
    MailListView settingsList;
    ItemListAdapter adapter;
    SettingsCallback listener;
    /**
     * Backs the adapter; it is cleared before binding in onActivityCreated and again in onDestroy.
     */
    ArrayList items = new ArrayList();
    private MailingController loader = null;
    EmailDataSet provider = EmailDataSet.getInstance();
    private Activity activity = null;
    private View.OnClickListener clickListener = new CategoriesClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new CategoriesItemClickListener(this);
    LayoutInflater inflater = null;
    private ItemViewFactory adapterListener = new CategoriesItemViewFactory(this);
    /**
     * Registered with MailingController in onCreate and removed in onDestroy, so each instance
     * adds and removes it exactly once.
     */
    private MessageListener loaderListener = new CategoriesMessageHandler(this);

    /**
     * Starts from newInstance, then sets the caller's title as subtitle, turns on setup mode and
     * marks dirty.
     */
    public static MailSettingsCategoriesFragment newInstanceWithTitle(Context context, String actProviderTitle) {
        MailSettingsCategoriesFragment instance = newInstance(context);
        instance.subtitleText = actProviderTitle;
        instance.inSetup = true;
        instance.dirty = true;
        return instance;
    }

    /**
     * With inSetup false, onActivityCreated keeps the left button hidden.
     */
    public static MailSettingsCategoriesFragment newInstance(Context context) {
        MailSettingsCategoriesFragment instance = new MailSettingsCategoriesFragment();
        instance.titleText = context.getResources().getString(R.string.settings_setting_title);
        instance.subtitleText = "";
        instance.backText = "";
        instance.inSetup = false;
        instance.loading = false;
        instance.dirty = false;
        instance.finished = false;
        return instance;
    }

    public final void setListener(SettingsCallback listener) {
        this.listener = listener;
    }

    @Override // com.zendato.email.lite.blue.activity.MailFragment
    public final int getLayoutId() {
        return 10;
    }

    @Override // com.zendato.email.lite.blue.activity.MailFragment, android.support.v4.app.Fragment
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.activity = getActivity();
        // Must be set before onCreateView and onActivityCreated, which both branch on it.
        this.isTwoPane = LayoutUtils.isTwoPaneEnabled(getResources());
        this.loader = ControllerProvider.getController(this.activity);
        MailingController.addSyncListener(this.loaderListener);
    }

    @Override // com.zendato.email.lite.blue.activity.MailFragment, android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The two-pane layout needs both a large screen and two-pane mode; for example, a large
        // screen with isTwoPane false still gets mail_settings_list_fragment.
        if (LayoutUtils.isLargeScreen(getResources())) {
            if (this.isTwoPane) {
                return inflater.inflate(R.layout.twopane_mail_settings_list_fragment, container, false);
            }
            return inflater.inflate(R.layout.mail_settings_list_fragment, container, false);
        }
        return inflater.inflate(R.layout.mail_settings_list_fragment, container, false);
    }

    @Override // com.zendato.email.lite.blue.activity.MailFragment, android.support.v4.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, so getView() must already be
        // non-null.
        View view = getView();
        this.titleTextView = (TextView) ViewLookup.findView(view, R.id.text_title_name);
        this.leftButton = (TextView) ViewLookup.findView(view, R.id.btn_title_left);
        this.rightButton = (TextView) ViewLookup.findView(view, R.id.btn_title_right);
        // The click listener goes on the left button and both title side areas; the right button
        // itself gets none.
        this.leftButton.setOnClickListener(this.clickListener);
        View leftView = ViewLookup.findView(view, R.id.title_view_left);
        View rightView = ViewLookup.findView(view, R.id.title_view_right);
        leftView.setOnClickListener(this.clickListener);
        rightView.setOnClickListener(this.clickListener);
        this.titleTextView.setText(this.titleText);
        if (this.inSetup) {
            this.leftButton.setText(this.subtitleText);
            this.leftButton.setVisibility(View.VISIBLE);
        } else {
            this.leftButton.setVisibility(View.INVISIBLE);
        }
        this.rightButton.setVisibility(View.INVISIBLE);
        this.settingsList = (MailListView) ViewLookup.findView(view, R.id.settings_list);
        this.settingsList.setItemViewFactory(this.adapterListener);
        this.settingsList.setOnItemClickListener(this.itemClickListener);
        // Single-pane only: an empty footer cell is added and dividers are removed, while the
        // two-pane list keeps its dividers.
        if (!this.isTwoPane) {
            View footer = this.inflater.inflate(R.layout.cell_empty_list_item, null);
            this.settingsList.addFooterView(footer);
            this.settingsList.setDivider(null);
        }
        // The adapter starts over an empty list; CategoriesLoadTask, given this fragment, is
        // started with execute and no arguments to load the rows.
        this.items.clear();
        this.adapter = this.settingsList.createAdapter(this.activity, this.items);
        this.settingsList.setAdapter(this.adapter);
        CategoriesLoadTask task = new CategoriesLoadTask(this);
        task.execute(new Void[0]);
        // Runs last because it styles the title views found above.
        applyTheme(view);
    }

    @Override // com.zendato.email.lite.blue.activity.MailFragment, android.support.v4.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // settingsList is null if the view was never created.
        if (this.settingsList != null) {
            this.settingsList.setAdapter(null);
        }
        this.items.clear();
        // Unregisters the listener added in onCreate, keeping the registrations paired.
        MailingController.removeSyncListener(this.loaderListener);
    }

    /**
     * Requires onActivityCreated to have set titleTextView, leftButton and rightButton, and v must
     * contain layout_title_bar; otherwise the calls below throw NullPointerException.
     */
    public final void applyTheme(View v) {
        ViewLookup.findView(v, R.id.layout_title_bar).setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
        Context context = v.getContext();
        Resources rs = v.getResources();
        this.titleTextView.setTextColor(rs.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
        this.leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        this.rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        ThemeManager.alignTextLeft(this.leftButton);
        ThemeManager.alignTextRight(this.rightButton);
        this.leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
        this.rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
    }
}
