package com.vivo.mobilead.unified.base.callback;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;

import java.util.List;

/**
 * Hears the end of a RequestTask: the ads with the time the request took, or the failure.
 */
public interface RequestCallback {
    void onSuccess(List<ADItemData> ads, long requestTime);

    void onFailed(AdError error);
}
