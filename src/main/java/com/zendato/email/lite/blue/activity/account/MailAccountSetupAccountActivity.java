/*
 * Hosts the account setup flow in a single-pane UiController and picks its first fragment from the
 * launching intent. SETUP_TYPE 0 opens the provider-based account fragment, and any other value
 * opens the manual fragment for a passed Account; the two static launch methods build those
 * intents. onCreate uses uiController right after super.onCreate, so getLayoutResId, which creates
 * it, must have run by then. On tablets, orientation changes adjust the pane margins. Back
 * navigation pops fragments until one is left and then finishes with a slide-down animation.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailActivity;
import com.zendato.email.lite.blue.activity.layout.OnePaneController;
import com.zendato.email.lite.blue.activity.layout.UiController;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.theme.LayoutUtils;

public class MailAccountSetupAccountActivity extends MailActivity {
	/**
	 * Null until getLayoutResId runs; every other method here dereferences it.
	 */
	UiController uiController = null;
	private boolean isTablet = false;
	
	/**
	 * There is one callback object per fragment type, and each one is handed this activity.
	 */
	private AccountSetupCallback2 accountListener = new AccountSetupNavigator(
			this);
	AccountSetupCallback manualListener = new AccountSetupActivityListener(
			this);
	AccountSetupOptionCallbacks setupCallback = new AccountOptionsListener(
			this);

	/**
	 * lable travels as the SETUP_LABLE extra and becomes the fragment title unless providerId is
	 * empty.
	 */
	public static void launchWithProvider(Context context, String lable,
			String providerId) {
		Intent intent = new Intent(context,
				MailAccountSetupAccountActivity.class);
		intent.putExtra("com.zendato.email.SETUP_TYPE",
				0);
		intent.putExtra("com.zendato.email.SETUP_LABLE", lable);
		intent.putExtra("com.zendato.email.PROVIDER_ID", providerId);
		context.startActivity(intent);
	}

	/**
	 * SETUP_TYPE 1 makes onCreate skip the provider fragment and open the manual fragment with
	 * this account.
	 */
	public static void launchWithAccount(Context context,
			EmailContent.Account account) {
		Intent intent = new Intent(context,
				MailAccountSetupAccountActivity.class);
		intent.putExtra("com.zendato.email.SETUP_TYPE",
				1);
		intent.putExtra("com.zendato.email.ACCOUNT", account);
		context.startActivity(intent);
	}

	@Override
	protected final int getLayoutResId() {
		// A new OnePaneController is created on each call and replaces any earlier one.
		uiController = new OnePaneController(this);
		return uiController.getLayoutId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uiController.findViews();

		final Resources resources = getResources();
		isTablet = LayoutUtils.isTwoPaneEnabled(resources);

		// show content
		final int setupType = getIntent().getIntExtra(
				"com.zendato.email.SETUP_TYPE",
				0);
		// A missing SETUP_TYPE defaults to 0, which selects the provider path.
		if (setupType == 0) {
			String title = getIntent().getStringExtra(
					"com.zendato.email.SETUP_LABLE");
			String tag = getIntent().getStringExtra("com.zendato.email.PROVIDER_ID");
			// With no provider id, for example an intent carrying only SETUP_TYPE 0, the title
			// falls back to the account type string and the tag to the manual provider id, so the
			// fragment still receives both.
			if (TextUtils.isEmpty(tag)) {
				title = getString(R.string.account_setup_account_type_title);
				tag = "com.zendato.eggmail.Manual";
			}
			MailAccountSetupAccountFragment fragment = MailAccountSetupAccountFragment
					.newInstance(this, title, tag);
			fragment.setListener(accountListener);
			uiController
					.addFragment(fragment, 0, 0);
		} else {
			// manually setup
			MailAccountSetupAccountManualFragment fragment = MailAccountSetupAccountManualFragment
					.newInstance(this, (EmailContent.Account) getIntent()
							.getParcelableExtra("com.zendato.email.ACCOUNT"), 0);
			fragment.setListener(manualListener);
			uiController
					.addFragment(fragment, 0, 0);
		}
		// Called once here because the system calls onConfigurationChanged only for later changes;
		// this sets the initial pane margins.
		onConfigurationChanged(resources.getConfiguration());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Phones keep the layout's own margins. On tablets, landscape takes side and top margins
		// from dimens with a bottom margin of 0, and portrait resets all four margins to 0. Any
		// other orientation value changes nothing.
		if (isTablet) {
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				View view = uiController.getPaneView();
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
						.getLayoutParams();
				Resources resources = getResources();
				params.leftMargin = resources
						.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
				params.rightMargin = resources
						.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
				params.topMargin = resources
						.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
				params.bottomMargin = 0;
				view.setLayoutParams(params);
			}
			break;
			case Configuration.ORIENTATION_PORTRAIT: {
				if (isTablet) {
					View view = uiController.getPaneView();
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
							.getLayoutParams();
					params.leftMargin = 0;
					params.rightMargin = 0;
					params.topMargin = 0;
					params.bottomMargin = 0;
					view.setLayoutParams(params);
				}
			}
			break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored entirely while the top fragment's canRefresh returns false; otherwise it
		// behaves like goBack.
		if (uiController.getTopFragment().canRefresh()) {
			if (uiController.isSingleFragment()) {
				finish();
			} else {
				uiController.popFragment(R.anim.slide_from_left,
						R.anim.slide_to_right);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the exit uses the hold and slide-to-bottom animations
		// instead of the default transition.
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}

	// Closes the activity when only one fragment is left, otherwise pops the top one
	static void goBack(MailAccountSetupAccountActivity activity) {
		if (activity.uiController.isSingleFragment()) {
			activity.finish();
		} else {
			activity.uiController.popFragment(R.anim.slide_from_left,
					R.anim.slide_to_right);
		}
	}
}
