package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.UnionReportData;

/**
 * Hears which ad network's ad a union request picked.
 */
public interface FilterCallback {
    void onAdReady(Integer sourceType);

    void onFailed(int code, String message);

    void onReport(UnionReportData reportData);
}
