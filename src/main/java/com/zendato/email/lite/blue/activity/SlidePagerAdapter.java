/*
 * Gives the view pager one message view fragment for each id in the activity's messageIdList and
 * reacts to page changes. It keeps its own list of the fragments it has created and not yet
 * destroyed, so a page can be found by message id. When a page is selected, it updates the nav
 * buttons and, unless that page already shows its placeholder, posts a delayed load for it. The
 * page marked by setMessageIdSelected shows a placeholder when it is created.
 */
package com.zendato.email.lite.blue.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class SlidePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Holds the live fragments: getItem adds to it and destroyItem removes from it, while
     * findFragment and updateFragments search it.
     */
    private ArrayList fragments;
    /**
     * -1 means no selection. The selected id is used up by the first getItem that builds its page.
     */
    private long mMessageIdSelected;
    final MailMessageViewActivity activity;

    public SlidePagerAdapter(MailMessageViewActivity mailmessageviewactivity, FragmentManager fragmentmanager) {
        super(fragmentmanager);
        fragments = new ArrayList();
        mMessageIdSelected = -1L;
        activity = mailmessageviewactivity;
    }

    public final void setMessageIdSelected(long l) {
        mMessageIdSelected = l;
        DebugLog.info("SlidePagerAdapter", (new StringBuilder()).append("setMessageIdSelected - messageId=").append(l).toString());
    }

    @Override
    public final Fragment getItem(int i) {
        long l = ((Long) activity.messageIdList.get(i)).longValue();
        MailMessageViewFragment mailmessageviewfragment = MailMessageViewFragment.newInstance(l);
        mailmessageviewfragment.titleText = MailMessageViewActivity.titleAt(activity, i);
        mailmessageviewfragment.subtitleText = activity.backTitle;
        mailmessageviewfragment.setListener(activity.fragmentCallback);
        DebugLog.info("SlidePagerAdapter", (new StringBuilder()).append("getItem - position=").append(i).append(", mMessageIdSelected=").append(mMessageIdSelected).append(", messageId=").append(l).toString());
        // Only the page for the selected id starts with its placeholder. The selection is then
        // reset, so a page rebuilt later for the same id does not show one.
        if (mMessageIdSelected == l) {
            mailmessageviewfragment.showPlaceholder();
            mMessageIdSelected = -1L;
        }
        fragments.add(mailmessageviewfragment);
        return mailmessageviewfragment;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        super.destroyItem(viewgroup, i, obj);
        if (fragments.contains(obj))
            fragments.remove(obj);
    }

    public final MessageViewPage findFragment(int i) {
        MessageViewPage messageviewpage;
        // A position at or past getCount, for example 5 when the list holds 5 ids, falls back to
        // the page whose id equals the activity's current messageId, or null if there is none.
        if (getCount() <= i) {
            // Past the end of the list: look up the page of the current message.
            long l = activity.messageId;
            Iterator iterator = fragments.iterator();
            do {
                if (!iterator.hasNext())
                    return null;
                messageviewpage = (MessageViewPage) iterator.next();
            } while (messageviewpage.getMessageId() != l);
            return messageviewpage;
        }
        // Otherwise the id at that position is matched against the live pages by id, so a position
        // whose page is not built yet gives null.
        long l1 = ((Long) activity.messageIdList.get(i)).longValue();
        Iterator iterator1 = fragments.iterator();
        do {
            if (!iterator1.hasNext()) {
                messageviewpage = null;
                break;
            }
            messageviewpage = (MessageViewPage) iterator1.next();
        } while (messageviewpage.getMessageId() != l1);
        return messageviewpage;
    }

    public final void updateFragments() {
        MessageViewPage fragment;

        // Marks every live page's content ready. The update part of the for loop calls
        // markContentReady after each page is fetched.
        for (Iterator iterator = fragments.iterator(); iterator.hasNext(); fragment.markContentReady()) {
            fragment = (MessageViewPage) iterator.next();
        }

    }

    @Override
    public final int getCount() {
        return activity.messageIdList.size();
    }

    @Override
    public final int getItemPosition(Object obj) {
        // Pages whose content is ready return POSITION_NONE (-2), so the pager rebuilds them on
        // notifyDataSetChanged; all others return POSITION_UNCHANGED (-1).
        return ((MessageViewPage) obj).isContentReady() ? -2 : -1;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public final void onPageSelected(int i) {
        DebugLog.warn("SlidePagerAdapter", (new StringBuilder()).append("onPageSelected - position=").append(i).toString());
        activity.updateNavButtons(i);
        MessageViewPage pagefragment = findFragment(i);
        if (pagefragment != null)
            if (!pagefragment.isPlaceholderShown()) {
                // Loading waits 350 ms after selection, through the pager's message queue, in
                // LoadFragmentRunnable, which also sets this page as the activity's current
                // message.
                activity.pager.postDelayed(new LoadFragmentRunnable(this, pagefragment), 350L);
            } else {
                DebugLog.warn("MailMessageViewActivity", "onPageSelected - isLoaded=TRUE");
            }

    }

}
