package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.unionsdk.ui.SdkHostActivity;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.Map;

/** Opens the SDK's own page, a page of the game-centre app, or the game-centre app itself. */
public class JumpUtils {
    private static final String TAG = "JumpUtils";

    /** Opens the SDK's page activity with the parameters; {@code action} names what it is opened for. */
    public static void jumpToClientActivity(Context context, String action, String packageName,
            Map<String, String> params) {
        Intent intent = SdkHostActivity.intent(context, params);
        intent.setAction(action);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the game-centre page at the address. */
    public static void jumpTo(Activity activity, String url, String packageName, Map<String, String> params) {
        view(activity, UrlHelpers.appendParams(url, params));
    }

    /** Asks the game-centre app to open its page of the type. */
    public static void jumpTo(Activity activity, int jumpType, String packageName, Map<String, String> params) {
        CommandClient.getInstance().sendCommandToServer(packageName, new JumpCommand(activity, jumpType, params));
    }

    public static void jumpToGameCenter(Context context, String uri, String packageName,
            Map<String, String> reportParams) {
        view(context, UrlHelpers.appendParams(uri, reportParams));
    }

    private static void view(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.w(TAG, "nothing opens " + uri);
        }
    }
}
