/*
 * Abstract fragment base that keeps title-bar texts and state flags as public fields. It has
 * overridable defaults: refresh allowed, back navigation not, item selection ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zendato.email.lite.blue.theme.ThemeManager;

public abstract class MailFragment extends Fragment {
	
	public MailFragment() {}
	
	public abstract int getLayoutId();
	
	public ThemeManager theme = ThemeManager.getInstance();
	
	public String titleText = null;
	public String subtitleText = null;
	public String backText = null;
	
	public boolean inSetup = false;
	public boolean loading = false;
	public boolean dirty = false;
	
	public boolean finished = false;
	
	public boolean canRefresh() {
		return true;
	}
	
	public boolean canGoBack() {
		return false;
	}
	
	public void onItemSelected(int position, View view) {
		return;
	}
}
