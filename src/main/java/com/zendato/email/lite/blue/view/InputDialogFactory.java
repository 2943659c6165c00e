/*
 * Creates a single-line text input dialog. It builds a BoxDialog on the input layout, finds its
 * title, edit field and two buttons, then themes and labels the buttons. Both buttons are wired to
 * an InputClickListener that reads this factory's fields. After this method returns, the factory
 * lives on only through that listener, which needs dialog, inputView and listener to stay set.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.ThemeManager;

/**
 * 入力編集
 */
public final class InputDialogFactory {

    /** ダイアログ*/
    BoxDialog dialog = null;
    /** タイトル */
    private TextView titleView = null;
    /** 入力編集 */
    EditTextInput inputView = null;
    /** Positiveボタン */
    private Button      positiveButton;
    /** Negativeボタン */
    private Button      negativeButton;
    /** 入力コントロール */
    OnInputListener       listener = null;

    /** クリックリスナ */
    private View.OnClickListener clickListener  = new InputClickListener(this);

    /**
     * 入力編集ダイアログの生成
     * @param context
     * @param aInputFilters
     * @param sTitle
     * @param listener
     * @return
     */
    public static BoxDialog createInputDialog(final Context context, final InputFilter[] aInputFilters, final String sTitle, final OnInputListener listener) {
        InputDialogFactory factory = new InputDialogFactory();
        // The input layout makes BoxDialog apply the shadowed dim style on two-pane screens and
        // set both width and height on its container.
        factory.dialog = new DialogBuilder(context, R.layout.dialog_input_edit_single).create();

        factory.titleView = (TextView)factory.dialog.findViewById(R.id.text_titile_ind);
        factory.titleView.setText(sTitle);
        factory.inputView = (EditTextInput)factory.dialog.findViewById(R.id.edit_text_input);
        // The caller's filters replace any filters already on the field.
        factory.inputView.setFilters(aInputFilters);
        factory.positiveButton = (Button)factory.dialog.findViewById(R.id.dialog_button1);
        factory.negativeButton = (Button)factory.dialog.findViewById(R.id.dialog_button2);
        {
            ThemeManager themeMgr = ThemeManager.getInstance();
            final int idx_btn = R.drawable.btn_dialog_button_selector;
            factory.positiveButton.setBackgroundResource(themeMgr.getResource(idx_btn));
            factory.negativeButton.setBackgroundResource(themeMgr.getResource(idx_btn));
        }
        // The button labels are fixed here for every input dialog, whatever the layout XML says.
        factory.positiveButton.setText(R.string.create_action);
        factory.negativeButton.setText(R.string.cancel_action);
        factory.positiveButton.setOnClickListener(factory.clickListener);
        factory.negativeButton.setOnClickListener(factory.clickListener);

        // Set after the click listeners are attached, but clicks can only come once the returned
        // dialog is shown, so the listener is in place by then.
        factory.listener = listener;
        return factory.dialog;
    }
};
