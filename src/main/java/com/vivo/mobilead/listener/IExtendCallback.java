package com.vivo.mobilead.listener;

import com.vivo.mobilead.util.ResponseBean;

/**
 * Hears what one ad network of a union request answered.
 */
public interface IExtendCallback {
    void onAdLoad(ResponseBean responseBean);
}
