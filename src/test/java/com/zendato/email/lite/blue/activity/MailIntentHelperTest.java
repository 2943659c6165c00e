package com.zendato.email.lite.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shortcut URI content://ui.inomail.lite.blue.zendato.com/view/mailbox?... and its ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MailIntentHelperTest {

	@Test
	public void shortcutUriCarriesIdsAndBadIdsReadAsNone() {
		Uri.Builder builder = MailIntentHelper.buildContentUri("/view/mailbox");
		MailIntentHelper.appendAccountId(builder, 3);
		MailIntentHelper.appendMailboxId(builder, -1);
		MailIntentHelper.appendMessageId(builder, 42);
		Intent intent = MailIntentHelper.createLauncherIntent(builder.build());

		assertEquals("content://ui.inomail.lite.blue.zendato.com/view/mailbox?ACCOUNT_ID=3&MESSAGE_ID=42",
				intent.getData().toString());
		assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals(3, MailIntentHelper.getAccountId(intent));
		assertEquals(-1, MailIntentHelper.getMailboxId(intent));
		assertEquals(42, MailIntentHelper.getMessageId(intent));

		Intent bad = new Intent(Intent.ACTION_MAIN,
				Uri.parse("content://ui.inomail.lite.blue.zendato.com/view/mailbox?ACCOUNT_ID=x"));
		assertEquals(-1, MailIntentHelper.getAccountId(bad));
		assertEquals(-1, MailIntentHelper.getAccountId(new Intent()));
	}
}
