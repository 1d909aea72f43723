package com.ralvetec.kaixin.duobao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Shared test support: the server stand-in and waiting for replies that arrive on the main looper.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the server stand-in once per JVM on a free loopback port and sets duobao.server (read
	 * by config.A) to its base URL, which it returns. The server is loaded by the system class
	 * loader, outside Robolectric's sandbox, so one instance serves every sandbox and runs on the
	 * real clock; tests reach its hooks over HTTP (/admin/...). Its countdown before a draw is 1 s
	 * unless duobao.drawDelayMs is set.
	 */
	public static synchronized String server() {
		String base = System.getProperty("duobao.server");
		if (base == null) {
			if (System.getProperty("duobao.drawDelayMs") == null) {
				System.setProperty("duobao.drawDelayMs", "1000");
			}
			try {
				Class<?> c = ClassLoader.getSystemClassLoader()
						.loadClass("com.ralvetec.kaixin.duobao.stubserver.StubServer");
				int port = (Integer) c.getMethod("start", int.class).invoke(null, 0);
				base = "http://localhost:" + port;
			} catch (Exception e) {
				throw new IllegalStateException("server stand-in did not start", e);
			}
			System.setProperty("duobao.server", base);
		}
		return base;
	}

	/**
	 * Idles the main looper and sleeps briefly until cond is true; fails after 20 s. Counts sleeps
	 * rather than reading the clock, which Robolectric's paused looper keeps still.
	 */
	public static void waitFor(Callable<Boolean> cond) {
		try {
			for (int i = 0; i < 400; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(cond.call())) {
					return;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		fail("condition not met within 20 s");
	}
}
