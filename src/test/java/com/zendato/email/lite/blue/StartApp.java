/*
 * Runs the app end to end under Robolectric against a local GreenMail server and prints the screen
 * it reaches. When an account is given, the server user, its mail and the app account are set up
 * first, and the test waits for the account's folders. The gate activity is then launched, the
 * activities it starts are followed, check mail is tapped, and the main looper runs before the
 * screen is printed. The server is stopped whether or not the run succeeds.
 */
package com.zendato.email.lite.blue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.activity.MailMainGate;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * README's start command: starts the app under Robolectric as a person opens it. A GreenMail server runs on
 * 127.0.0.1 (free ports, printed); with -Dstart.account=user@localhost.localdomain:password that user exists
 * there, holds -Dstart.mails messages (default 3) and is set up in the app as an IMAP account. Then the real
 * InoMail application starts MailMainGate by the launcher intent, and the screen it reaches is printed
 * (activity, fragments, visible texts) after a tap on "check mail", and saved to target/start-screen.png where native graphics run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// dynamicPort picks free ports for SMTP, POP3 and IMAP, so the run does not clash with
		// servers already listening.
		GreenMail server = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP));
		server.start();
		System.out.println("== GreenMail on 127.0.0.1: IMAP " + server.getImap().getPort() + ", POP3 "
				+ server.getPop3().getPort() + ", SMTP " + server.getSmtp().getPort());
		try {
			// An empty or missing start.account skips the server user, the account and, later, the
			// check mail tap.
			String account = System.getProperty("start.account", "");
			if (account.length() > 0) {
				addAccount(server, account);
			}
			Intent launcher = new Intent(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			launcher.setClass(RuntimeEnvironment.getApplication(), MailMainGate.class);
			Activity activity = Robolectric.buildActivity(MailMainGate.class, launcher).setup().get();
			// Follows at most four activity starts, each hop building the activity the current one
			// started and letting it settle for 3 s; if the gate starts A and A starts nothing,
			// the loop ends on A after one hop.
			for (int hop = 0; hop < 4; hop++) {
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next == null) {
					break;
				}
				// asSubclass throws ClassCastException if the started component is not an
				// Activity.
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(cls, next).setup().get();
				settle(3000);
			}
			// A person's first tap: check mail, where the screen has the button.
			View checkMail = activity.findViewById(R.id.btn_check_mail);
			if (checkMail != null && account.length() > 0) {
				checkMail.performClick();
			}
			// start.wait sets the final settling time in milliseconds, 5000 by default.
			settle(Long.getLong("start.wait", 5000L));
			print(activity);
		} finally {
			server.stop();
		}
	}

	/** Makes the GreenMail user, delivers some mail to it and stores the IMAP + SMTP account in the app. */
	private static void addAccount(GreenMail server, String spec) throws InterruptedException {
		// Splits at the first ':', so the password may itself contain ':'; a spec with no ':'
		// makes substring throw.
		String email = spec.substring(0, spec.indexOf(':'));
		String password = spec.substring(spec.indexOf(':') + 1);
		server.setUser(email, email, password);
		int mails = Integer.getInteger("start.mails", 3);
		for (int i = 1; i <= mails; i++) {
			GreenMailUtil.sendTextEmail(email, "friend" + i + "@example.com", "Hello " + i, "Message number " + i,
					server.getSmtp().getServerSetup());
		}
		EmailContent.Account account = new EmailContent.Account();
		account.displayName = email;
		account.emailAddress = email;
		account.senderName = email.substring(0, email.indexOf('@'));
		// Both parts pass through encodeUserInfo before they are joined with ':' into the user
		// info that the store and sender URIs share.
		String userInfo = Utility.encodeUserInfo(email) + ":" + Utility.encodeUserInfo(password);
		account.setStoreUri("imap://" + userInfo + "@127.0.0.1:" + server.getImap().getPort());
		account.setSenderUri("smtp://" + userInfo + ":PLAIN@127.0.0.1:" + server.getSmtp().getPort());
		account.isDefault = true;
		account.save(RuntimeEnvironment.getApplication());
		InoMail.setServicesEnabled(RuntimeEnvironment.getApplication());
		// As the setup's last step does: the account's folders from the server.
		ControllerProvider.getController(RuntimeEnvironment.getApplication()).updateMailboxList(account, 0);
		// Waits up to 20 s, settling in 200 ms steps, until a mailbox of type 0 exists for the
		// account, while findMailboxIdByType returns -1; if none appears, the run goes on anyway.
		long end = System.currentTimeMillis() + 20000;
		while (Mailbox.findMailboxIdByType(account.id, 0) == -1 && System.currentTimeMillis() < end) {
			settle(200);
		}
	}

	private static void settle(long millis) throws InterruptedException {
		// Idles the main looper every 100 ms until the time is up, so results that background
		// threads post keep being handled; a time of zero or less returns at once.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== Screen: " + activity.getClass().getName());
		if (activity instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
				System.out.println("   fragment: " + f.getClass().getName());
			}
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		try {
			// Lays the window out at a fixed 480 x 800 and draws it into a bitmap; any failure,
			// such as missing native graphics or a missing target folder, only prints No picture.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== Picture: " + png.getAbsolutePath());
		} catch (Throwable e) {
			System.out.println("== No picture: " + e);
		}
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
