/*
 * Only in the main process, reads a value from the SDK's extra configuration. Unless that value
 * equals a fixed constant, it records privacy agreement with the account manager and then signals
 * that initialization has finished.
 */
package com.sdk.entry;

import android.app.Application;
import android.content.Context;

import app.account.login.AccountManager;
import app.config.loader.Logger;
import app.config.loader.ProcessUtils;
import app.config2.XmlDomParser;
import analytics.report.SdkCore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SdkApplication extends com.sdk.base.ApplicationAgent {
	
	@Override
	public void attachBaseContext(Application app, Context base) {
		Logger.logDebug(
			StringDecoder.decode(new byte[] {}, 141),
			StringDecryptor.decrypt2(new byte[] {}, 74));
	}

	@Override
	public int getPayType() {
		// 107 is one of the pay types that PayAgent.processPaySuccess groups with 104 and 106.
		return 107;
	}

	// 仅在主进程初始化；配置值匹配时跳过初始化
	@Override
	public void onCreate(Application app) {
		Logger.logDebug(
			StringDecoder.decode(new byte[] {}, 123),
			StringDecryptor.decrypt2(new byte[] {}, 86));
		if (!ProcessUtils.isMainProcess(app.getApplicationContext())) {
			Logger.logDebug(
				StringDecoder.decode(new byte[] {}, 168),
				StringDecoder.decode(new byte[] {}, 152));
			return;
		}
		// A null extra config does not stop initialization; only a config that is present and
		// whose value equals the constant does.
		XmlDomParser extraConfig = SdkCore.getSdk().getExtraConfig();
		Logger.logDebug(
			StringDecoder.decode(new byte[] {}, 55),
			StringDecryptor.decrypt2(new byte[] {}, 87) + extraConfig);
		if (extraConfig != null) {
			String str = extraConfig.getValue(
				StringDecoder.decode(new byte[] {}, 172),
				StringDecryptor.decrypt2(new byte[] {}, 101));
			Logger.logDebug(
				StringDecryptor.decrypt2(new byte[] {}, 9),
				StringDecryptor.decrypt2(new byte[] {}, 104) + str);
			if (StringDecoder.decode(new byte[] {}, 139).equals(str)) {
				return;
			}
		}

		// Privacy agreement is recorded before onInitFinish, and both early returns above skip
		// both calls.
		AccountManager.getInstance().agreePrivacy(app);
		onInitFinish();
	}

}
