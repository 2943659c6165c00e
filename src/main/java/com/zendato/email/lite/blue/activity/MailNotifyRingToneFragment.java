/*
 * Builds the ringtone choice page from a BundleRingTone argument that holds the current uri and
 * the RingtoneManager type. newInstance stores the argument, and onCreate reads it back into
 * ringtonePath and ringtoneType. onCreateView sets up the themed title bar and the list. List rows
 * come from RingtoneItemViewProvider, taps go to RingtoneItemClickListener, and the content is
 * posted as RingtoneLoadTask. All title buttons share RingtoneTitleClickListener.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.BundleRingTone;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemListAdapter;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.MailListView;

import java.util.ArrayList;

/**
 * Ringtone picker page: the silent entry, then every ringtone of the given RingtoneManager type.
 * A tap plays the sound and marks the row; the right title button reports the marked ringtone's
 * uri (the empty string for silent) to the listener, the left one cancels.
 */
public class MailNotifyRingToneFragment extends MailFragment {
    /**
     * Key of the BundleRingTone argument; only this class writes and reads it.
     */
    private static final String EXTRA_RINGTONE = "MailNotifyRingToneFragment.EXTRA_RINGTONE";

    Activity activity = null;
    LayoutInflater inflater = null;
    MailListView ringtoneList = null;
    ItemListAdapter adapter = null;
    ArrayList items = new ArrayList();
    RingtoneManager ringtoneManager = null;
    Cursor cursor = null;
    String ringtonePath = null;
    int ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
    /** True when no ringtone is set, so the silent entry is the current one. */
    boolean playing = false;
    /** The marked entry. */
    RingtoneItem selectionCallback = null;
    RingtoneSelectionListener listener = null;

    private TextView titleTextView;
    private TextView leftButton;
    private TextView rightButton;
    private View.OnClickListener titleClickListener = new RingtoneTitleClickListener(this);

    /**
     * The uri and type travel as fragment arguments rather than fields, so they survive the system
     * recreating the fragment.
     */
    public static MailNotifyRingToneFragment newInstance(Context context, String backTitle, String currentUri, int type) {
        MailNotifyRingToneFragment fragment = new MailNotifyRingToneFragment();
        fragment.titleText = context.getResources().getString(R.string.account_settings_ringtone);
        fragment.subtitleText = backTitle;
        fragment.backText = context.getResources().getString(R.string.done_action);
        fragment.inSetup = true;
        fragment.loading = false;
        fragment.dirty = true;
        fragment.finished = true;
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_RINGTONE, new BundleRingTone(currentUri, type));
        fragment.setArguments(args);
        return fragment;
    }

    public final void setListener(RingtoneSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the tapped row and unmarks every other visible row.
     */
    static void highlightItem(MailNotifyRingToneFragment fragment, View item) {
        // Only the list's current child views are walked, so at most one visible row keeps its
        // check icon.
        for (int i = 0; i < fragment.ringtoneList.getChildCount(); i++) {
            View icon = fragment.ringtoneList.getChildAt(i).findViewById(R.id.check_icon);
            if (icon != null) {
                icon.setVisibility(View.INVISIBLE);
            }
        }
        // Shown after the loop, so the tapped row stays marked even though the loop hid its icon
        // too.
        ImageView icon = (ImageView) item.findViewById(R.id.check_icon);
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getLayoutId() {
        return 20;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Assumes the page came from newInstance, which always sets this argument.
        BundleRingTone args = (BundleRingTone) getArguments().getParcelable(EXTRA_RINGTONE);
        ringtonePath = args.ringtoneUri;
        ringtoneType = args.streamType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View layout = inflater.inflate(R.layout.mail_settings_preference_fragment, container, false);

        titleTextView = (TextView) ViewLookup.findView(layout, R.id.text_title_name);
        leftButton = (TextView) ViewLookup.findView(layout, R.id.btn_title_left);
        rightButton = (TextView) ViewLookup.findView(layout, R.id.btn_title_right);
        // Both buttons and the wider title areas beside them share one listener.
        leftButton.setOnClickListener(titleClickListener);
        rightButton.setOnClickListener(titleClickListener);
        ViewLookup.findView(layout, R.id.title_view_left).setOnClickListener(titleClickListener);
        ViewLookup.findView(layout, R.id.title_view_right).setOnClickListener(titleClickListener);

        titleTextView.setText(titleText);
        // The left button shows the back title given to newInstance and the right one the done
        // label; both are always visible here.
        leftButton.setText(subtitleText);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setText(backText);
        rightButton.setVisibility(View.VISIBLE);

        ringtoneList = (MailListView) ViewLookup.findView(layout, R.id.option_list);
        ringtoneList.setItemViewFactory(new RingtoneItemViewProvider(this));
        ringtoneList.setOnItemClickListener(new RingtoneItemClickListener(this));
        // The list is filled once the view is attached.
        ringtoneList.post(new RingtoneLoadTask(this));

        // Each resource goes through ThemeManager.getResource, so the bar, title colour and button
        // styles follow the current theme.
        View titleBar = ViewLookup.findView(layout, R.id.layout_title_bar);
        titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
        Context context = layout.getContext();
        Resources resources = layout.getResources();
        titleTextView.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
        leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        ThemeManager.alignTextLeft(leftButton);
        ThemeManager.alignTextRight(rightButton);
        leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
        rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A preview still playing stops when the page goes away.
        if (ringtoneManager != null) {
            // stopPreviousRingtone stops the last ringtone this manager played; the null check
            // covers a pause before any manager exists.
            ringtoneManager.stopPreviousRingtone();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener means no choice can reach the host after the page is destroyed.
        listener = null;
        if (ringtoneList != null) {
            // Detaching the adapter stops the list from referring to it.
            ringtoneList.setAdapter(null);
        }
    }
}
