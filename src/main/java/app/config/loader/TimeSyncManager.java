/*
 * Provides an app-wide wall clock that can be corrected over the network, through a lazily created
 * singleton. syncTime queries each entry of servers on the background executor with NtpClient,
 * stopping at the first one that answers within 30000 ms. It then stores elapsedBase from the
 * monotonic clock and timeBase as the corrected wall time at that moment. getNow adds the
 * monotonic time since elapsedBase to timeBase, so later device clock changes do not shift it.
 * Because servers starts empty, syncTime does nothing until it is filled.
 */
package app.config.loader;

import android.os.SystemClock;

import java.util.Date;

import app.config.executor.BackgroundExecutor;
import app.crypto.StringDecryptor;

public class TimeSyncManager {
	public static TimeSyncManager instance;
	public long elapsedBase;
	public long timeBase;
	public static String TAG = "DNTimeUtils";
	public String[] servers = new String[]{};
	public boolean synced = false;

	public static TimeSyncManager getInstance() {
		if (instance == null) {
			instance = new TimeSyncManager();
		}
		return instance;
	}

	// Falls back to the device clock until a sync has stored a base time.
	public Date getNow() {
		long nowElapsed = SystemClock.elapsedRealtime();
		if (elapsedBase == 0) {
			// Before any sync, the two elapsedRealtime reads nearly cancel out, so this is about
			// System.currentTimeMillis().
			return new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + nowElapsed);
		} else {
			// With timeBase 1,000,000 and 5,000 ms elapsed since elapsedBase, the result is
			// 1,005,000.
			return new Date(nowElapsed - elapsedBase + timeBase);
		}
	}

	public long elapsedRealtime() {
		return SystemClock.elapsedRealtime();
	}

	public void syncTime() {
		BackgroundExecutor.getInstance().execute
				(
						new Runnable() {
							@Override
							public void run() {
								NtpClient client = new NtpClient();
								for (String server : servers) {
									if (client.requestTime(server, 30000)) {
										// The server time is advanced by the time since the
										// response and converted to seconds. It is only logged.
										long value = (client.getServerTime() + SystemClock.elapsedRealtime() - client.getResponseElapsedTime());
										value /= 1000;
										Logger.logTrace(TAG, StringDecryptor.decrypt2(new byte[]{}, 130) + (value));
										elapsedBase = SystemClock.elapsedRealtime();
										// The clock offset is added to a local time read right
										// after elapsedBase, pairing the two bases.
										timeBase = System.currentTimeMillis() + client.getClockOffset();
										synced = true;
										break;
									}
								}
							}
						}
				);
	}
}
