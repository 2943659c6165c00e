/*
 * Builds a themed Android dialog from one of several layout resources and sizes its main container
 * to fit the screen. The constructor picks a window style from the two-pane setting and the layout
 * id, then inflates the layout. For each known layout it finds the root container, applies theme
 * backgrounds and sets a width, and for some layouts a height, from dimension resources. Callers
 * reach it through DialogBuilder. A message dialog can later get a labelled checkbox that
 * isCheckboxChecked reads, and dismiss logs failures instead of throwing.
 */
package com.zendato.email.lite.blue.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;

/**
 * ダイアログボックス
 */
public final class BoxDialog extends Dialog {

    protected boolean cancelled = false;
    protected boolean accepted = false;

    /** カスタムタグ*/
    protected Object tag = null;

    /**
     * Starts at the message layout and the constructor does not change it, so addCheckbox acts on
     * this value rather than on the layout actually inflated.
     */
    private int layoutId = R.layout.dialog_message;
    /**
     * Stays null until addCheckbox adds a checkbox; isCheckboxChecked treats null as unchecked.
     */
    private CheckBox checkBox = null;

    /**
     * レイアウトに合わせてテーマとサイズを設定する
     * @param context
     * @param nResId レイアウトID
     */
    protected BoxDialog(final Context context, final int nResId) {
        // On a two-pane screen, the single-line input and the two list layouts get the shadowed
        // dim style, and every other layout gets the plain dim style. Without two-pane, every
        // layout uses Theme_Dialog. The style must be chosen in this expression because it goes to
        // the superclass constructor.
        super(context, LayoutUtils.isTwoPaneEnabled(context.getResources()) ?

                        (nResId == R.layout.dialog_input_edit_single || nResId == R.layout.dialog_list_select || nResId == R.layout.dialog_list_choice) ?
                                R.style.Theme_DimDiable_Shadow_Dialog : R.style.Theme_DimDiable_Dialog : R.style.Theme_Dialog);
        Resources res;
        int limit;
        int nWidth;
        int nHeight;
        int nInset;
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(nResId);
        res = context.getResources();
        // limit is the smaller screen dimension, so the dialog fits across the screen whichever
        // way it is held.
        limit = LayoutUtils.getSmallestScreenDimension(res);
        nWidth = (int)res.getDimension(R.dimen.dialig_box_width);
        nHeight = (int)res.getDimension(R.dimen.dialig_box_height);
        nInset = (int)res.getDimension(R.dimen.dialig_box_margin);
        // Both branches leave a margin on each side. For example, with a 400px box, a 16px margin
        // and a 360px limit, the width becomes 360 - 32 = 328. With a 600px limit it becomes 400 -
        // 32 = 368.
        if (limit < nWidth) {
            nWidth = limit - (nInset * 2);
        } else {
            nWidth -= (nInset * 2);
        }
        // Each layout has its own root container id, so sizing and theming happen per layout. A
        // layout id not listed here keeps the sizes from its XML.
        switch (nResId) {
            case R.layout.dialog_input_edit_single:
            {
                LinearLayout layout;
                layout = (LinearLayout)findViewById(R.id.layout_input_edit_single);
                ViewGroup.LayoutParams params;
                params = layout.getLayoutParams();
                // The input dialog gets both the computed width and the fixed height from
                // resources.
                params.width = nWidth;
                params.height = nHeight;
                layout.setLayoutParams(params);
            }
            break;
            case R.layout.dialog_list_select:
            case R.layout.dialog_list_choice:
            {
                LinearLayout layout;
                layout = (LinearLayout)findViewById(R.id.layout_dialog_list);
                ViewGroup.LayoutParams params;
                params = layout.getLayoutParams();
                // List dialogs only get a width; their height keeps the value from the layout XML.
                params.width = nWidth;
                layout.setLayoutParams(params);
            }
            break;
            case R.layout.dialog_message:
            {
                ThemeManager themeMgr;
                themeMgr = ThemeManager.getInstance();
                LinearLayout layoutCommon;
                layoutCommon = (LinearLayout)findViewById(R.id.layout_message_common);
                final int idx_common = R.drawable.info_common;
                // The drawable id goes through ThemeManager.getResource, and the result is used as
                // the background, so the current theme decides the actual drawable.
                layoutCommon.setBackgroundResource(themeMgr.getResource(idx_common));

                Button buttonPositive;
                Button buttonNegative;
                TextView buttonNeutral;
                buttonPositive = (Button)findViewById(R.id.dialog_button1);
                buttonNegative = (Button)findViewById(R.id.dialog_button2);
                // The third button is cast to TextView, which also works if the layout declares it
                // as a Button, since Button extends TextView.
                buttonNeutral = (TextView)findViewById(R.id.dialog_button3);
                final int idx_btn = R.drawable.btn_dialog_button_selector;
                buttonPositive.setBackgroundResource(themeMgr.getResource(idx_btn));
                buttonNegative.setBackgroundResource(themeMgr.getResource(idx_btn));
                buttonNeutral.setBackgroundResource(themeMgr.getResource(idx_btn));

                ViewGroup.LayoutParams params;
                params = layoutCommon.getLayoutParams();
                params.width = nWidth;
                layoutCommon.setLayoutParams(params);
            }
            break;
            case R.layout.dialog_progress:
            {
                ThemeManager themeMgr;
                themeMgr = ThemeManager.getInstance();
                LinearLayout layout;
                // The progress layout has a single button, dialog_button2, and gets both width and
                // height, like the input dialog.
                layout = (LinearLayout)findViewById(R.id.layout_progress);
                final int idx_common = R.drawable.info_common;
                layout.setBackgroundResource(themeMgr.getResource(idx_common));
                Button button;
                button = (Button)findViewById(R.id.dialog_button2);
                final int idx_btn = R.drawable.btn_dialog_button_selector;
                button.setBackgroundResource(themeMgr.getResource(idx_btn));
                ViewGroup.LayoutParams params;
                params = layout.getLayoutParams();
                params.width = nWidth;
                params.height = nHeight;
                layout.setLayoutParams(params);
            }
                break;
        }
    }

    public final void addCheckbox(final LayoutInflater inflater, final String sLabel) {
        ViewGroup layout;
        View item;
        TextView  textView;
        // A checkbox is added only when layoutId is the message layout; otherwise nothing is added
        // and checkBox stays null.
        switch(layoutId) {
            case R.layout.dialog_message:
            {
                layout = (ViewGroup)findViewById(R.id.layout_controls);
                item = inflater.inflate(R.layout.layout_dialog_checkbox, null);
                textView = (TextView)item.findViewById(R.id.item_textlabel);
                textView.setText(sLabel);
                // The reference is kept so the checkbox state can be read after the user closes
                // the dialog.
                checkBox = (CheckBox)item.findViewById(R.id.item_checkbox);
                layout.addView(item);
            }
                break;
        }
    }

    public final boolean isCheckboxChecked() {
        // Returns false when no checkbox was added.
        return checkBox != null ? checkBox.isChecked() : false;
    }

    /**
     * 終了要求
     */
    @Override
    protected final void onStop() {
        super.onStop();
    }

    /**
     * ダイアログの削除
     */
    @Override
    public final void dismiss() {
        try {
            // Any exception from the framework dismiss is logged rather than passed to the caller.
            super.dismiss();
        } catch(Exception e) {
            DebugLog.error("SAMPLE_MAIL", "Exception=" + e.getMessage(), e);
        }
    }

    public final boolean isAccepted() {
        // Returns the accepted flag, which starts false.
        return accepted;
    }
}
