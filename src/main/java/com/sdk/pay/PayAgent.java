/*
 * Base class for payment agents. Subclasses supply the fee file name, pay type, attributes, init
 * and the pay call, while this class loads the fee XML, tracks init state and handles pay results.
 * initFeeInfo must run before the fee lookups, because it creates mFeeInfo and also registers the
 * launch-consume callback with TaskManager. onPayFinish reports the result, runs the success
 * bookkeeping when the status is 0, then forwards to PayManager and finally to the optional
 * callback.
 */
package com.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.config.loader.Logger;
import app.config.loader.MainThread;
import analytics.report.SdkCore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.device.info.ConfigXmlParser;
import app.device.info.DeviceInfoUtil;
import app.device.info.PayManager;
import app.device.info.PaymentParams;
import app.device.info.QuotaManager;
import app.device.info.TaskManager;
import app.net.model.ContactProfile;
import app.net.model.Outcome;
import app.ui.ToastHelper;

public abstract class PayAgent {
	public ConfigXmlParser mFeeInfo = null;
	public boolean mIsInited = false;
	private boolean mInitFinished = false;
	public QuotaManager mPayAgentRecord = null;
	/**
	 * Forwards launch-time consume results from TaskManager to PayManager; initFeeInfo registers
	 * it.
	 */
	private volatile TaskManager.LoadCallback mLaunchConsumeListener = new TaskManager.LoadCallback() {
		@Override
		public void onLoad(Outcome result, ContactProfile output) {
			PayManager.getInstance().handleLaunchConsume(result, output);
		}
	};

	public static interface PayFinishCallback {

		void onPayFinish(PaymentParams resultData);
	}
	
	private PayFinishCallback onBasePayFinish;
	
	public ConfigXmlParser getFeeInfo() {
		return mFeeInfo;
	}

	public String getFeeInfoString() {
		return mFeeInfo.getXmlText();
	}

	/**
	 * 返回计费点资源配置文件
	 */
	public abstract String getFeeInfoFileName();
	
	/**
	 * 配置文件中是否有该计费项
	 */
	public boolean haveFeeItem(String packageName) {
		// Dereferences mFeeInfo without a null check, so initFeeInfo must have run first; the
		// two-argument overload returns false instead.
		return mFeeInfo.getEntriesByName(packageName) != null;
	}
	
	public boolean haveFeeItem(String sourceId, int payType) {
		if (mFeeInfo == null)
			return false;
		return mFeeInfo.getEntry(sourceId, payType) != null;
	}
	

	/**
	 * 初始化
	 */
	public abstract boolean init(Context app);

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	/**
	 * 返回与该支付代理对应的支付方式
	 */
	public abstract int getPayType();

	/**
	 * 定义支付功能
	 */
	public abstract int getPayAttribute();

	/**
	 * 初始化完成后调用
	 */
	public void onInitFinish() {
		// Both flags are set before PayManager is notified, so PayManager already sees this agent
		// as initialized.
		mIsInited = true;
		mInitFinished = true;
		PayManager.getInstance().notifyInitFinish(this);
	}

	public boolean initFeeInfo(Context app) {
		return initFeeInfo(app, getFeeInfoFileName());
	}

	public boolean initFeeInfo(Context app, String fileName) {
		// Returns false only for a null context; the outcome of parsing never changes the return
		// value.
		if (app == null) {
			return false;
		}

		TaskManager.getInstance().setListener(mLaunchConsumeListener);
		mFeeInfo = new ConfigXmlParser();
		mFeeInfo.parse(app, fileName);
		mFeeInfo.getEntryCount();

		return true;
	}

	public void reportUserGameInfo(String account, String serverId, int currencyId,
			String gameLevel, String channelId, String serverName, int gold, int goldGift, String issue) {
	}

	public boolean isInited() {
		return mIsInited;
	}

	public boolean isInitFinished() {
		return mInitFinished;
	}

	private void processPaySuccess(String orderId, int payType) {
		// The bookkeeping below runs only while TaskManager reports the network as not usable.
		if (TaskManager.getInstance().isNetworkUsable()) {
			return;
		}
		
		// Pay types 104, 106 and 107 append the order to one preference list, and 10 and 11 append
		// it to another; any other type appends nothing.
		switch (payType) {
			case 104:
			case 106:
			case 107:
				TaskManager.getInstance().appendToPreferences(StringDecoder.decode(new byte[] {}, 14), orderId);
				break;
			case 10:
			case 11:
				TaskManager.getInstance().appendToPreferences(StringDecoder.decode(new byte[] {}, 212), orderId);
				break;
		}
		
		// If the order id is already in the checked list, it is removed and no consume task is
		// scheduled.
		if (TaskManager.getInstance().containsValue(StringDecryptor.decrypt2(new byte[] {}, 105), orderId)) {
			TaskManager.getInstance().removeFromPreferences(StringDecoder.decode(new byte[] {}, 155), orderId);
			return;
		}
		if (!DeviceInfoUtil.isChannelBlocked()) {
			return;
		}
		// Reached only when the channel is blocked; the consume task is handed to
		// MainThread.postDelayed3 with 2000 as its delay argument.
		MainThread.postDelayed3(new DelayedConsumeTask(this, orderId), 2000);
	}

	public void showText(final String text) {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				ToastHelper.showToast(SdkCore.getSdk().getContext(), text);
			}
		});
	}

	public String getMarketPackage() {
		return "";
	}
	public abstract void pay(Activity activity, PaymentParams paymentparams);


	public void onPayFinish(PaymentParams data) {
		if (mPayAgentRecord != null) {
			mPayAgentRecord.onReport(data);
		}
		// The order id is read from getImageUrl and passed on to processPaySuccess.
		String orderId = data.getImageUrl();
		int payType = data.getPayType();
		Logger.logDebug(StringDecoder.decode(new byte[] {}, 178),
			StringDecoder.decode(new byte[] {}, 57) + payType);
		// Status 0 is the only status treated as success, but every status still reaches
		// PayManager and then the callback, in that order.
		if (data.getStatus() == 0) {
			processPaySuccess(orderId, payType);
		}
		PayManager.getInstance().onPayResult(data);
		if (onBasePayFinish != null) {
			onBasePayFinish.onPayFinish(data);
		}
	}

	public PayFinishCallback getOnBasePayFinish() {
		return onBasePayFinish;
	}

	public void setOnBasePayFinish(PayFinishCallback onPayCompleteCallback) {
		this.onBasePayFinish = onPayCompleteCallback;
	}
	
	/**
	 * 是否支持账户精简登录
	 */
	public boolean isSupportLogin() {
		return false;
	}
	
}
