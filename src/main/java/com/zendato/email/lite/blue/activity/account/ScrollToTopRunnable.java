/*
 * Posted by OptionButtonClickListener to move the option list to its first row once the posted
 * message is processed.
 */
package com.zendato.email.lite.blue.activity.account;

final class ScrollToTopRunnable implements Runnable {
    final OptionButtonClickListener owner;

    ScrollToTopRunnable(OptionButtonClickListener optionButtonClickListener) {
        this.owner = optionButtonClickListener;
    }

    @Override
    public final void run() {
        this.owner.fragment.optionList.setSelection(0);
    }
}
