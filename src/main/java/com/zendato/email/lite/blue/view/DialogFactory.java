/*
 * Builds BoxDialog instances for a message layout or a progress layout and sets up their three
 * buttons from a long bit mask. Each public static method creates a new DialogFactory and calls
 * buildDialog. buildDialog creates the dialog through DialogBuilder, fills in the title and
 * message for the message layout, and then shows or hides each button. For each shown button it
 * attaches a listener object that holds the caller's OnDialogButtonListener, the dialog and the
 * context. progressDialogWithMessage then adds a back key listener and sets the progress text on
 * the dialog it gets back.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;

public final class DialogFactory
{
    /**
     * uiType is a layout resource id and picks the switch branch below; uiConfig is the button
     * mask described further down.
     */
    private BoxDialog buildDialog(Context context, long uiConfig, int uiType, String title, String message, OnDialogButtonListener listener)
    {
        BoxDialog dialog = new DialogBuilder(context, uiType).create();

        TextView neutralButtonView = null;
        Button positiveButtonView = null;
        Button negativeButtonView = null;


        // The buttons are looked up by id for both layouts. If a layout has no view with that id,
        // findViewById returns null, and the visibility code below checks for that.
        neutralButtonView = (TextView) dialog.findViewById(R.id.dialog_button3);
        positiveButtonView = (Button) dialog.findViewById(R.id.dialog_button1);
        negativeButtonView = (Button) dialog.findViewById(R.id.dialog_button2);

        switch (uiType)
        {
            case R.layout.dialog_message:
                View titleLayout = dialog.findViewById(R.id.layout_message_title);
                // A null or empty title hides the whole title row instead of showing blank text.
                if (!TextUtils.isEmpty(title))
                {
                    titleLayout.setVisibility(View.VISIBLE);
                    TextView titleText = (TextView) dialog.findViewById(R.id.message_title_text);
                    titleText.setText(title);
                }
                else
                {
                    titleLayout.setVisibility(View.GONE);
                }

                TextView informationText = (TextView) dialog.findViewById(R.id.message_info_text);

                // A missing info view is skipped entirely; an empty message hides the view.
                if (informationText != null)
                {
                    if (!TextUtils.isEmpty(message))
                    {
                        informationText.setText(message);
                    }
                    else
                    {
                        informationText.setVisibility(View.GONE);
                    }
                }
                // Touching outside the dialog does not cancel a message dialog or a progress
                // dialog.
                dialog.setCanceledOnTouchOutside(false);

                // The message layout gets all three labels here; the mask below decides which
                // buttons stay visible.
                neutralButtonView.setText(R.string.finish_action);
                positiveButtonView.setText(R.string.okay_action);
                negativeButtonView.setText(R.string.cancel_action);

                break;
            case R.layout.dialog_progress:

                dialog.setCanceledOnTouchOutside(false);

                // Only the negative button gets a label in the progress layout. Any uiType other
                // than these two layouts gets no labels or text at all.
                negativeButtonView.setText(R.string.cancel_action);
                break;
        }

        // uiConfig button bits: 0xff000000 positive, 0x00ffff00 neutral, 0x000000ff negative
        boolean neutralButton = (uiConfig & 4294967295L) != 0L;
        boolean positiveButton = (uiConfig & 4278190080L) > 0L;
        boolean negativeButton = (uiConfig & 255L) > 0L;
        // The mask 4278190335 is the positive and negative masks together (0xff0000ff), so this is
        // true when either of those buttons is asked for. For example, progressDialog passes
        // exactly this value, which makes positive and negative true and leaves the neutral bits
        // clear.
        boolean builderOrBuilder = (uiConfig & 4278190335L) > 0L;
        if (!neutralButton)
        {
            if (positiveButtonView != null)
            {
                positiveButtonView.setVisibility(View.GONE);
            }
            if (neutralButtonView != null)
            {
                neutralButtonView.setVisibility(View.GONE);
            }
            if (negativeButtonView != null)
            {
                negativeButtonView.setVisibility(View.GONE);
            }
        }
        else
        {
            // Neutral is tested against its own middle mask, 16776960 (0x00ffff00), and is made
            // visible explicitly when that mask is set.
            if (neutralButtonView != null)
            {
                if ((uiConfig & 16776960L) > 0L)
                {
                    neutralButtonView.setOnClickListener(new NeutralButtonListener(this, listener, dialog, context));
                    neutralButtonView.setVisibility(View.VISIBLE);
                }
                else
                {
                    neutralButtonView.setVisibility(View.GONE);
                }
            }

            if (positiveButtonView != null)
            {
                // Positive and negative are hidden only when their bits are clear. Otherwise they
                // keep whatever visibility the layout gave them.
                if (positiveButton)
                {
                    positiveButtonView.setOnClickListener(new PositiveButtonListener(this, listener, dialog, context));
                }
                else
                {
                    positiveButtonView.setVisibility(View.GONE);
                }
            }

            if (negativeButtonView != null)
            {
                if (negativeButton)
                {
                    negativeButtonView.setOnClickListener(new NegativeButtonListener(this, listener, dialog, context));
                }
                else
                {
                    negativeButtonView.setVisibility(View.GONE);
                }
            }

            // This runs only when neutral bits are set and neither the positive nor the negative
            // bits are. In that case the right margins of both side buttons are set to zero. For
            // example, a mask of 0x00000100 reaches this block.
            if (!builderOrBuilder)
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveButtonView.getLayoutParams();
                params.rightMargin = 0;
                positiveButtonView.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) negativeButtonView.getLayoutParams();
                params.rightMargin = 0;
                negativeButtonView.setLayoutParams(params);
            }
        }

        return dialog;
    }

    public static BoxDialog messageDialogFromResource(Context context, int msgResId, long buttons, OnDialogButtonListener listener)
    {
        // The message comes from a string resource and no title is passed, so the title row is
        // hidden.
        Resources resources = context.getResources();
        String message = resources.getString(msgResId);

        DialogFactory dialogFactory = new DialogFactory();

        return dialogFactory.buildDialog(context, buttons, R.layout.dialog_message, null, message, listener);
    }

    public static BoxDialog messageDialog(Context context, String title, String message, long buttons, OnDialogButtonListener listener)
    {
        DialogFactory dialogFactory = new DialogFactory();
        return dialogFactory.buildDialog(context, buttons, R.layout.dialog_message, title, message, listener);

    }

    public static BoxDialog progressDialog(Context context, OnDialogButtonListener listener)
    {
        DialogFactory dialogFactory = new DialogFactory();
        // 4278190335 sets the positive and negative masks but not the neutral one.
        return dialogFactory.buildDialog(context, 4278190335L, R.layout.dialog_progress, null, null, listener);
    }

    public static BoxDialog progressDialogWithMessage(Context context, int msgResId)
    {
        DialogFactory dialogFactory = new DialogFactory();

        // A mask of 0 hides every button, so no button listener is attached.
        BoxDialog progressDialog = dialogFactory.buildDialog(context, 0L, R.layout.dialog_progress, null, null, null);

        progressDialog.setOnKeyListener(new BackKeyListener());
        TextView textMsg = (TextView) progressDialog.findViewById(R.id.text_progress_message);
        // Because msgResId is an int, setText treats it as a string resource id.
        textMsg.setText(msgResId);
        return progressDialog;
    }
}
