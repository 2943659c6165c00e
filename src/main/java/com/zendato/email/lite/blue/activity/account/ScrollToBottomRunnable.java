/*
 * Posted by OptionButtonClickListener to select the last row of the option list. It does nothing
 * when the list has one row or none, since the index must exceed 0.
 */
package com.zendato.email.lite.blue.activity.account;

final class ScrollToBottomRunnable implements Runnable {
    final OptionButtonClickListener owner;

    ScrollToBottomRunnable(OptionButtonClickListener optionButtonClickListener) {
        this.owner = optionButtonClickListener;
    }

    @Override
    public final void run() {
        int j = this.owner.fragment.optionList.getAdapter().getCount() - 1;
        if (j > 0) {
            this.owner.fragment.optionList.setSelection(j);
        }
    }
}
