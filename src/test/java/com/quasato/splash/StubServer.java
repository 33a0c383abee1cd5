package com.quasato.splash;

import android.os.Looper;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Test side of the stand-in backend (stubs/server): as a rule ({@code @Rule public StubServer server = new StubServer();})
 * it starts the one server of the JVM, loaded by the system class loader (outside Robolectric's sandbox), and resets
 * its state to the seed before each test.
 */
public class StubServer extends ExternalResource {
	@Override
	protected void before() {
		call("start");
		call("reset");
	}

	/** Fails the test when the app sent a hash or password over plain HTTP. */
	@Override
	protected void after() {
		Assert.assertNull("credentials sent over plain HTTP", state("cleartext"));
	}

	/** The server's state at a path, e.g. "users/phone=13800138000/cart" (see stub.Server.get). */
	public static Object state(String path) {
		return call("get", path);
	}

	/** From now on, requests for the path (e.g. "posts" or "order/list"; "" for Qiniu's upload) fail with HTTP 500. */
	public static void down(String path) {
		call("down", path);
	}

	/** The last SMS code that the server sent to the phone, or null. */
	public static String sms(String phone) {
		return (String) state("sms/" + phone);
	}

	/** Runs the main looper until done holds (replies come on worker threads and post to it); fails after 10 s. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the stand-in backend's reply");
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Object call(String name, Object... args) {
		try {
			for (Method m : ClassLoader.getSystemClassLoader().loadClass("stub.Server").getMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) return m.invoke(null, args);
			}
			throw new NoSuchMethodException(name);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
