package com.vivo.mobilead.unified.base.callback;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;

import java.util.List;

/**
 * Hears the end of a RequestTask: the valid ads with the time left to load their material, or the failure.
 */
public interface RequestCallback {
    void onSuccess(List<ADItemData> adItemDataList, long enableTime);

    void onFailed(AdError error);
}
