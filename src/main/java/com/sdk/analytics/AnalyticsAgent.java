/*
 * Adapts the analytics bridge to the Umeng SDK. MobclickAgent receives the page, event, profile
 * and activity lifecycle calls, and UMGameAgent receives the level, purchase, bonus, pay and use
 * calls. applicationOnCreate pre-initializes Umeng with a manifest meta-data value and the channel
 * id, while init runs UmengTracker.init once and sets the inited flag. The resume, pause and
 * destroy callbacks do nothing until init has run. Every event overload funnels into the map-based
 * event method, which for one event id rewrites one parameter to an integer before sending.
 */
package com.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfoHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.bridge.AnalyticsBridge;
import app.bridge.umeng.UmengTracker;
import app.config.loader.AndroidUtils;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 友盟统计
 */

public class AnalyticsAgent extends AnalyticsBridge {
	public static final String TAG = null;
	/**
	 * Set by init and never cleared; it gates lifecycle forwarding so MobclickAgent only sees
	 * resume, pause and kill calls after UmengTracker.init.
	 */
	private boolean inited = false;

	/**
	 * Application.attachBaseContext
	 */
	@Override
	public void applicationAttachBaseContext(Application application) {
	}

	/**
	 * Application.onCreate
	 */
	@Override
	public void applicationOnCreate(Application application) {
		// Runs in Application.onCreate whether or not init has been called; the decoded key
		// selects which manifest meta-data value is handed to preInit along with the channel id.
		UMConfigure.preInit(application,
				AndroidUtils.getMetaData(application,
						StringDecoder.decode(new byte[] {}, 168)),
				DeviceInfoHelper.getChannelId());
	}

	/**
	 * Activity.onCreate
	 */
	@Override
	public void onCreate(Activity activity) {
	}

	/**
	 * Activity.onDestroy
	 */
	@Override
	public void onDestroy(Activity activity) {
		if (!inited) {
			return;
		}
		MobclickAgent.onKillProcess(activity);
	}

	/**
	 * Activity.onPause
	 */
	@Override
	public void onPause(Activity activity) {
		if (!inited) {
			return;
		}
		MobclickAgent.onPause(activity);
	}

	/**
	 * Activity.onResume
	 */
	@Override
	public void onResume(Activity activity) {
		if (!inited) {
			return;
		}
		MobclickAgent.onResume(activity);
	}

	/**
	 * Activity.onActivityResult
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	/**
	 * 初始化
	 */
	@Override
	public boolean init(Context app) {
		// UmengTracker.init runs only on the first call; later calls just set the flag again, and
		// the method returns true in every case.
		if (!inited) {
			UmengTracker.init(app);
		}
		inited = true;
		return true;
	}

	/**
	 * 获取测试期间在控制台标识设备用的DeviceId设备号
	 */
	public static String[] getTestDeviceInfo(Context context) {
		// Index 0 holds the general device id and index 1 the MAC. With a null context, or if
		// either lookup throws, the unfilled slots stay null and the method still returns
		// normally.
		String[] deviceInfo = new String[2];
		if (context != null) {
			try {
				deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
				deviceInfo[1] = DeviceConfig.getMac(context);
			} catch (Exception e) {
			}
		}
		return deviceInfo;
	}

	/**
	 * 调试模式（此处不做处理）
	 */
	@Override
	public void setDebugMode(boolean debug) {
	}

	@Override
	public void setFirstLaunchEvent(Context context,
			List<String> primaryKeyList) {
		MobclickAgent.setFirstLaunchEvent(context, primaryKeyList);
	}

	@Override
	public void profileSignIn(String userId) {
		MobclickAgent.onProfileSignIn(userId);
	}

	@Override
	public void profileSignIn(String provider, String userId) {
		MobclickAgent.onProfileSignIn(provider, userId);
	}

	@Override
	public void profileSignOff() {
		MobclickAgent.onProfileSignOff();
	}

	@Override
	public void setOpenGLContext(GL10 gl) {
	}

	@Override
	public void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void event(Context context, String eventID) {
		// The cast selects the HashMap overload, so an id-only event goes through the same
		// parameter building as the others.
		event(context, eventID, (HashMap<String, String>)null);
	}

	@Override
	public void event(Context context, String eventID, String label){
		// The event id doubles as the single key, so event(ctx, "x", "y") sends the map {x=y}.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(eventID, label);
		event(context, eventID, params);
	}

	@Override
	public void eventValue(Context context, String eventID,
			HashMap<String, String> attributes, int du) {
		MobclickAgent.onEventValue(context, eventID, attributes, du);
	}
	
	@Override
	public void event(Context context, String eventId, HashMap<String, String> map) {
		// Parameters are rebuilt as an Object-valued map so that one value can be replaced by an
		// Integer below.
		HashMap<String, Object> params = UmengTracker.buildEventParams(map);
		Logger.logTrace(
			StringDecryptor.decrypt2(new byte[] {}, 197),
			StringDecryptor.decrypt2(new byte[] {}, 233) + eventId
				+ StringDecoder.decode(new byte[] {}, 98) + params);
		
		// For one event id, when the params contain a given key, a string value is read, an entry
		// is removed and an Integer is put back. If parseInt throws, the error is caught and
		// printed, but the remove that already ran still stands.
		if (TextUtils.equals(eventId, StringDecoder.decode(new byte[] {}, 3))
			&& params.containsKey(StringDecryptor.decrypt2(new byte[] {}, 198))) {
			try {
				String value = (String) params.get(StringDecoder.decode(new byte[] {}, 129));
				params.remove(StringDecoder.decode(new byte[] {}, 13));
				params.put(StringDecoder.decode(new byte[] {}, 134), Integer.parseInt(value));
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		// An empty map is sent to Umeng as null rather than as an empty object.
		if (params.size() == 0) {
			MobclickAgent.onEventObject(context, eventId, null);
		} else {
			MobclickAgent.onEventObject(context, eventId, params);
		}
	}
	
	/**
	 * [1, 29]映射[21, 49], [100, 150)映射[50, 100), 其余映射为1
	 */
	private static int convertPayType(int payType) {
		// For example, 5 becomes 25, 120 becomes 70, and 0 or 200 become 1; the closing range
		// check keeps every result between 1 and 99.
		if (payType >= 1 && payType <= 29) {
			payType += 20;
		} else if (payType >= 100 && payType < 150) {
			payType = payType + 50 - 100;
		} else {
			payType = 1;
		}
		return (payType > 0 && payType < 100) ? payType : 1;
	}
	
	@Override
	public void setPlayerLevel(int level) {
		UMGameAgent.setPlayerLevel(level);
	}

	@Override
	public void startLevel(String level) {
		UMGameAgent.startLevel(level);
	}

	@Override
	public void finishLevel(String level, String score) {
		UMGameAgent.finishLevel(level);
	}

	@Override
	public void failLevel(String level, String score) {
		UMGameAgent.failLevel(level);
	}
	
	@Override
	public void buy(String item, int num, double price) {
		UMGameAgent.buy(item, num, price);
	}
	
	@Override
	public void bonus(double coin, int source) {
		UMGameAgent.bonus(coin, source);
	}

	@Override
	public void bonus(String item, int number, double price, int source) {
		UMGameAgent.bonus(item, number, price, source);
	}
	
	@Override
	public void pay(double coin, double realPay, int source) {
		// The source is remapped through convertPayType before it reaches Umeng, so a source of 3
		// is reported as 23.
		UMGameAgent.pay(coin, realPay, convertPayType(source));
	}

	@Override
	public void pay(double coin, String item, int number, double price,
			int source) {
		UMGameAgent.pay(coin, item, number, price, convertPayType(source));
	}
	
	@Override
	public void use(String item, int number, double price) {
		UMGameAgent.use(item, number, price);
	}

}
