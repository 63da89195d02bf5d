// Stand-in for the video cache library that the ad SDK carries (videoproxy, not served): what a caller hears while a video is cached.
package com.vivo.mobilead.videoproxy;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);

    void onSourceInfo(SourceInfo sourceInfo);
}
