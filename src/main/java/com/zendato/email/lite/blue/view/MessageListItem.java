/*
 * Row view built entirely in code: a thin account-color strip, a column of read, star and answered
 * marks, and a text column of sender, date, subject and preview. Its public fields hold the bound
 * message's state. updateUnreadIcon and updateAnsweredIcon redraw the marks from read, unread and
 * flags. The static ById helpers find the on-screen row for a message id, change those fields and
 * redraw, so a change shows without rebinding the list.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.view.swipe.list.ListItemWrapper;

/**
 * Row of the message lists: selection mark, read and star marks, sender, date, subject and
 * preview, with the message's ids and flags kept for the list's listeners.
 */
public class MessageListItem extends LinearLayout
{
	/**
	 * The ids and position start at -1, marking a row not yet bound to a message.
	 */
	public long messageId = -1L;
	public long threadId = -1L;
	public long accountId = -1L;
	public long mailboxId = -1L;
	public long timestamp = 0L;
	public boolean read = false;
	// The star (favorite) state
	public boolean unread = false;
	public boolean selected = false;
	public int count = 0;
	public int flags = 0;
	public int status = 0;
	public int position = -1;
	public int previewLines = 0;
	public String subject = null;
	public String sender = null;

	public ImageView selectedIcon;
	public ImageView readIcon;
	public ImageView starIcon;
	public ImageView answeredIcon;
	public ImageView recipientIcon;
	public TextView senderNameText;
	public TextView dateTimeText;
	public TextView subjectText;
	public TextView threadCountText;
	public TextView iconClipText;
	public TextView previewText;
	private View accountColorView;

	public MessageListItem(Context context)
	{
		super(context);
		init(context);
	}

	public MessageListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		setOrientation(HORIZONTAL);
		// 6 dp in pixels, for example 12 px at density 2; it sets the padding, the strip width and
		// the text column's indent.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		// No left padding, so the account strip touches the row's left edge.
		setPadding(0, pad, pad, pad);

		accountColorView = new View(context);
		// The strip is half the padding wide (6 px in that example) and as tall as the row.
		addView(accountColorView, new LayoutParams(pad / 2, ViewGroup.LayoutParams.MATCH_PARENT));

		selectedIcon = new ImageView(context);
		// The selection, answered, recipient, thread count and preview views start hidden; bind,
		// updateAnsweredIcon or other code using the public fields shows them.
		selectedIcon.setVisibility(GONE);
		addView(selectedIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout marks = new LinearLayout(context);
		marks.setOrientation(VERTICAL);
		readIcon = new ImageView(context);
		starIcon = new ImageView(context);
		answeredIcon = new ImageView(context);
		answeredIcon.setVisibility(GONE);
		marks.addView(readIcon);
		marks.addView(starIcon);
		marks.addView(answeredIcon);
		addView(marks, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);

		LinearLayout top = new LinearLayout(context);
		top.setOrientation(HORIZONTAL);
		recipientIcon = new ImageView(context);
		recipientIcon.setVisibility(GONE);
		top.addView(recipientIcon);
		senderNameText = new TextView(context);
		senderNameText.setSingleLine(true);
		// Width 0 with weight 1 lets the sender take the space left after the thread count and
		// date, which keep their natural width.
		top.addView(senderNameText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		threadCountText = new TextView(context);
		threadCountText.setVisibility(GONE);
		top.addView(threadCountText);
		dateTimeText = new TextView(context);
		top.addView(dateTimeText);
		texts.addView(top);

		LinearLayout middle = new LinearLayout(context);
		middle.setOrientation(HORIZONTAL);
		subjectText = new TextView(context);
		subjectText.setSingleLine(true);
		// Same split as the top line: the subject shrinks, while iconClipText keeps its width.
		middle.addView(subjectText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		iconClipText = new TextView(context);
		middle.addView(iconClipText);
		texts.addView(middle);

		previewText = new TextView(context);
		previewText.setVisibility(GONE);
		texts.addView(previewText);

		addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
	}

	/**
	 * Applies the list settings: the selection mark shows in selection mode, the preview shows
	 * the configured number of lines (none hides it).
	 */
	public final void bind(AppSettings preferences, boolean selectionMode)
	{
		selectedIcon.setVisibility(selectionMode ? VISIBLE : GONE);
		// Read on every bind, so a changed setting takes effect as rows are rebound; a value of
		// zero or less hides the preview.
		previewLines = preferences.getMessagePreviewLine();
		if (previewLines > 0) {
			previewText.setVisibility(VISIBLE);
			previewText.setMaxLines(previewLines);
		} else {
			previewText.setVisibility(GONE);
		}
	}

	public final void setAccountColor(int color)
	{
		accountColorView.setBackgroundColor(color);
	}

	public final void toggleSelected()
	{
		// Only the field flips; the selection icon is not redrawn here.
		selected = !selected;
	}

	/**
	 * Shows the unread mark for an unread message and the star for a starred one.
	 */
	public final void updateUnreadIcon(Drawable star, Drawable unreadMark)
	{
		// A null drawable clears the mark, so a read message shows no unread mark and an unstarred
		// one shows no star.
		readIcon.setImageDrawable(read ? null : unreadMark);
		starIcon.setImageDrawable(unread ? star : null);
	}

	/**
	 * Shows the forwarded mark (flag 524288) before the answered mark (flag 262144).
	 */
	public final void updateAnsweredIcon(Drawable reply, Drawable forward)
	{
		// Forward is checked first, so flags 786432, which has both bits, shows only the forward
		// mark.
		if ((flags & 524288) != 0) {
			answeredIcon.setVisibility(VISIBLE);
			answeredIcon.setImageDrawable(forward);
		} else if ((flags & 262144) != 0) {
			answeredIcon.setVisibility(VISIBLE);
			answeredIcon.setImageDrawable(reply);
		} else {
			answeredIcon.setVisibility(GONE);
		}
	}

	/**
	 * Row on screen showing the message, or null.
	 */
	private static MessageListItem findVisible(ListView list, long messageId)
	{
		if (list == null)
			return null;
		// Only attached child views are searched, so a message scrolled off screen is not found
		// and the helpers change nothing; the adapter's data is untouched either way.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Rows inside a swipe wrapper are unwrapped to their content before the id is
			// compared.
			if (child instanceof ListItemWrapper)
				child = ((ListItemWrapper) child).getContentView();
			if (child instanceof MessageListItem && ((MessageListItem) child).messageId == messageId)
				return (MessageListItem) child;
		}
		return null;
	}

	public static void setReadById(ListView list, long messageId, boolean read, Drawable star, Drawable unreadMark)
	{
		// A null list or a missing row makes the call do nothing.
		MessageListItem item = findVisible(list, messageId);
		if (item != null) {
			item.read = read;
			item.updateUnreadIcon(star, unreadMark);
		}
	}

	public static void setUnreadById(ListView list, long messageId, boolean starred, Drawable star, Drawable unreadMark)
	{
		MessageListItem item = findVisible(list, messageId);
		if (item != null) {
			// The starred argument goes into the unread field, which drives the star.
			item.unread = starred;
			item.updateUnreadIcon(star, unreadMark);
		}
	}

	public static void setFlagsById(ListView list, long messageId, int flags, Drawable reply, Drawable forward)
	{
		MessageListItem item = findVisible(list, messageId);
		if (item != null) {
			item.flags = flags;
			item.updateAnsweredIcon(reply, forward);
		}
	}
}
