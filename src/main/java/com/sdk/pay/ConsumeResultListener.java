/*
 * Completes a delayed consume. On a successful outcome it drops the task's order id from a stored
 * preference list and saves the outcome detail keyed by that order id. A null or failed outcome
 * leaves the stored state untouched.
 */
package com.sdk.pay;

import app.callback.ResultListener;
import app.crypto.StringDecoder;
import app.device.info.TaskManager;
import app.net.model.ContactProfile;
import app.net.model.Outcome;

public class ConsumeResultListener implements ResultListener {
	public final DelayedConsumeTask task;

	public ConsumeResultListener(final DelayedConsumeTask task) {
		this.task = task;
	}

	@Override
	public void onResult(final Outcome result, final ContactProfile output) {
		if (result != null && result.isSuccess()) {
			TaskManager.getInstance().removeFromPreferences(StringDecoder.decode(new byte[] {}, 234), this.task.orderId);
			TaskManager.getInstance().saveFallbackValue(result.getDetail(), this.task.orderId);
		}
	}
}
