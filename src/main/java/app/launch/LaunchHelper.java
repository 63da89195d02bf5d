/*
 * Singleton helper that opens screens. launch and launchActivity post work to the main thread,
 * building an Intent for WebViewActivity that carries a LaunchData as a Parcelable extra.
 * startWebActivity instead builds an Intent for BrowserActivity with url, path and extra as three
 * string extras, and only when the context is an Activity. getDefault returns the shared instance
 * held by SingletonBase.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.browser.BrowserActivity;
import com.braratra.WebViewActivity;

import app.base.SingletonBase;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LaunchHelper extends SingletonBase {
    public static LaunchHelper getDefault() {
        return (LaunchHelper) getInstance(LaunchHelper.class);
    }

    public void launchActivity(Context context, String path, String extra) {
        // The Intent is built and started inside the posted Runnable, so this method returns
        // before the activity starts.
        MainThread.post4(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, WebViewActivity.class);
                LaunchData item = new LaunchData();
                item.path = path;
                item.extra = extra;
                // The LaunchData is sent as a Parcelable, so the receiving screen rebuilds it
                // through LaunchData.CREATOR with the defaults plus path and extra.
                intent.putExtra(((StringDecryptor) null).decrypt2(new byte[0], 55), item);
                context.startActivity(intent);
            }
        });
    }

    // Only an Activity context can start the screen; otherwise the request is just logged
    public void startWebActivity(Context ctx, String url, String path, String extra) {
        if (ctx instanceof Activity) {
            Intent it = new Intent(ctx, BrowserActivity.class);
            it.putExtra(StringDecoder.decode(new byte[0], 183), url);
            it.putExtra(StringDecryptor.decrypt2(new byte[0], 255), path);
            it.putExtra(StringDecryptor.decrypt2(new byte[0], 204), extra);
            ctx.startActivity(it);
            return;
        }
        // With a non-Activity context nothing is started; only the url is logged.
        Logger.logInfo(StringDecryptor.decrypt2(new byte[0], 194), StringDecryptor.decrypt2(new byte[0], 50) + url);
    }

    public void launch(Context context, String path) {
        // Passing null leaves LaunchData.extra null on the receiving side.
        launchActivity(context, path, null);
    }
}
