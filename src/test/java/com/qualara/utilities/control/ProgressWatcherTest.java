package com.qualara.utilities.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.utilities.UtilitiesMessages;
import com.qualara.utilities.i18n.LocException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

public class ProgressWatcherTest {

	private final List<Float> reported = Collections.synchronizedList(new ArrayList<Float>());
	private final List<String> threads = Collections.synchronizedList(new ArrayList<String>());
	private volatile float progress;

	private final ProgressWatcher watcher = new ProgressWatcher(new ProgressMonitor() {
		public void onProgress(float p) {
			reported.add(p);
			threads.add(Thread.currentThread().getName());
		}
	});

	private final Progressable work = new Progressable() {
		public float getProgress() {
			return progress;
		}
	};

	@After
	public void shutdown() {
		watcher.shutdown();
	}

	@Test
	public void reportsRisingProgressThenOne() {
		String result = watcher.watch(work, 5, new Callable<String>() {
			public String call() throws Exception {
				for (float p : new float[] { 0.25f, 0.5f, 0.5f, 1f }) {
					progress = p;
					Thread.sleep(150);
				}
				return "done";
			}
		});
		assertEquals("done", result);
		assertEquals(Arrays.asList(0.25f, 0.5f, 1f), reported);
		assertEquals("ProgressWatcher", threads.get(0));
	}

	@Test
	public void failuresComeBackAsDocumented() {
		final LocException loc = new LocException(UtilitiesMessages.NO_DATA);
		try {
			watcher.watch(work, 5, new Callable<Object>() {
				public Object call() {
					throw loc;
				}
			});
			fail();
		} catch (LocException e) {
			assertSame(loc, e);
		}
		try {
			watcher.watch(work, 5, new Callable<Object>() {
				public Object call() throws Exception {
					throw new IOException("disk");
				}
			});
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
		assertTrue(reported.isEmpty());
	}
}
