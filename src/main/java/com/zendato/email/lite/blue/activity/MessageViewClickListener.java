/*
 * Dispatches clicks in a message view fragment by view id: scroll buttons, header address names,
 * the attachment, star, unread and show-pictures toggles, and the bottom action buttons. Most
 * cases forward to fragment methods. The star and unread cases update the in-memory message flag
 * and the check box at once, then start a background task to save the change. The sender case
 * opens a popup whose listeners, in sibling classes, reach the fragment through this object.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.PersonalPopup;

final class MessageViewClickListener implements View.OnClickListener {

    final MailMessageViewFragment fragment;

    MessageViewClickListener(MailMessageViewFragment mailmessageviewfragment) {
        fragment = mailmessageviewfragment;
    }

    @Override
    public final void onClick(View view) {
        int i = view.getId();
        switch (i) {
            case R.id.title_view_left:
                fragment.scrollToTop();
                break;
            case R.id.title_view_right:
                fragment.scrollToBottom();
                break;

            case R.id.btn_more_option:
                fragment.showSettingsMenu(view);
                break;

            case R.id.text_from_name:
                // A popup opens only when the sender list holds an address, and it uses the first
                // one. The popup is kept in secondaryMenu, which the dismiss listener resets to
                // null.
                if (MailMessageViewFragment.containsAddresses(fragment.fromAddresses)) {
                    fragment.secondaryMenu = new PersonalPopup(fragment.activity);
                    fragment.secondaryMenu.setAccount(fragment.fromAddresses[0]);
                    fragment.secondaryMenu.setOnDismissListener(new PopupDismissListener3(this));
                    fragment.secondaryMenu.setListener(new RecipientMenuListener(this));
                    fragment.secondaryMenu.show(fragment.fromNameButton);
                }
                break;

            case R.id.text_show_cc:
                boolean flag;
                // CC is shown only while the To row is not visible.
                if (fragment.toLayout.getVisibility() != View.VISIBLE)
                    flag = true;
                else
                    flag = false;
                MailMessageViewFragment.toggleRecipients(fragment, flag);
                break;

            case R.id.text_to_name:
                // More than one recipient opens a menu of addresses, exactly one opens that
                // contact directly, and an empty array does nothing. The CC case below follows the
                // same rule.
                if (fragment.toAddresses.length > 1) {
                    MailMessageViewFragment.showAddressMenu(fragment, fragment.toAddresses, fragment.toNameButton);
                    break;
                }
                if (fragment.toAddresses.length == 1) {
                    MailMessageViewFragment.showContact(fragment, fragment.toNameButton, fragment.toAddresses[0].getName(), fragment.toAddresses[0].getAddress());
                }
                break;

            case R.id.text_cc_name:
                if (fragment.ccAddresses.length > 1) {
                    MailMessageViewFragment.showAddressMenu(fragment, fragment.ccAddresses, fragment.ccNameButton);
                    break;
                }
                if (fragment.ccAddresses.length == 1) {
                    MailMessageViewFragment.showContact(fragment, fragment.ccNameButton, fragment.ccAddresses[0].getName(), fragment.ccAddresses[0].getAddress());
                }
                break;

            case R.id.btn_attachment:
                // The content layout and the attachment check box always move to opposite states:
                // hiding the content checks the box, and showing it unchecks the box.
                if (fragment.messageContentLayout.getVisibility() == View.GONE) {
                    fragment.messageContentLayout.setVisibility(View.VISIBLE);
                    fragment.attachmentCheck.setChecked(false);
                } else {
                    fragment.messageContentLayout.setVisibility(View.GONE);
                    fragment.attachmentCheck.setChecked(true);
                }
                break;

            case R.id.btn_star_mark:
                // With no message loaded, nothing happens. Otherwise the favorite flag flips, the
                // star check box follows it, and a favorite task saves the new value for the
                // message id.
                if (fragment.message != null) {
                    if (!fragment.message.flagFavorite) {
                        fragment.starCheck.setChecked(true);
                        fragment.message.flagFavorite = true;
                        new MessageViewFavoriteTask(fragment, fragment.executor, fragment.message.id, true).execute(new Void[0]);
                    } else {
                        fragment.starCheck.setChecked(false);
                        fragment.message.flagFavorite = false;
                        new MessageViewFavoriteTask(fragment, fragment.executor, fragment.message.id, false).execute(new Void[0]);
                    }
                }
                break;

            case R.id.btn_unread_mark:
                // The unread check box is unchecked on every click. A NotificationClearTask with
                // false starts only when the message is currently read, and that message is then
                // marked unread in memory.
                if (fragment.message != null) {
                    fragment.unreadCheck.setChecked(false);

                    if (fragment.message.flagRead) {
                        fragment.message.flagRead = false;
                        new NotificationClearTask(fragment,
                                fragment.executor,
                                fragment.message.id,
                                false).execute(new Void[0]);
                    }
                }
                break;

            case R.id.text_show_pictures:
                Integer integer;
                // The button's tag holds a step. With 0, the label changes to the always-show
                // action, the tag becomes 1 and handler message 14 is sent. With 1, the button is
                // hidden and, when a sender exists, the first sender is added as a safe sender and
                // the tag becomes 2. A null tag or any other value does nothing.
                integer = (Integer) fragment.showPicturesButton.getTag();
                if (integer != null) {
                    if (integer.intValue() == 0) {
                        fragment.showPicturesButton.setText(R.string.message_view_show_pictures_always_action);
                        fragment.showPicturesButton.setTag(1);
                        fragment.handler.sendMessage(Message.obtain(fragment.handler, 14));
                    } else if (integer.intValue() == 1) {
                        fragment.showPicturesButton.setVisibility(View.GONE);

                        if (MailMessageViewFragment.containsAddresses(fragment.fromAddresses)) {
                            fragment.addressHelper.addSafeSender(fragment.fromAddresses[0].getAddress());
                            fragment.showPicturesButton.setTag(2);
                        }
                    }
                }
                break;

            case R.id.btn_more_list:
                // isReady is called only for its effect and its result is ignored; without a
                // listener nothing happens.
                if (fragment.listener != null) {
                    fragment.listener.isReady();
                }
                break;

            // The default sits among the cases, but Java matches a switch by value regardless of
            // order, so the cases after it still run.
            default:
                break;

            case R.id.btn_write_mail:
                fragment.composeReply();
                break;

            case R.id.btn_download_complete:
                // A sync is requested only when a message is loaded.
                if (fragment.message != null) {
                    MailMessageViewFragment.requestMessageSync(fragment, fragment.message);
                }
                break;

            case R.id.btn_flag_mail:
                // The ids map to actions as written: the flag button opens the action menu, the
                // move button calls forwardMessage and the reply button opens the more menu.
                fragment.showActionMenu(view);
                break;

            case R.id.btn_move_mail:
                fragment.forwardMessage();
                break;

            case R.id.btn_delete_mail:
                fragment.deleteMessage();
                break;

            case R.id.btn_reply_mail:
                fragment.showMoreMenu(view);
                break;
        }
    }
}
