/*
 * Shows a small popup below an anchor view with the name and address of an EmailAddress and a
 * show-contact action. setAccount must be called before show, because show reads the account's
 * name and address. Clicking show-contact runs the VoidCallback given to setListener, then
 * dismisses the popup after 200 ms.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.theme.DebugLog;

public final class PersonalPopup {
    /**
     * Package-private so PersonalClickListener can post its delayed dismissal on it.
     */
    View contentView;
    private EmailAddress account;

    VoidCallback listener = null;
    private PopupWindow popupWindow;

    private Context context = null;
    private int layoutId = R.layout.popup_personal;

    public PersonalPopup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        contentView = inflater.inflate(R.layout.popup_personal, null);
        // Wraps content in both directions, and show then sets a fixed width; the true flag makes
        // the window focusable.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public final void setAccount(EmailAddress contact) {
        this.account = contact;
    }

    private View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public final void show(View anchor) {
        final Resources resources = this.context.getResources();
        final int width = (int) resources.getDimension(R.dimen.popup_persnal_minium_width);
        final int topMargin = (int) resources.getDimension(R.dimen.popup_persnal_bottom_margin);
        final int leftMargin = (int) resources.getDimension(R.dimen.popup_persnal_left_margin);

        final Rect r = new Rect();
        anchor.getGlobalVisibleRect(r);
        final Drawable d = resources.getDrawable(R.drawable.popup_menu_topleft_background);
        popupWindow.setBackgroundDrawable(d);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        popupWindow.setWidth(width);
        // x is the anchor's right edge minus its measured width, which is its left edge when the
        // view is fully visible, and y is the anchor's bottom less topMargin. For example, an
        // anchor spanning 40 to 200 with top 100, height 60 and topMargin 10 gives x 40 and y 150.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT , r.right
                - anchor.getMeasuredWidth(), r.top + anchor.getMeasuredHeight()
                - topMargin);

        final TextView personalName = (TextView) findViewById(R.id.personal_name);
        final TextView address = (TextView) findViewById(R.id.email_address);

        final TextView contact = (TextView) findViewById(R.id.show_contact);

        // TextUtils.isEmpty also treats a null name as empty, so the trimmed address stands in for
        // a missing name.
        if (TextUtils.isEmpty(account.getName())) {
            personalName.setText(account.getAddress().trim());
        } else {
            personalName.setText(account.getName().trim());
        }

        address.setText(account.getAddress().trim());

        // A new listener is attached on every show.
        contact.setOnClickListener(new PersonalClickListener(this));
    }

    /**
     * Exceptions from the window's dismiss are caught and logged, not rethrown.
     */
    public final void dismiss() {
        try {
            popupWindow.dismiss();
        } catch (Exception ex) {
            DebugLog.error("APP_LOG", "dismiss - Exception=" + ex.getMessage(), ex);
        }
    }

    /**
     * Attached straight to the window, so it fires on every dismissal, including the one posted
     * after the show-contact click.
     */
    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public final void setListener(final VoidCallback listener) {
        this.listener = listener;
    }

}
