package com.vivo.unionsdk.open.shared;

import android.content.Context;
import android.util.SparseArray;

/** Picks the client that takes the SDK's calls. */
public interface IClientPolicy {
    ISdkClient createDegradeClient(Context context);

    ISdkClient createClient(Context context, String version, SparseArray<ActivityInfo> activities, int sdkType);
}
