/*
 * A Runnable that asks TaskManager to load the order by its id and report back through a
 * ConsumeResultListener, which reads the same order id from this task.
 */
package com.sdk.pay;

import app.device.info.TaskManager;

public class DelayedConsumeTask implements Runnable {
	public final String orderId;

	public DelayedConsumeTask(final PayAgent agent, final String orderId) {
		this.orderId = orderId;
	}

	@Override
	public void run() {
		TaskManager.getInstance().loadAndNotify(this.orderId, new ConsumeResultListener(this));
	}
}
