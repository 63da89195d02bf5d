/*
 * Sends Android log output only when a static enabled flag is set and the call's priority meets a
 * minimum level. Each level method checks these two shared fields, then builds its text in
 * buildMessage, which joins any String[] argument through joinArray, formats with String.format,
 * and prefixes the calling thread's id.
 */
package com.vivo.mobilead.antifraud.logger;

import android.util.Log;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class Logger {

	public static String TAG = StringUtils
			.fromMaskedHex(StringDecryptor
					.decrypt2(new byte[] {},
							128));
	private static boolean enabled = false;
	/**
	 * Compared against android.util.Log priorities (VERBOSE 2 up to ERROR 6); at WARN (5), debug
	 * is skipped because 5 <= 3 fails, while error passes.
	 */
	private static int logLevel = Log.WARN;

	// Expands String[] arguments, formats the message and prefixes it with the current thread id.
	private static String buildMessage(String msg, Object... args) {
		// Rewrites String[] entries inside the caller's varargs array, so format prints joined
		// text rather than the array's identity string.
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof String[]) {
				args[i] = joinArray((String[]) args[i]);
			}
		}
		// Throws IllegalFormatException when the pattern and arguments don't match.
		msg = String.format(msg, args);
		StringBuilder msgParts = new StringBuilder(StringDecoder.decrypt2(new byte[]{91},0)).append(java.lang.Thread.currentThread().getId()).append(StringDecoder.decrypt2(new byte[]{},113)).append(msg);
		return msgParts.toString();
	}

	private static String joinArray(String[] args) {
		// Returning early also keeps args[lastIndex] from indexing at -1.
		if (args.length == 0) {
			return StringDecryptor.decrypt2(
					new byte[] {}, 37);
		}
		StringBuilder sb = new StringBuilder(StringDecoder.decrypt2(new byte[]{-50},149));
		int lastIndex = args.length - 1;
		// Stopping before lastIndex puts separators only between elements; {"a","b"} becomes
		// opening text, a, separator, b, closing text.
		for (int i = 0; i < lastIndex; i++) {
			sb.append(args[i]);
			sb.append(StringDecryptor.decrypt2(
					new byte[] {}, 26));
		}
		sb.append(args[lastIndex]).append(StringDecryptor.decrypt2(
				new byte[] {}, 235));
		return sb.toString();
	}

	private static void setLogLevel(int logLevel) {
		Logger.logLevel = logLevel;
	}

	public static void debug(String tag, String msg, Object... args) {
		if (enabled && logLevel <= Log.DEBUG) {
			Log.d(tag, buildMessage(msg, args));
		}
	}

	public static void printThrowable(Throwable tr) {
		// Only the enabled flag gates this; the level is ignored.
		if (enabled) {
			tr.printStackTrace();
		}
	}

	private static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	public static void warn(String tag, String msg, Object... args) {
		if (enabled && logLevel <= Log.WARN) {
			Log.w(tag, buildMessage(msg, args));
		}
	}

	public static void error(String tag, String msg, Object... args) {
		if (enabled && logLevel <= Log.ERROR) {
			Log.e(tag, buildMessage(msg, args));
		}
	}

	public static void info(String tag, String msg, Object... args) {
		if (enabled && logLevel <= Log.INFO) {
			Log.i(tag, buildMessage(msg, args));
		}
	}

	private static void verbose(String tag, String msg, Object... args) {
		if (enabled && logLevel <= Log.VERBOSE) {
			Log.v(tag, buildMessage(msg, args));
		}
	}

	private static void forceError(String tag, String msg, Object... args) {
		// Skips the enabled check, writing whenever the level admits ERROR.
		if (Logger.logLevel <= Log.ERROR) {
			Log.e(tag, buildMessage(msg, args));
		}
	}
}
