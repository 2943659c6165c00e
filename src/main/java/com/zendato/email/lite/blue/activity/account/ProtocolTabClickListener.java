/*
 * Switches the setup fragment between its POP3 and IMAP tabs: the tapped tab sets tabIndex and
 * swaps the enabled and disabled tab backgrounds, which are resolved through ThemeManager.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.ThemeManager;

final class ProtocolTabClickListener implements View.OnClickListener {

    final MailAccountSetupAccountFragment fragment;

    /**
     * 拡張コンストラクタ
     * 
     * @param fragment ホストフラグメント
     */
    ProtocolTabClickListener(MailAccountSetupAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tab_pop3: {
                // Index 0 goes with the POP3 tab button and 1 with the IMAP one.
                this.fragment.tabIndex = 0;
                this.fragment.pop3Tab.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_tab_enable));
                this.fragment.imapTab.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_tab_disable));
                break;
            }
            case R.id.btn_tab_imap: {
                this.fragment.tabIndex = 1;
                this.fragment.pop3Tab.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_tab_disable));
                this.fragment.imapTab.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_tab_enable));
                break;
            }
            default:
                break;
        }
        // Called for every tap, so an unknown view id re-applies the current tabIndex without
        // changing the tab backgrounds.
        MailAccountSetupAccountFragment.selectProtocolTab(this.fragment, this.fragment.tabIndex);
    }

}
