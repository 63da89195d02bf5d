package com.vivo.mobilead.nativead;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.net.RequestTaskUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad request: loadAd asks the ad server for the position's ads and hands them to the
 * listener as NativeResponses, or the failure as an AdError.
 */
public class VivoNativeAd {
    private final Context context;
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Context context, NativeAdParams params, NativeAdListener listener) {
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        RequestTaskUtil.requestAd(params.getPositionId(), null, 5, params.getAdCount(), params.getFloorPrice(),
                params.getWxAppId(), new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        listener.onNoAD(new AdError(errorCode, errorMsg, null, null));
                    }

                    @Override
                    public void onGet(List<ADItemData> list) {
                        List<NativeResponse> responses = new ArrayList<>();
                        for (ADItemData data : list) {
                            responses.add(new NativeResponse(data, listener));
                        }
                        listener.onADLoaded(responses);
                    }
                });
    }
}
