/*
 * Fragment listing the mail providers offered when adding an account, plus two fixed entries for
 * manual setup and for importing an account. onCreate fetches providers for the locale's country
 * and appends those entries. onCreateView builds the title bar and a list whose rows come from
 * SetupWizardItemViewFactory and whose clicks go to WizardExploreItemClickListener. A successful
 * result for request code 2 imports an account from the returned string extra and opens
 * MailAccountSetupAccountActivity with it, or shows a failure dialog.
 */
package com.zendato.email.lite.blue.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.zendato.email.lite.blue.provider.AccountInfo;
import com.zendato.email.lite.blue.provider.AccountProvider;
import com.zendato.email.lite.blue.provider.AccountXmlFile;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MailListView;

import java.util.List;
import java.util.Locale;

public class MailAccountSetupWizardFragment extends MailFragment {
	AccountSetupStepListener listener;

	private AccountProvider providerRegistry = new AccountProvider();

	/**
	 * Captured in onCreate from the current configuration; only its country code is used.
	 */
	private Locale locale = null;

	private TextView titleView = null;
	private TextView leftButton = null;
	private TextView rightButton = null;

	private MailListView wizardList;
	private ItemListAdapter wizardAdapter;
    /**
     * Backs the list adapter. findAllProviders must return a modifiable list, since onCreate
     * appends two entries to it.
     */
    private List providerList = null;

    /*package*/ Activity activity = null;

    private View.OnClickListener clickListener = new WizardBackClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new WizardExploreItemClickListener(this);
    /*package*/ LayoutInflater inflater = null;
    private ItemViewFactory adapterListener = new SetupWizardItemViewFactory(this);

    /**
     * Plain instance with no setup state: empty subtitle and back text, so onCreateView hides the
     * left button.
     */
    public static MailAccountSetupWizardFragment newInstance(Context context) {
        final Resources res = context.getResources();

    	MailAccountSetupWizardFragment fragment = new MailAccountSetupWizardFragment();
    	fragment.titleText = res.getString(R.string.add_account_action);
    	fragment.subtitleText = "";
    	fragment.inSetup = false;
    	fragment.dirty = false;
    	fragment.backText = "";
        fragment.loading = false;
        fragment.finished = false;

        fragment.titleText = res.getString(R.string.add_account_action);
        return fragment;
    }

    /**
     * Used inside setup. activityTitle becomes the visible left button label, and the inSetup and
     * dirty flags are raised.
     */
    public static MailAccountSetupWizardFragment newInstanceWithAction(Context context, String activityTitle) {
    	MailAccountSetupWizardFragment fragment = newInstance(context);
    	fragment.subtitleText = activityTitle;
    	fragment.inSetup = true;
        fragment.dirty = true;
        return fragment;
    }

    public final void setListener(AccountSetupStepListener listener) {
        this.listener = listener;
    }

	@Override
	public final int getLayoutId() {
		return 6;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		activity = getActivity();
		locale = getResources().getConfiguration().locale;

    	// The locale's country code filters the providers and may be an empty string when the
    	// locale has no country.
    	providerList = AccountProvider.findAllProviders(activity, locale.getCountry());

    	// Manual setup and then import are appended after all providers, so they always end the
    	// list in that order.
    	AccountInfo otherInfo = new AccountInfo();
    	otherInfo.providerId = "com.zendato.eggmail.Manual";
    	otherInfo.label = getString(R.string.account_setup_account_type_other_action);
        providerList.add(providerList.size(), otherInfo);

        AccountInfo otherInfo2 = new AccountInfo();
    	otherInfo2.providerId = "com.zendato.eggmail.Import";
    	otherInfo2.label = getString(R.string.account_setup_account_type_import_action);
        providerList.add(providerList.size(), otherInfo2);
	}

	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		final View view = inflater.inflate(R.layout.mail_account_setup_wizard_fragment, container, false);

        titleView = (TextView) ViewLookup.findView(view, R.id.text_title_name);
        leftButton = (TextView) ViewLookup.findView(view, R.id.btn_title_left);
        rightButton = (TextView) ViewLookup.findView(view, R.id.btn_title_right);

        // Only the left button gets a click handler; the right one stays invisible.
        leftButton.setOnClickListener(clickListener);

        titleView.setText(titleText);

        // Outside setup the left button is INVISIBLE rather than GONE, so it still takes space in
        // the title bar.
        if (inSetup) {
        	leftButton.setText(subtitleText);
        	leftButton.setVisibility(View.VISIBLE);
        }
        else {
        	leftButton.setVisibility(View.INVISIBLE);
        }
        rightButton.setVisibility(View.INVISIBLE);

        wizardList = (MailListView) ViewLookup.findView(view, R.id.wizard_list);
        wizardList.setItemViewFactory(adapterListener);
        wizardList.setOnItemClickListener(itemClickListener);

        wizardList.setDivider(null);

        // Empty cells above and below the rows add spacing. They are added before setAdapter,
        // which older ListView versions require for header views.
        View header = inflater.inflate(R.layout.cell_empty_list_item, null);
        View footer = inflater.inflate(R.layout.cell_empty_list_item, null);
        wizardList.addHeaderView(header);
        wizardList.addFooterView(footer);

        // Because of the header view, list positions are one higher than the matching index in
        // providerList.
        wizardAdapter = wizardList.createAdapter(activity, providerList);
        wizardList.setAdapter(wizardAdapter);


        // Theme
        ViewLookup.findView(view, R.id.layout_title_bar).setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));

        final Context themeContext = view.getContext();
        final Resources themeRes = view.getResources();

    	titleView.setTextColor(themeRes.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));

    	leftButton.setTextAppearance(themeContext, ThemeManager.getResource(R.style.TitleBarButton));
        rightButton.setTextAppearance(themeContext, ThemeManager.getResource(R.style.TitleBarButton));
        ThemeManager.alignTextLeft(leftButton);
        ThemeManager.alignTextRight(rightButton);

        leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
        rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));

        return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Both are null-checked because onCreateView may not have run. Clearing them releases the
		// provider list.
		if (wizardList != null) {
			wizardList.setAdapter(null);
		}

		if (wizardAdapter != null) {
			wizardAdapter.setItems(null);
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int newOrientation = newConfig.orientation;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 2 is acted on; all other results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
                try {
                    // A null data intent or any import failure throws here and is handled by the
                    // failure dialog in the catch.
                    EmailContent.Account account = AccountXmlFile.importAccount(data.getStringExtra("com.zendato.email.attach.import"));
                    MailAccountSetupAccountActivity.launchWithAccount(activity, account);

                    // Applied right after launchWithAccount returns so the slide-from-bottom
                    // transition animates that launch.
                    activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);

                } catch (Exception e) {
                    // The error is written to the log file only when DebugLog's flag is set; the
                    // dialog is shown either way.
                    if (DebugLog.logToFileEnabled) {
                        String err = "onActivityResult - Exception=[" + e.getMessage() + "]";
                        DebugLog.error("MailMessageViewFragment", err, e);
                    }

                    DialogFactory.messageDialogFromResource(activity, R.string.account_settings_import_account_failure, 0xff000000L, null).show();
                }
			}
		}
    }

}
