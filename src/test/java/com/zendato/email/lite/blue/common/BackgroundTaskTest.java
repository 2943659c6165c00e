package com.zendato.email.lite.blue.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's background tasks: the background step runs off the main thread, then the success step
 * runs on the main looper with its result; a task cancelled through its TaskContext never reaches
 * its success step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackgroundTaskTest {

	static final class RecordingTask extends BackgroundTask {
		final CountDownLatch release;
		volatile Thread backgroundThread;
		Thread successThread;
		Object result;

		RecordingTask(TaskContext context, CountDownLatch release) {
			super(context);
			this.release = release;
		}

		@Override
		protected Object doInBackground() {
			this.backgroundThread = Thread.currentThread();
			try {
				this.release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return null;
			}
			return "done";
		}

		@Override
		protected void onSuccess(Object result) {
			this.successThread = Thread.currentThread();
			this.result = result;
		}
	}

	private static void waitForEnd(TaskContext context) throws InterruptedException {
		for (int i = 0; i < 500 && context.getStatus() != 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void backgroundStepThenSuccessOnMainLooper() throws Exception {
		TaskContext context = new TaskContext();
		CountDownLatch release = new CountDownLatch(1);
		RecordingTask task = new RecordingTask(context, release);
		task.execute();
		assertEquals(1, context.getStatus());
		release.countDown();
		waitForEnd(context);

		assertEquals(0, context.getStatus());
		assertEquals("done", task.result);
		assertNotSame(Looper.getMainLooper().getThread(), task.backgroundThread);
		assertSame(Looper.getMainLooper().getThread(), task.successThread);
	}

	@Test
	public void cancelAllStopsTheSuccessStep() throws Exception {
		TaskContext context = new TaskContext();
		RecordingTask task = new RecordingTask(context, new CountDownLatch(1));
		task.execute();
		context.cancelAll();
		assertEquals(0, context.getStatus());
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(task.isCancelled());
		assertFalse("done".equals(task.result));
		assertEquals(null, task.successThread);
	}
}
