/*
 * Shows a three-page tutorial in a ViewPager with a page indicator, as a MailFragment. Creating
 * the fragment clears the show-tutorial preference at once, so it is recorded before any page is
 * viewed. onCreateView stores the inflater first, because createGuideView inflates each page with
 * it. The pages are built into guideViews, which the inner PagerAdapter serves by position. Only
 * the last page shows a start button, wired to a TutorialClickListener created with this fragment.
 */
package com.zendato.email.lite.blue.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.view.TopCropImageView;
import com.zendato.email.lite.blue.view.ViewPagerIndicator;

import java.util.ArrayList;

public class MailTutorialFragment extends MailFragment
{
  public static MailTutorialFragment newInstance()
  {
    return new MailTutorialFragment();
  }

  private ViewPager pager;
  private ViewPagerIndicator pagerIndicator;

  /**
   * Package-private field set through setListener; nothing in this class reads it.
   */
  TutorialPageCallback listener;
  public final void setListener(TutorialPageCallback listener)
  {
    this.listener = listener;
  }

  @Override
  public final int getLayoutId()
  {
    return 25;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    AppSettings prefs = AppSettings.getInstance(getActivity());
    // The preference is written only while it is still set, and the editor is committed in the
    // same step.
    if (prefs.getShowTutorial()) {
      final SharedPreferences.Editor editor = prefs.getEditor();
      prefs.disableTutorial(editor);
      AppSettings.commitOrApply(editor);
    }
  }

  private LayoutInflater inflater = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Kept in a field because createGuideView, called below, inflates with it; it must be set
    // before the pages are built.
    this.inflater = inflater;

    View layout = inflater.inflate(R.layout.mail_tutorial_fragment, container, false);

    pager = (ViewPager)ViewLookup.findView(layout, R.id.tutorial_viewpager);
    pagerIndicator = (ViewPagerIndicator)ViewLookup.findView(layout, R.id.tutorial_indicator);

    guideViews.clear();
    // The second argument is the page index; createGuideView shows the start button only for index
    // 2, the last of these three.
    guideViews.add(createGuideView(R.drawable.guide_step_01, 0));
    guideViews.add(createGuideView(R.drawable.guide_step_02, 1));
    guideViews.add(createGuideView(R.drawable.guide_step_03, 2));
    pager.setAdapter(new TutorialPagerAdapter());

    // The indicator is bound to the pager after the pager has its adapter, and starts on the first
    // page.
    pagerIndicator.setViewPager(pager);
    pagerIndicator.setCurrentItem(0);

    return layout;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public final boolean canRefresh() {
    return false;
  }

  /**
   * Views are built once per view creation and reused by the adapter; calling onCreateView again
   * replaces the three pages in this list.
   */
  ArrayList guideViews = new ArrayList();

  private final class TutorialPagerAdapter extends PagerAdapter
  {
    @Override
    public int getCount()
    {
      // With a null list the pager shows no pages.
      if (guideViews != null) {
        return guideViews.size();
      }
      return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      // instantiateItem returns the page view itself as its key, so an identity check is enough
      // here.
      return (view == (View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      if (guideViews != null) {
        // Pages are reused from guideViews rather than inflated per call; destroyItem detaches
        // them, so the same view can be added again later.
        View view = (View)guideViews.get(position);
        container.addView(view);
        return view;
      }
      return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      ((ViewPager)container).removeView((View)object);
    }
  }

  /**
   * Built when the fragment is constructed, so it already exists when onCreateView creates the
   * pages, and every page's button shares it.
   */
  private View.OnClickListener startClickListener = new TutorialClickListener(this);

  private View createGuideView(int drawableId, int index)
  {
    // Inflated with a null parent, so layout attributes on the page layout's root are not applied
    // until the pager adds the view.
    View layout = inflater.inflate(R.layout.layout_tutorial_guide_step, null);

    TopCropImageView imgGuide = (TopCropImageView)ViewLookup.findView(layout, R.id.image_guide);
    imgGuide.setImageResource(drawableId);

    Button startBtn = (Button)ViewLookup.findView(layout, R.id.btn_start_app);
    startBtn.setText(R.string.open_action);
    startBtn.setOnClickListener(startClickListener);
    // only the last guide page shows the start button
    if (index == 2)
    {
      startBtn.setVisibility(View.VISIBLE);
    } else {
      startBtn.setVisibility(View.GONE);
    }

    return layout;
  }
}
