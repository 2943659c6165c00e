/*
 * Lets the user pick a theme by swiping through seven preview images in a ViewPager with a page
 * indicator. onCreate reads the stored theme from AppSettings into mCurrentTheme. onCreateView
 * sets up the title bar, rebuilds themeImages with each image tagged by a theme value, and
 * attaches ThemePagerAdapter. It then maps mCurrentTheme to a starting page for the indicator and
 * applies orientation padding by calling onConfigurationChanged. Both title buttons share one
 * ThemeTabClickListener, and setListener stores a ThemeSelectionListener in the package-visible
 * listener field.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.ViewPagerIndicator;

import java.util.ArrayList;

public class MailSettingsThemeFragment extends MailFragment {
    /**
     * Sets the title from a fixed string resource and stores theme in the arguments bundle under
     * EXTRA_THEME. The later assignments win, so subtitleText ends as title and backText ends as
     * the done label. The right button therefore shows that label unless the string is empty.
     */
    public static MailSettingsThemeFragment newInstance(Context context, String title, int theme) {
        final MailSettingsThemeFragment fragment = new MailSettingsThemeFragment();
        fragment.titleText = context.getResources().getString(R.string.setting_select_theme_title);
        fragment.subtitleText = "";
        fragment.inSetup = false;
        fragment.loading = true;
        fragment.backText = "";
        fragment.dirty = false;
        fragment.finished = true;
        Bundle args = new Bundle();
        args.putInt(EXTRA_THEME, theme);
        fragment.setArguments(args);
        fragment.subtitleText = title;
        fragment.backText = context.getResources().getString(R.string.done_action);
        return fragment;
    }
    private static final String EXTRA_THEME = "MailSettingsLockPatternFragment.EXTRA_THEME";
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private ViewPagerIndicator indicator;
    ThemeSelectionListener listener;
    /**
     * Listens to clicks from this fragment.  This field may be null.
     */

    public final void setListener(ThemeSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getLayoutId() {
        return 16;
    }

    public MailSettingsThemeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        themeStore = AppSettings.getInstance(getActivity());
        mCurrentTheme = themeStore.getThemeColor();
    }

    private AppSettings themeStore = null;
    private Activity mActivity = null;
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mail_settings_theme_fragment, container, false);

        titleView = (TextView) ViewLookup.findView(view, R.id.text_title_name);
        leftButton = (TextView) ViewLookup.findView(view, R.id.btn_title_left);
        rightButton = (TextView) ViewLookup.findView(view, R.id.btn_title_right);
        leftButton.setOnClickListener(mOnClickListener);
        rightButton.setOnClickListener(mOnClickListener);

        titleView.setText(titleText);
        // A non-empty subtitle shows the left button with that text. Otherwise the button is
        // INVISIBLE, which keeps its layout space, unlike GONE. inSetup ends true if either branch
        // shows a button.
        if (!TextUtils.isEmpty(subtitleText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(subtitleText);
            inSetup = true;
        } else {
            leftButton.setVisibility(View.INVISIBLE);
            inSetup = false;
        }
        leftButton.setEnabled(true);

        // The right button follows the same rule with backText. An empty backText leaves inSetup
        // as the subtitle branch set it.
        if (!TextUtils.isEmpty(backText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(backText);
            inSetup = true;
        } else {
            rightButton.setVisibility(View.INVISIBLE);
            rightButton.setText(backText);
        }

        rightButton.setEnabled(true);

        // Converts 10 dp to pixels for the gap between pages, and the int cast drops any fraction.
        // At density 2.0 this gives 20 px; at 1.33 it gives 13.3, stored as 13.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        // The tag of each page is the theme value it selects
        themeImages.clear();
        // The order of these adds fixes each page's position. The first image is page 0 with tag
        // 6, and the fifth is page 4 with tag 0; the switch below follows the same order.
        themeImages.add(createThemeImage(mActivity, R.drawable.theme_screen_sky, 6));
        themeImages.add(createThemeImage(mActivity, R.drawable.theme_screen_blue, 7));
        themeImages.add(createThemeImage(mActivity, R.drawable.theme_screen_os7default, 4));
        themeImages.add(createThemeImage(mActivity, R.drawable.theme_screen_black, 5));
        themeImages.add(createThemeImage(mActivity, R.drawable.theme_screen_default, 0));
        themeImages.add(createThemeImage(mActivity, R.drawable.theme_screen_pink, 2));
        themeImages.add(createThemeImage(mActivity, R.drawable.theme_screen_silver, 3));

        pager = (ViewPager) ViewLookup.findView(view, R.id.theme_viewpager);
        indicator = (ViewPagerIndicator) ViewLookup.findView(view, R.id.theme_indicator);


        pager.setAdapter(new ThemePagerAdapter(this, (byte) 0));
        // With clipping to padding off, the pager also draws pages inside its padding. Together
        // with the padding from onConfigurationChanged, this lets neighbouring previews appear at
        // the edges.
        pager.setClipToPadding(false);
        pager.setPageMargin(margin);
        // An offscreen limit equal to the page count, here 7, keeps every preview page attached,
        // so swiping never destroys and recreates the image views.
        pager.setOffscreenPageLimit(themeImages.size());

        // Map the current theme to its page position
        int currentPager;
        // Inverts the tags above: a theme value selects the page whose image carries that tag. For
        // example, theme 2 gives page 5, because the sixth image added has tag 2. Theme 1 has no
        // page of its own and shares page 3 with theme 5.
        switch (mCurrentTheme) {
            case 0:
                currentPager = 4;
                break;
            case 1:
            case 5:
                currentPager = 3;
                break;
            case 2:
                currentPager = 5;
                break;
            case 3:
                currentPager = 6;
                break;
            case 4:
                currentPager = 2;
                break;
            case 6:
                currentPager = 0;
                break;
            case 7:
                currentPager = 1;
                break;
            default:
                currentPager = 7;
                break;
        }

        indicator.setViewPager(pager);
        indicator.setCurrentItem(currentPager);

        // Runs the padding logic once for the current configuration, now that pager has been
        // assigned.
        onConfigurationChanged(getResources().getConfiguration());

        View titleBar = ViewLookup.findView(view, R.id.layout_title_bar);
        // Each visual resource id below passes through ThemeManager.getResource before use, so the
        // title bar, title text and both buttons take the id it returns.
        titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));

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

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Makes one full-size preview page: MATCH_PARENT in both directions, and FIT_CENTER scaling,
     * which keeps the image's aspect ratio inside the page. The theme value is boxed into the view
     * tag, so the view itself carries the theme it stands for.
     */
    private static ImageView createThemeImage(Context context, int imageRes, int themeTag) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView iv = new ImageView(context);
        iv.setImageResource(imageRes);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setTag(themeTag);

        return iv;
    }

    /**
     * Each call to onCreateView clears this list and fills it with seven new images.
     */
    ArrayList themeImages = new ArrayList();

    /**
     * Theme value read from AppSettings in onCreate; onCreateView turns it into the starting page.
     */
    int mCurrentTheme;
    /**
     * Shared by the left and right title buttons.
     */
    private View.OnClickListener mOnClickListener = new ThemeTabClickListener(this);
    private View.OnClickListener pageClickListener = new ThemeClickListener(this);

    /**
     * Changes padding only in two-pane layouts, using the portrait or landscape dimension
     * resources. Other orientations and single-pane layouts keep the current padding. getDimension
     * returns pixels as a float and the cast truncates, so 24.7 becomes 24. This method uses
     * pager, so it needs onCreateView to have run first.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final Resources resources = getResources();
        if (LayoutUtils.isTwoPaneEnabled(resources)) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    final int vTopPadding = (int)resources
                            .getDimension(R.dimen.settings_theme_viewpager_ver_padding_top);
                    final int vBottomPadding = (int)resources
                            .getDimension(R.dimen.settings_theme_viewpager_ver_padding_bottom);
                    final int vLeftPadding = (int)resources
                            .getDimension(R.dimen.settings_theme_viewpager_ver_padding_left);
                    final int vRightPadding = (int)resources
                            .getDimension(R.dimen.settings_theme_viewpager_ver_padding_right);
                    pager.setPadding(vLeftPadding, vTopPadding, vRightPadding, vBottomPadding);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    final int topPadding = (int)resources
                            .getDimension(R.dimen.settings_theme_viewpager_hoz_padding_top);
                    final int bottomPadding = (int)resources
                            .getDimension(R.dimen.settings_theme_viewpager_hoz_padding_bottom);
                    final int leftPadding = (int)resources
                            .getDimension(R.dimen.settings_theme_viewpager_hoz_padding_left);
                    final int rightPadding = (int)resources
                            .getDimension(R.dimen.settings_theme_viewpager_hoz_padding_right);
                    pager.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                    break;
            }
        }
    }
}
