/*
 * A process-wide holder of the app's channel info that loads it once, verifies it, and delivers it
 * to waiting callbacks on the main thread. init restores a saved value and status, or starts a
 * local read. readChannelInfo starts a network read, and both readers report through onReadResult,
 * where the first result is kept, saved and sent to the server. addCallback queues listeners, and
 * requestChannelInfo verifies the value through DataRequest before dispatchResult hands it to
 * every queued callback and empties the queue. init must run first, because reads and verification
 * use its context.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelPrefs;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClientManager;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.utils.LOG;
import com.vivounion.ic.channelreader.NetChannelReader;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ChannelInfoLoader implements ChannelInfoCallback {

	public interface StatusCallback {
		void onStatusChanged(int status, String channelInfo);
	}

	private Context context;
	private String channelInfo;
	/**
	 * Starts at 0. requestChannelInfo sets 1 for a verified value, 2 when the check reports 0, and
	 * 0 for any other status. Only 1 is persisted.
	 */
	private int channelStatus = 0;

	/**
	 * Set once a value is known, either from prefs in init or from the first onReadResult. Later
	 * reader results are ignored while it is set.
	 */
	private AtomicBoolean resultReady = new AtomicBoolean(false);
	/**
	 * Prevents overlapping network reads. It is cleared by any onReadResult.
	 */
	private AtomicBoolean requesting = new AtomicBoolean(false);
	
	private String pendingResult = null;
	
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Vector synchronizes each add, get and clear, because the queue is drained on the main thread
	 * while addCallback may run on other threads.
	 */
	private List<ChannelInfoCallback> callbacks = new Vector<ChannelInfoCallback>();

	public static ChannelInfoLoader getInstance() {
		return SingletonHolder.getInstance();
	}

	private ChannelInfoLoader(){
	}
	
	/**
	 * The nested holder creates the single instance on first use, relying on JVM class
	 * initialization.
	 */
	public static class SingletonHolder {
		private static final ChannelInfoLoader instance = new ChannelInfoLoader();

		public static ChannelInfoLoader getInstance() {
			return instance;
		}
	}

	public String getChannelInfo(){
		return channelInfo;
	}

	public void readChannelInfo() {
		// Skips the network read when a value is already present, when init has not supplied a
		// context, or when a read is in flight. For example, if the local read delivered an empty
		// result, resultReady is reset here so that the network result is accepted.
		if (!TextUtils.isEmpty(channelInfo)) {
			return;
		}
		if (context == null) {
			return;
		}
		if (requesting.get()) {
			return;
		}
		resultReady.set(false);
		requesting.set(true);
		NetChannelReader.getChannelInfo(context, context.getPackageName(), this);
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		channelInfo = ChannelPrefs.getInstance(this.context).getSavedChannelInfo();
		// With no saved value, the local reader calls back into onReadResult. Otherwise the saved
		// value counts as ready and its saved status is restored, so a value verified earlier
		// skips verification.
		if (TextUtils.isEmpty(channelInfo)) {
			ChannelInfoReader.startRead(this.context, this);
		} else {
			LOG.d(StringDecoder.decode(new byte[]{},152), StringDecoder.decode(new byte[]{},80));
			resultReady.set(true);
			channelStatus = ChannelPrefs.getInstance(this.context).getSavedChannelStatus();
		}
	}

	public void addCallback(ChannelInfoCallback callback) {
		callbacks.add(callback);
		
		// If a value is ready and already verified, the callback is answered at once; a ready but
		// unverified value is verified first. Before readiness, the callback waits in the queue
		// until onReadResult starts verification.
		if (resultReady.get()) {
			if(channelStatus == 1){
				// pendingResult is passed here, but with status 1 the posted task replaces it with
				// the stored channel info.
				dispatchResult(pendingResult);
			}
			else {
				requestChannelInfo();
			}
		} else {
			LOG.d(StringDecryptor.decrypt2(new byte[]{},119), StringDecryptor.decrypt2(new byte[]{},89));
		}
	}

	/**
	 * 验证渠道信息，无论成功还是失败，都会触发callback
	 */
	private void requestChannelInfo(){
		// An empty value is not sent for verification, and callbacks receive an empty string.
		if(TextUtils.isEmpty(channelInfo)){
			dispatchResult((String) null);
			return;
		}
		DataRequest.requestData(context.getPackageName(), channelInfo, new StatusCallback() {
			@Override
			public void onStatusChanged(int status, String channelInfo) {
				// The channelInfo here is DataRequest's parameter, not the field. It is what gets
				// dispatched unless the status becomes 1.
				switch (status){
					case 0:
						channelStatus = 2;
						break;
					case 1:
						channelStatus = 1;
						ChannelPrefs.getInstance(context).saveChannelStatus(1);
						break;
					default:
						channelStatus = 0;
						PayReporter.reportEvent(context, StringDecoder.decode(new byte[]{},168), new String[]{String.valueOf(status)});
				}
				dispatchResult(channelInfo);
			}
		});
	}

	@Override
	public void onReadResult(String result) {
		// requesting is cleared even when the result is ignored, so a later readChannelInfo can
		// try again.
		requesting.set(false);
		LOG.d(StringDecoder.decode(new byte[]{},199), StringDecoder.decode(new byte[]{},194) + callbacks.size());
		if (resultReady.get()) {
			LOG.d(StringDecoder.decode(new byte[]{},175), StringDecryptor.decrypt2(new byte[]{},3));
		} else {
			// The first result wins: it is stored, persisted and sent to the server. Verification
			// runs only if callbacks are already waiting, and a later addCallback covers the other
			// case.
			resultReady.set(true);
			channelInfo = result;
			ChannelPrefs.getInstance(context).saveChannelInfo(result);
			sendChannelInfoToServer();
			if(callbacks.size() > 0) {
				requestChannelInfo();
			}
		}
	}

	private void sendChannelInfoToServer(){
		// 发数据给server端
		if(!TextUtils.isEmpty(channelInfo) && !DynamicClientManager.getInstance().isDynamicClientConnected()) {
			
			SendChannelInfoCommand cmd = new SendChannelInfoCommand();
			cmd.setParams(channelInfo);
			CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
			
			String msg = StringDecryptor.decrypt2(new byte[]{},215) + channelInfo;
			LOG.d(StringDecoder.decode(new byte[]{},22), msg);
		}
	}
	
	
	private void dispatchResult(final String aResult) {
		
		if (callbacks.size() == 0) {
			return;
		}
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				String result = aResult;
				// Null becomes an empty string. The status is read when the task runs on the main
				// thread, not when it was posted.
				if(result == null){
					result = "";
				}
				if(channelStatus == 1){
					result = channelInfo;
				}
				// Every queued callback, including any added after posting, receives the same
				// value. The queue is then cleared, so each callback is answered once.
				for (int i = 0; i < callbacks.size(); i++) {
					callbacks.get(i).onReadResult(result);
				}
				
				callbacks.clear();
				
				String msg = StringDecryptor.decrypt2(new byte[]{},11) + result;
				LOG.d(StringDecryptor.decrypt2(new byte[]{},147), msg);
			}
		});
	}

}
