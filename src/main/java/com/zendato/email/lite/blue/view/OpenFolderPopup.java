/*
 * Shows a popup listing a downloads, a pictures, a music and a movies entry with optional open and
 * cancel buttons, placed near a view, centred, or at the bottom of the screen. Each show method
 * places the window first and then calls setupButtons, which rebuilds the list and its adapter, so
 * updateItem and resetItem only take effect after a show. Row and more-button clicks go to shared
 * ItemClickListener and MoreClickListener instances that read the package-private listener,
 * adapter and contentView fields. Row, open and cancel clicks dismiss after 200 ms; more clicks do
 * not.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;

import java.io.File;
import java.util.ArrayList;

public final class OpenFolderPopup {
    /**
     * Package-private so the click listeners can post delayed dismissals on it.
     */
    View contentView;
    Context context = null;
    OpenPopupListener listener = null;
    /**
     * Both listeners are shared by every row and every more button, and OpenItemBinder attaches
     * them when rows are bound.
     */
    View.OnClickListener itemClickListener = new ItemClickListener(this);
    View.OnClickListener moreClickListener = new MoreClickListener(this);
    /**
     * Null until the first show and replaced on every setupButtons call; the click listeners,
     * updateItem and resetItem read it.
     */
    MenuItemAdapter adapter;
    private PopupWindow popupWindow;

    public OpenFolderPopup(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.contentView = inflater.inflate(R.layout.popup_open, null);
        // Both dimensions wrap content and the show methods then set an explicit width; the true
        // flag makes the window focusable.
        this.popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                true);
        this.popupWindow.setOutsideTouchable(true);
    }

    public final void show(final View anchor) {
        // Same as showNearView with the open button hidden.
        showNearView(anchor, false);
    }

    /**
     * showOpen adds the open button and, in two-pane mode, counts five rows instead of four when
     * placing the popup above the anchor.
     */
    public final void showNearView(final View anchor, boolean showOpen) {
        final Resources resources = this.context.getResources();

        // Two-pane mode uses a fixed-width popup placed above the anchor when the anchor's top
        // lies below topMargin, and below the anchor otherwise.
        if (LayoutUtils.isTwoPaneEnabled(resources)) {
            final int width = (int) resources.getDimension(R.dimen.popup_open_width);
            final int topMargin = (int) resources.getDimension(R.dimen.popup_open_top_margin);
            final int leftMargin = (int) resources.getDimension(R.dimen.popup_open_margin);
            final int marginOpen = (int) resources.getDimension(R.dimen.popup_open_margin_open);
            final int itemHeight = (int) resources.getDimension(R.dimen.popup_open_item_height);

            final Rect r = new Rect();
            // The anchor must already be laid out, because its global visible rect and measured
            // size give the position.
            anchor.getGlobalVisibleRect(r);
            int itemCount = 4;
            if (showOpen) {
                itemCount = 5;

                // The offset above the anchor when the open button shows is one item height of
                // padding, five rows, and marginOpen. For example, itemHeight 48 and marginOpen 16
                // give 48 + 240 + 16 = 304, so an anchor at top 700 puts the popup at y 396.
                final int marginContainer = marginOpen;
                final int padding = itemHeight;
                final int totalVisibleHeight = (padding + itemHeight * itemCount);
                final int offsetY = totalVisibleHeight + marginContainer;
                if (topMargin < r.top) {
                    final Drawable d = resources
                            .getDrawable(R.drawable.popup_menu_bottomleft_background);
                    this.popupWindow.setBackgroundDrawable(d);
                    this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                    this.popupWindow.setWidth(width);
                    // Horizontally the popup starts leftMargin pixels left of the anchor's centre;
                    // for example, anchor left 100, width 80 and leftMargin 20 give x 120.
                    this.popupWindow.showAtLocation(anchor, Gravity.TOP
                            | Gravity.LEFT, r.left
                            + anchor.getMeasuredWidth() / 2 - leftMargin, r.top
                            - offsetY);
                } else {
                    final Drawable d = resources
                            .getDrawable(R.drawable.popup_menu_topleft_background);
                    this.popupWindow.setBackgroundDrawable(d);
                    this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                    this.popupWindow.setWidth(width);
                    // Below the anchor, y is the anchor's bottom minus leftMargin, so the popup
                    // overlaps the anchor by that amount, and the top-left background is used.
                    this.popupWindow.showAtLocation(anchor, Gravity.TOP
                            | Gravity.LEFT, r.left
                            + anchor.getMeasuredWidth() / 2 - leftMargin, r.top
                            + anchor.getMeasuredHeight() - leftMargin);
                }
            } else {
                // Without the open button the height estimate is five item heights (four rows plus
                // one) plus leftMargin. For example, itemHeight 48 and leftMargin 20 give 260, so
                // an anchor at top 700 puts the popup at y 440.
                final int marginContainer = leftMargin;
                final int totalVisibleHeight = (itemHeight * itemCount) + itemHeight + marginContainer;

                if (topMargin < r.top) {
                    final Drawable d = resources
                            .getDrawable(R.drawable.popup_menu_bottomleft_background);
                    this.popupWindow.setBackgroundDrawable(d);
                    this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                    this.popupWindow.setWidth(width);
                    this.popupWindow.showAtLocation(anchor, Gravity.TOP
                            | Gravity.LEFT, r.left
                            + anchor.getMeasuredWidth() / 2 - leftMargin, r.top
                            - totalVisibleHeight);
                } else {
                    final Drawable d = resources
                            .getDrawable(R.drawable.popup_menu_topleft_background);
                    this.popupWindow.setBackgroundDrawable(d);
                    this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                    this.popupWindow.setWidth(width);
                    this.popupWindow.showAtLocation(anchor, Gravity.TOP
                            | Gravity.LEFT, r.left
                            + anchor.getMeasuredWidth() / 2 - leftMargin, r.top
                            + anchor.getMeasuredHeight() - leftMargin);
                }
            }
        } else {
            // Create a drawable for transparency level
            final Drawable d = resources.getDrawable(R.drawable.bg_menu);
            // In single-pane mode alpha 160 out of 255 makes the background partly see-through,
            // and the popup is pinned to the bottom-left of the screen with the anchor's measured
            // width.
            d.setAlpha(160);
            this.popupWindow.setBackgroundDrawable(d);
            this.popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            this.popupWindow.setWidth(anchor.getMeasuredWidth());
            this.popupWindow.showAtLocation(anchor, Gravity.BOTTOM
                    | Gravity.LEFT, 0, 0);
        }

        // This runs after showing in every path, so the list and buttons are filled in once the
        // window is already up.
        setupButtons(showOpen);
    }

    /**
     * Shows the popup at the screen centre with the fixed width and a fully transparent background
     * (alpha 0), with the open button hidden.
     */
    public final void showCentered(final View anchor) {
        final Resources resources = this.context.getResources();
        final int width = (int) resources.getDimension(R.dimen.popup_open_width);
        // Create a drawable
        final Drawable d = resources.getDrawable(R.drawable.bg_menu);
        d.setAlpha(0);
        this.popupWindow.setBackgroundDrawable(d);
        this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        this.popupWindow.setWidth(width);
        this.popupWindow.showAtLocation(anchor, Gravity.CENTER, 0,
                0);
        setupButtons(false);
    }

    /**
     * Rebuilds the four entries in a fixed order, downloads, pictures, music and movies, at
     * positions 0 to 3 as resetItem expects. For each one, a user folder from AppSettings that
     * exists as a directory gives an entry with the folder's name and type 9, 10, 11 or 12. A null
     * or missing folder gives the default string with type 6, 4, 3 or 2.
     */
    private void setupButtons(boolean showOpen) {
        final ListView listviewMenu = (ListView) this.contentView
                .findViewById(R.id.menu_list);

        ArrayList<OpenItem> items = new ArrayList<OpenItem>();
        final AppSettings settings = AppSettings.getInstance(this.context);
        final File downloadFolderDir = settings.getUserDownloadDir(9);
        if (downloadFolderDir != null) {
            if (downloadFolderDir.isDirectory() && downloadFolderDir.exists()) {
                items.add(new OpenItem(this, 9, downloadFolderDir.getName()));
            } else {
                items.add(new OpenItem(this, 6,
                        R.string.file_explore_folder_downloads));
            }
        } else {
            items.add(new OpenItem(this, 6,
                    R.string.file_explore_folder_downloads));
        }
        final File imageFolderDir = settings.getUserDownloadDir(10);
        if (imageFolderDir != null) {
            if (imageFolderDir.isDirectory() && imageFolderDir.exists()) {
                items.add(new OpenItem(this, 10, imageFolderDir.getName()));
            } else {
                items.add(new OpenItem(this, 4,
                        R.string.file_explore_folder_pictures));
            }
        } else {
            items.add(new OpenItem(this, 4,
                    R.string.file_explore_folder_pictures));
        }
        final File musicFolderDir = settings.getUserDownloadDir(11);
        if (musicFolderDir != null) {
            if (musicFolderDir.isDirectory() && musicFolderDir.exists()) {
                items.add(new OpenItem(this, 11, musicFolderDir.getName()));
            } else {
                items.add(new OpenItem(this, 3,
                        R.string.file_explore_folder_music));
            }
        } else {
            items.add(new OpenItem(this, 3,
                    R.string.file_explore_folder_music));
        }
        final File movieFolderDir = settings.getUserDownloadDir(12);
        if (movieFolderDir != null) {
            if (movieFolderDir.isDirectory() && movieFolderDir.exists()) {
                items.add(new OpenItem(this, 12, movieFolderDir.getName()));
            } else {
                items.add(new OpenItem(this, 2,
                        R.string.file_explore_folder_movies));
            }
        } else {
            items.add(new OpenItem(this, 2,
                    R.string.file_explore_folder_movies));
        }

        // A new adapter replaces any earlier one, so changes made by updateItem before this call
        // are lost.
        adapter = new MenuItemAdapter(this.context, R.layout.popup_open_item, items);
        adapter.setBinder(new OpenItemBinder(this));
        listviewMenu.setAdapter(adapter);

        // Buttons
        final Button openButton = (Button) findViewById(R.id.btn_open_button);
        if (openButton != null) {
            openButton.setOnClickListener(new OpenButtonListener(this));
            if (showOpen) {
                openButton.setVisibility(View.VISIBLE);
            } else {
                openButton.setVisibility(View.GONE);
            }
        }
        final Button cancelButton = (Button) findViewById(R.id.btn_cancel_button);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new CancelButtonListener(this));
            // Cancel shows only in single-pane mode and is hidden in two-pane mode.
            if (!LayoutUtils.isTwoPaneEnabled(this.context.getResources())) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the entry at position with a custom type and label text. Setting labelRes to -1
     * makes OpenItemBinder show label instead of a string resource. Does nothing before the first
     * show, because adapter is still null then.
     */
    public final void updateItem(int position, int iconId, String label) {
        if (adapter != null) {
            OpenItem item = (OpenItem) adapter.getItem(position);
            if (item != null) {
                item.type = iconId;
                item.labelRes = -1;
                item.label = label;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Restores the default type and string for one of positions 0 to 3, the same values
     * setupButtons uses when no user folder exists; other positions are ignored. label is cleared
     * so the string resource is what shows.
     */
    public final void resetItem(int position) {
        if (adapter != null) {
            OpenItem item;
            switch (position) {
                /*
                 * Folders option. ("Movies", "Music", "Pictures", "Downloads")
                 */
                case 0:
                    item = (OpenItem) adapter.getItem(position);
                    if (item != null) {
                        item.type = 6;
                        item.labelRes = R.string.file_explore_folder_downloads;
                        item.label = null;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    item = (OpenItem) adapter.getItem(position);
                    if (item != null) {
                        item.type = 4;
                        item.labelRes = R.string.file_explore_folder_pictures;
                        item.label = null;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    item = (OpenItem) adapter.getItem(position);
                    if (item != null) {
                        item.type = 3;
                        item.labelRes = R.string.file_explore_folder_music;
                        item.label = null;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    item = (OpenItem) adapter.getItem(position);
                    if (item != null) {
                        item.type = 2;
                        item.labelRes = R.string.file_explore_folder_movies;
                        item.label = null;
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    private View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Exceptions from the window's dismiss are caught and logged instead of passed on; the delayed
     * dismiss runnables all end up here.
     */
    public final void dismiss() {
        try {
            this.popupWindow.dismiss();
        } catch (Exception ex) {
            DebugLog.error("APP_LOG", "dismiss - Exception=" + ex.getMessage(), ex);
        }
    }

    /**
     * Attached straight to the window, so it fires whenever the window is dismissed, including
     * through dismiss().
     */
    public final void setOnDismissListener(final PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
    }

    /**
     * Null is allowed; the click listeners check for it and skip their callbacks.
     */
    public final void setListener(final OpenPopupListener listener) {
        this.listener = listener;
    }
}
