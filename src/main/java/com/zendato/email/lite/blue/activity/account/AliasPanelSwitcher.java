/*
 * Returns the alias fragment from its editor panel to its list panel, restoring the subtitle and
 * the edit button label. The list then animates in from the left while the editor slides out to
 * the right.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zendato.email.lite.blue.R;

final class AliasPanelSwitcher implements Runnable {
	
	final MailAccountSetupOptionAliasFragment fragment;

	AliasPanelSwitcher(MailAccountSetupOptionAliasFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public final void run() {
		fragment.titleView.setText(fragment.subtitleText);
		fragment.rightButton.setText(fragment.getString(R.string.edit_action));
		
		fragment.aliasList.setVisibility(View.VISIBLE);
		fragment.editorLayout.setVisibility(View.GONE);
		
		Animation slide1 = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_from_left);
		Animation slide2 = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_to_right);
		
		// Both animations get the same 300 ms so the two panels move in step.
		slide1.setDuration(300);
		slide2.setDuration(300);
		
		fragment.aliasList.startAnimation(slide1);
		fragment.editorLayout.startAnimation(slide2);		
	}
	
}
