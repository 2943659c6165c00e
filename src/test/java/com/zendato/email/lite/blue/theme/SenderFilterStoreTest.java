package com.zendato.email.lite.blue.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A blocked sender is matched whatever the case of its address, the safe ("show
 * pictures") list is kept apart, and removing an address in the settings list unblocks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SenderFilterStoreTest {

	@Test
	public void blockedAndSafeSendersAreSeparateCaseFreeLists() {
		SenderFilterStore store = SenderFilterStore.getInstance(RuntimeEnvironment.getApplication());
		store.addSpamSender("Spammer@Example.COM");
		store.addSafeSender("friend@example.com");

		assertTrue(store.isSpamSender("spammer@example.com"));
		assertFalse(store.isSafeSender("spammer@example.com"));
		assertTrue(store.isSafeSender("Friend@Example.com"));
		assertFalse(store.isSpamSender("friend@example.com"));
		assertEquals(1, store.getOtherSenders().size());
		assertEquals("spammer@example.com", ((TrustedSenderEntry) store.getOtherSenders().get(0)).address);

		TrustedSenderEditor blocked = store.getStore();
		blocked.remove(((TrustedSenderEntry) store.getOtherSenders().get(0)).address);
		blocked.apply();
		assertFalse(store.isSpamSender("spammer@example.com"));
		assertTrue(store.isSafeSender("friend@example.com"));
	}
}
