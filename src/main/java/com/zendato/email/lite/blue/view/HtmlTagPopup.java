/*
 * Shows a grid of HTML tag snippets in a PopupWindow and reports the chosen snippet to an
 * HtmlTagSelectListener. The constructor inflates the grid layout once, binds the shared static
 * tag list through HtmlTagAdapter, and wires cancel and item clicks to helper listeners. Those
 * helpers read this object's inflater and listener fields and call dismiss after a pick or a
 * cancel. show chooses the size, background, column count and position from the screen size, the
 * orientation and where the anchor sits.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;

public final class HtmlTagPopup
{
    private Context context = null;
    private View contentView;
    private PopupWindow popupWindow;
    /**
     * Package-private so that HtmlTagAdapter can inflate grid cells with it.
     */
    LayoutInflater inflater = null;
    private GridView gridView = null;
    private Button cancelButton = null;

    /**
     * Filled once by the static block and shared by every popup instance. The order of the adds is
     * the order of the grid cells.
     */
    private static ArrayList htmlTags = new ArrayList();

    private View.OnClickListener cancelClickListener = new HtmlTagCancelClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new HtmlTagItemClickListener(this);

    /**
     * Read by HtmlTagItemClickListener; while it is null, a pick only dismisses the popup.
     */
    HtmlTagSelectListener listener = null;

    static
    {
        htmlTags.add("<A HREF=");
        htmlTags.add("</A>");
        htmlTags.add("<IMG SRC=");
        htmlTags.add("<STRONG>");
        htmlTags.add("</STRONG>");
        htmlTags.add("<U>");
        htmlTags.add("</U>");
        htmlTags.add("<I>");
        htmlTags.add("</I>");
        htmlTags.add("<PRE>");
        htmlTags.add("</PRE>");
        htmlTags.add("<P>");
        htmlTags.add("</P>");
        htmlTags.add("<BR>");
        // Font tag is a partial tag
        htmlTags.add("<FONT");
        htmlTags.add("</FONT>");
        htmlTags.add("<TABLE>");
        htmlTags.add("<TR>");
        htmlTags.add("<TD>");
        htmlTags.add("</TD>");
        htmlTags.add("</TR>");
        htmlTags.add("</TABLE>");
        htmlTags.add("<ADDRESS>");
        htmlTags.add("</ADDRESS>");
    }

    public HtmlTagPopup(Context appContext)
    {
        this.context = appContext;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_grid, null);
        gridView = (GridView) contentView.findViewById(R.id.grid_view);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
        // The true argument makes the window focusable. INPUT_METHOD_NOT_NEEDED marks the popup as
        // not interacting with the input method.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        gridView.setAdapter(new HtmlTagAdapter(this, htmlTags));
        gridView.setOnItemClickListener(itemClickListener);
    }

    public final void show(View anchorView, View informationView)
    {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();

        int sparkWidth = 0;
        int sparkHeight = 0;

        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);

        int orientation = res.getConfiguration().orientation;
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // screen height in the current orientation
        int screenHeight;
        // screenHeight ends up as the shorter side in landscape and the longer side otherwise,
        // which is the height in the current orientation. For example, a 1080x1920 portrait screen
        // gives 1920. In landscape the same device reports 1920x1080 and gives 1080.
        if (width < height)
        {
            screenHeight = width;
        }
        else
        {
            screenHeight = height;
        }
        if (width >= height)
        {
            height = width;
        }
        if (orientation != Configuration.ORIENTATION_LANDSCAPE)
        {
            screenHeight = height;
        }

        // isUp is true when the anchor's bottom edge is more than one empty_list_item_height above
        // screenHeight. For example, with screenHeight 1920, an item height of 120 and an anchor
        // bottom of 900, 1800 > 900, so isUp is true.
        boolean isUp = screenHeight - (int) res.getDimension(R.dimen.empty_list_item_height) > anchorRect.bottom;

        // Large displays get a fixed-size, six-column popup placed relative to the information
        // view. Other displays get a full-width popup at the bottom of the screen.
        if (res.getBoolean(R.bool.display_large))
        {
            sparkWidth = (int) res.getDimension(R.dimen.popup_htmltag_minium_width);
            sparkHeight = (int) res.getDimension(R.dimen.popup_htmltag_minium_height);
            int margin = (int) res.getDimension(R.dimen.size_measure_1dp);
            int align = (int) res.getDimension(R.dimen.popup_htmltag_left_margin);

            Rect informationRect = new Rect();
            informationView.getGlobalVisibleRect(informationRect);

            if (isUp)
            {
                popupWindow.setBackgroundDrawable(res.getDrawable(R.drawable.popup_menu_topcenter_background));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                gridView.setNumColumns(6);
                popupWindow.setWidth(sparkWidth);
                popupWindow.setHeight(sparkHeight);
                // The y position is the information view's bottom edge minus 16 times the 1dp
                // dimension, measured from the top. The x position is the anchor's left edge
                // shifted left by popup_htmltag_left_margin.
                popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, anchorRect.left - align, informationRect.bottom - margin * 16);
            }
            else
            {
                popupWindow.setBackgroundDrawable(res.getDrawable(R.drawable.popup_menu_bottomcenter_background));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                gridView.setNumColumns(6);
                popupWindow.setWidth(sparkWidth);
                popupWindow.setHeight(sparkHeight);
                // With bottom gravity, the y offset is measured up from the bottom: the
                // information view's measured height minus 16 times the 1dp dimension.
                popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, anchorRect.left - align, informationView.getMeasuredHeight() - margin * 16);
            }

        }
        else
        {
            Rect informationRect = new Rect();
            informationView.getGlobalVisibleRect(informationRect);

            popupWindow.setBackgroundDrawable(res.getDrawable(R.drawable.bg_menu));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);

            // By default the height fills the space from the information view's bottom to
            // screenHeight. For example, screenHeight 1920, top 200 and measured height 400 give
            // 1320. When isUp is false, a fixed keypad dimension replaces this value.
            int sparkMaxHeight = (screenHeight - (informationRect.top + informationView.getMeasuredHeight()));

            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                if (!isUp)
                {
                    sparkMaxHeight = (int) res.getDimension(R.dimen.popup_overlay_keypad_horizontal_height);
                }

                // Six columns in landscape, three in portrait.
                gridView.setNumColumns(6);
            }
            else
            {
                if (!isUp)
                {
                    sparkMaxHeight = (int) res.getDimension(R.dimen.popup_overlay_kaypad_vertiacl_height);
                }

                gridView.setNumColumns(3);
            }
            popupWindow.setHeight(sparkMaxHeight);

            // The width stays MATCH_PARENT from the constructor, so the popup spans the bottom
            // edge.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }


    }

    /**
     * Any exception from PopupWindow.dismiss is logged and swallowed, so the click helpers never
     * see it.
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

    public final void setOnDismissListener(PopupWindow.OnDismissListener listener)
    {
        popupWindow.setOnDismissListener(listener);
    }

    public final void setListener(HtmlTagSelectListener listener)
    {
        this.listener = listener;
    }
}
