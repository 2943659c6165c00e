/*
 * Shows one of two sender lists kept by SenderFilterStore, chosen by the trust value passed to
 * newInstance. A value of 1 shows getSenders with the show-pictures labels; any other value shows
 * getOtherSenders with the block-spam labels. onCreate reads that value and the store.
 * onCreateView builds and themes the title bar, note line, bottom buttons and list view.
 * onActivityCreated fills senders and sets the adapter, so it relies on both earlier steps. Clicks
 * and row views are handled by TrustSenderClickListener, TrustSenderItemClickListener and
 * TrustSenderItemViewFactory, each constructed with this fragment.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.SenderFilterStore;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.MailListView;

import java.util.ArrayList;

/**
 * Fragment to show the trusted or blocked senders within the settings UI.
 */
public class MailSettingsTrustSenderFragment extends MailFragment {
    /**
     * Uses the fixed settings title, puts subtitle on the left button and the edit label in
     * backText. trust is stored in the arguments bundle, where onCreate reads it back.
     */
    public static MailSettingsTrustSenderFragment newInstance(Context context,String subtitle, int trust) {
        final MailSettingsTrustSenderFragment fragment = new MailSettingsTrustSenderFragment();
        fragment.titleText = context.getResources().getString(R.string.settings_setting_title);
        fragment.subtitleText = subtitle;
        fragment.backText = context.getResources().getString(R.string.edit_action);
        fragment.inSetup  = true;
        fragment.dirty = true;
        fragment.loading = true;
        fragment.finished = true;
        final Bundle args = new Bundle();
        args.putInt(EXTRA_TRUST, trust);
        fragment.setArguments(args);
        return fragment;
    }
    private static final String EXTRA_TRUST = "MailSettingsTrustSenderFragment.EXTRA_TRUST";
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Package-visible, unlike the other buttons, and disabled when the view is built.
     */
    TextView bottomLeftButton;
    private TextView bottomRightButton;

    private TextView noteView;

    /**
     * Assigned in onCreateView; adapter is created over senders in onActivityCreated.
     */
    MailListView listView;
    ItemListAdapter adapter;


    /**
     * Listens to clicks from this fragment.  This field may be null.
     */
    ActionCallback listener;

    public final void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public final int getLayoutId() {
        return 11;
    }

    public MailSettingsTrustSenderFragment() {
    }

    /**
     * Rows shown by the list. onActivityCreated clears and refills this list before building the
     * adapter over it.
     */
    ArrayList senders = new ArrayList();
    ArrayList otherSenders = new ArrayList();

    private boolean wideLayout = false;
    SenderFilterStore trustStore = null;
    /**
     * Copied from the arguments in onCreate. 1 selects the show-pictures list, and any other value
     * selects the block-spam list.
     */
    int trustType;

        /**
         * getArguments() must hold EXTRA_TRUST. Without arguments, getArguments() returns null and
         * the getInt call throws. Both selection drawables are loaded once here.
         */
        @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Resources resources = getResources();

            wideLayout = LayoutUtils.isTwoPaneEnabled(resources);
            trustType = getArguments().getInt(EXTRA_TRUST);
            trustStore = SenderFilterStore.getInstance(getActivity());

            noDrawable = resources.getDrawable(R.drawable.btn_selected_no);
            offDrawable = resources.getDrawable(R.drawable.btn_selected_off);
        }

    private View.OnClickListener clickListener = new TrustSenderClickListener(this);
    /**
     * Package-visible selection images; both are null until onCreate runs.
     */
    Drawable noDrawable = null;
    Drawable offDrawable = null;
    private AdapterView.OnItemClickListener itemClickListener = new TrustSenderItemClickListener(this);

    /**
     * Set from onCreateView's argument; null before the view is created.
     */
    LayoutInflater inflater = null;

    private ItemViewFactory adapterListener = new TrustSenderItemViewFactory(this);

        @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.inflater = inflater;
            final View view = inflater.inflate(R.layout.mail_settings_trust_sender_fragment, container, false);
            titleView = (TextView) ViewLookup.findView(view, R.id.text_title_name);
            leftButton = (TextView) ViewLookup.findView(view, R.id.btn_title_left);
            rightButton = (TextView) ViewLookup.findView(view, R.id.btn_title_right);
            // The back button, both title-bar side areas and both bottom buttons all share one
            // clickListener.
            leftButton.setOnClickListener(clickListener);
            View leftView = ViewLookup.findView(view, R.id.title_view_left);
            View rightView = ViewLookup.findView(view, R.id.title_view_right);
            leftView.setOnClickListener(clickListener);
            rightView.setOnClickListener(clickListener);
            bottomLeftButton = (TextView) ViewLookup.findView(view, R.id.btn_bottom_left);
            bottomRightButton = (TextView) ViewLookup.findView(view, R.id.btn_bottom_right);
            bottomLeftButton.setOnClickListener(clickListener);
            bottomRightButton.setOnClickListener(clickListener);
            bottomLeftButton.setEnabled(false);



            // titleText is shown first, then replaced below by the list label for trustType.
            titleView.setText(titleText);
            leftButton.setText(subtitleText);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setEnabled(true);
            // The right button gets the edit label but starts hidden and disabled.
            rightButton.setText(backText);
            rightButton.setVisibility(View.INVISIBLE);
            rightButton.setEnabled(false);

            noteView = (TextView) ViewLookup.findView(view, R.id.text_note_message);

            if (trustType == 1) {
                titleView.setText(R.string.setting_trust_show_pictures_list_label);
                noteView.setText(R.string.setting_trust_show_pictures_always_action);
            } else {
                titleView.setText(R.string.setting_trust_block_spam_list_label);
                noteView.setText(R.string.setting_trust_move_to_junk_always_action);
            }


            listView = (MailListView) ViewLookup.findView(view, R.id.trust_list);
            listView.setItemViewFactory(adapterListener);
            listView.setOnItemClickListener(itemClickListener);

            View titleBar = ViewLookup.findView(view, R.id.layout_title_bar);
            // Theme 4 uses a fixed full-white title bar image. Every other theme gets the drawable
            // returned by ThemeManager.getResource.
            if (ThemeManager.getTheme() == 4) {
                titleBar.setBackgroundResource(R.drawable.title_bar_background_os7_full_white);
            } else {
                titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
            }

            Context context = view.getContext();
            Resources resources = view.getResources();
            titleView.setTextColor(resources.getColorStateList(ThemeManager
                    .getResource(R.color.title_bar_title_color)));

            leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
            rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
            ThemeManager.alignTextLeft(leftButton);
            ThemeManager.alignTextRight(rightButton);

            leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
            rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));

            // The note line reuses the title text color and a title-bar state background.
            noteView.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
            noteView.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_state_background));

            View bottomBar = ViewLookup.findView(view, R.id.layout_bottom_bar);
            bottomBar.setBackgroundResource(ThemeManager.getResource(R.drawable.bottom_bar_background));
            return view;
        }

    /**
     * Runs after onCreateView, so listView exists when the adapter is attached.
     */
    @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            senders.clear();
            if (trustType == 1) {
                // Adds to the list after it is cleared above, so running this again does not
                // duplicate the entries.
                senders.addAll(trustStore.getSenders());
            } else {
                senders.addAll(trustStore.getOtherSenders());
            }
            adapter = listView.createAdapter(getActivity(), senders);
            listView.setAdapter(adapter);
        }
    }
