/*
 * Shows a list of MenuItem entries in a PopupWindow anchored to a view; placement and look depend
 * on whether a two-pane layout is enabled. Items are added with addItem before the menu is shown.
 * Each show method sizes and positions the window and then calls setupList, which builds a new
 * adapter over the items list and wires row clicks and the cancel button. A row tap goes through
 * MenuItemClickListener and MenuItemClickRunnable to selectListener and then to a delayed dismiss.
 * Any window dismissal reaches dismissCallback through MenuDismissListener.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;

import java.util.ArrayList;

public final class MenuPopup
{
    /**
     * Package-private so that the click helpers can post runnables on it.
     */
    View contentView;
    /**
     * Used by every adapter that setupList builds; a tapped position is an index into this list.
     */
    ArrayList items;
    MenuItemSelectListener selectListener;
    MenuDismissCallback dismissCallback;
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Set once in the constructor; it decides the layout, placement, background and cancel button
     * visibility.
     */
    private boolean twoPane;
    private AdapterView.OnItemClickListener itemClickListener;
    private PopupWindow.OnDismissListener popupDismissListener;
    private int layoutResId;

    public MenuPopup(Context context)
    {
        items = new ArrayList();
        selectListener = null;
        dismissCallback = null;
        itemClickListener = new MenuItemClickListener(this);
        popupDismissListener = new MenuDismissListener(this);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = context.getResources();
        twoPane = LayoutUtils.isTwoPaneEnabled(res);
        // Only a large screen with two-pane enabled gets the two-pane layout; every other case
        // uses popup_menu.
        if (LayoutUtils.isLargeScreen(res))
        {
            if (twoPane)
            {
                layoutResId = R.layout.twopane_popup_menu;
            }
            else
            {
                layoutResId = R.layout.popup_menu;
            }
        }
        else
        {
            layoutResId = R.layout.popup_menu;
        }
        this.context = context;
        contentView = inflater.inflate(layoutResId, null);
        // -2 is WRAP_CONTENT for both dimensions, and true makes the window focusable. The show
        // methods then set an explicit width.
        popupWindow = new PopupWindow(contentView, -2, -2, true);
        popupWindow.setOnDismissListener(popupDismissListener);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Items keep insertion order, which is the order they appear in the list.
     */
    public final void addItem(int id, int labelResId)
    {
        items.add(new MenuItem(this, id, labelResId));
    }

    private View findView(int id)
    {
        return contentView.findViewById(id);
    }

    public final void showAnchoredTop(View anchorView)
    {
        Resources res = context.getResources();
        int topTabPopupWidth = (int) res.getDimension(R.dimen.popup_menu_width);
        int topTabPopupMargin = (int) res.getDimension(R.dimen.popup_menu_top_margin);
        int topTabPopupRightMargin = (int) res.getDimension(R.dimen.popup_menu_right_margin);
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        if (twoPane)
        {
            // width becomes the screen width in the current orientation: the longer side in
            // landscape, the shorter side otherwise.
            Configuration configuration = res.getConfiguration();

            DisplayMetrics displayMetrics = res.getDisplayMetrics();

            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            int standardSize = 0;
            if (width < height)
            {
                standardSize = width;
            }
            else
            {
                standardSize = height;
            }

            if (width < height)
            {
                width = height;
            }
            if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
            {
                width = standardSize;
            }

            popupWindow.setWidth(topTabPopupWidth);
            popupWindow.setAnimationStyle(android.R.style.Animation_Toast);

            // offsetX is the distance from the screen's right edge to a point a third of the
            // anchor's width to the right of the anchor's right edge. For example, width 1280,
            // anchor right 1200 and anchor width 90 give 1280 - 1200 - 30 = 50.
            int offsetX = width - anchorRect.right - anchorView.getMeasuredWidth() / 3;

            // If the popup fits to the left of that offset, it is right-aligned with the top-right
            // background; otherwise it is left-aligned. Continuing the example, a 300 px popup
            // gives 350 < 1280, so the popup is right-aligned.
            if (width > (offsetX + topTabPopupWidth))
            {
                popupWindow.setBackgroundDrawable(res.getDrawable(R.drawable.popup_menu_topright_background));
                popupWindow.showAtLocation(anchorView, android.view.Gravity.RIGHT | android.view.Gravity.TOP, offsetX, anchorRect.top + topTabPopupMargin);
            }
            else
            {
                popupWindow.setBackgroundDrawable(res.getDrawable(R.drawable.popup_menu_topleft_background));
                popupWindow.showAtLocation(anchorView, android.view.Gravity.LEFT | android.view.Gravity.TOP, anchorRect.left - anchorView.getMeasuredWidth() / 3, anchorRect.top + topTabPopupMargin);
            }
        }
        else
        {

            popupWindow.setBackgroundDrawable(res.getDrawable(R.drawable.bg_menu));
            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            popupWindow.setWidth(topTabPopupWidth);

            // The right edge of the popup ends half an anchor width past the anchor's right edge.
            // For example, anchor left 600, popup width 300 and anchor width 80 give 600 - 300 +
            // 80 + 40 = 420, so the popup spans 420 to 720.
            popupWindow.showAtLocation(anchorView, android.view.Gravity.LEFT | android.view.Gravity.TOP, anchorRect.left - topTabPopupWidth + anchorView.getMeasuredWidth() + anchorView.getMeasuredWidth() / 2, anchorRect.top + topTabPopupMargin);
        }
        // The list is bound after the window is shown, on every show call.
        setupList();
    }

    public final void showAnchoredBottom(View anchorView)
    {
        Resources res = context.getResources();

        if (twoPane)
        {
            int bottomTabPopupMargin = (int) context.getResources().getDimension(R.dimen.popup_menu_bottom_margin);
            int bottomTabPopupLeftMargin = (int) context.getResources().getDimension(R.dimen.popup_menu_left_margin);
            Drawable background = res.getDrawable(R.drawable.popup_menu_bottomright_background);
            popupWindow.setBackgroundDrawable(background);
            popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
            // The two-pane bottom menu spans the anchor's width minus the left margin. It sits
            // that margin in from the left and is raised by the bottom margin.
            popupWindow.setWidth(anchorView.getMeasuredWidth() - bottomTabPopupLeftMargin);
            popupWindow.showAtLocation(anchorView, android.view.Gravity.BOTTOM | android.view.Gravity.LEFT, bottomTabPopupLeftMargin, bottomTabPopupMargin);

        }
        else
        {

            Drawable background = res.getDrawable(R.drawable.bg_menu);
            // An alpha of 160 out of 255 makes the menu background partly transparent.
            background.setAlpha(160);
            popupWindow.setBackgroundDrawable(background);
            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            // The popup takes the anchor's full width and is pinned to the bottom-left corner.
            popupWindow.setWidth(anchorView.getMeasuredWidth());
            popupWindow.showAtLocation(anchorView, android.view.Gravity.BOTTOM | android.view.Gravity.LEFT, 0, 0);

        }

        setupList();
    }

    private void setupList()
    {
        ListView menuList = (ListView) findView(R.id.menu_list);

        // A new adapter is built on every show, so items added since the last show appear.
        MenuItemAdapter adapter = new MenuItemAdapter(context, R.layout.popup_menu_item, items);

        adapter.setBinder(new MenuItemLabelBinder(this));
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(itemClickListener);

        Button cancelButton = ((Button) findView(R.id.btn_cancel_button));
        // When the inflated layout has a cancel button, it is wired to a delayed dismiss. It is
        // hidden in two-pane mode (8 is GONE) and shown otherwise (0 is VISIBLE).
        if (cancelButton != null)
        {
            cancelButton.setOnClickListener(new MenuCancelClickListener(this));
            cancelButton.setVisibility(twoPane ? 8 : 0);
        }
    }

    /**
     * Any exception from PopupWindow.dismiss is logged and swallowed. Dismissing a showing window
     * triggers MenuDismissListener.
     */
    public final void dismiss()
    {
        try
        {
            popupWindow.dismiss();
        }
        catch (Exception exception)
        {
            DebugLog.error("EXAMPLE_MAIL", "dismiss - Exception=" + exception.getMessage(), exception);
        }
    }

    public final void setSelectListener(MenuItemSelectListener menuitemselectlistener)
    {
        selectListener = menuitemselectlistener;
    }

    public final void setDismissCallback(MenuDismissCallback menudismisscallback)
    {
        dismissCallback = menudismisscallback;
    }
}
