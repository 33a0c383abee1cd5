package cn.smssdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the SMSSDK verification service: getVerificationCode makes a 4-digit code for the phone
 * and prints it (the SMS gateway's part); submitVerificationCode checks it. Tests read the code sent
 * to a phone with SMSSDK.sentCode(zone, phone). Results reach the registered handler on a worker thread.
 */
public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	/** The SDK's result code of a failed event. */
	private static final int RESULT_ERROR = 0;

	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();
	/** The screen registers a handler each time it opens; the latest one is told until it unregisters. */
	private static EventHandler handler;

	public static void registerEventHandler(EventHandler eventHandler) {
		handler = eventHandler;
	}

	public static void unregisterEventHandler(EventHandler eventHandler) {
		if (handler == eventHandler) {
			handler = null;
		}
	}

	public static void getVerificationCode(String zone, String phone) {
		String code = String.format(Locale.US, "%04d", random.nextInt(10000));
		synchronized (codes) {
			codes.put(zone + " " + phone, code);
		}
		System.out.println("SMS to +" + zone + " " + phone + ": verification code " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String zone, String phone, String code) {
		boolean right;
		synchronized (codes) {
			right = code != null && code.equals(codes.get(zone + " " + phone));
			if (right) {
				codes.remove(zone + " " + phone);
			}
		}
		if (right) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("wrong verification code for +" + zone + " " + phone));
		}
	}

	/** For tests: the code last sent to the phone and not yet used, or null. */
	public static String sentCode(String zone, String phone) {
		synchronized (codes) {
			return codes.get(zone + " " + phone);
		}
	}

	private static void afterEvent(final int event, final int result, final Object data) {
		final EventHandler h = handler;
		if (h == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				h.afterEvent(event, result, data);
			}
		}.start();
	}
}
