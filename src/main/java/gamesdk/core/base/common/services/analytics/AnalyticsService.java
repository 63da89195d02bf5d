package gamesdk.core.base.common.services.analytics;

import android.content.Context;

import java.util.HashMap;

/** An analytics service that a part of the app installs in ServiceRegistry.analyticsService. */
public interface AnalyticsService {
    void track(Context context, String event, HashMap<String, String> params);

    void onEvent(Context context, String event, HashMap<String, String> params);
}
