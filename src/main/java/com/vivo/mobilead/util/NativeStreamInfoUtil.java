/*
 * Converts an ad from any of four sources (a vivo ADItemData, a TTNativeAd, a NativeUnifiedADData
 * or a KsNativeAd) into one shared integer material-mode code. Each method is independent and
 * static. Each returns -1 for null or unrecognised input, so callers can treat the sources alike.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.Video;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class NativeStreamInfoUtil {

    /**
     * Private so the class is used only through its static methods.
     */
    private NativeStreamInfoUtil(){

    }

    public static int getMaterialModeByVivo(ADItemData itemData){
        if (itemData == null){
            return -1;
        }
        Video video = itemData.getVideo();
        // A video counts only when its URL is non-empty. It gives 5 when the video is taller than
        // wide and 4 otherwise, so a square video gives 4.
        if (video != null && !TextUtils.isEmpty(video.getVideoUrl())){
            if (video.getWidth() < video.getHeight()){
                return 5;
            } else {
                return 4;
            }
        } else {
            if (itemData.getAdMaterial() != null && itemData.getAdMaterial().getFileUrls() != null
                    && itemData.getAdMaterial().getFileUrls().size() > 0){
                // More than two file URLs gives 1 without looking at dimensions. With one or two
                // URLs, the result comes from the dimensions string.
                if (itemData.getAdMaterial().getFileUrls().size() > 2){
                    return 1;
                }else {
                    if (!TextUtils.isEmpty(itemData.getAdMaterial().getDimensions())
                            && itemData.getAdMaterial().getDimensions().contains(StringDecoder.decode(new byte[]{-87}, 131))){
                        // The first part of the split is read as the width and the second as the
                        // height.
                        String[] dimensions = itemData.getAdMaterial().getDimensions().split(StringDecryptor.decrypt(new byte[]{76, 81, 99, 61, 10}, 113));
                        // For example, a width of 720 and a height of 1280 gives 6, a width of
                        // 1280 and a height of 720 gives 2, and a width of 200 gives 3 whatever
                        // the height.
                        if (NumberUtils.intValue(dimensions[0]) > 240){
                            if (NumberUtils.intValue(dimensions[0]) < NumberUtils.intValue(dimensions[1])){
                                return 6;
                            } else {
                                return 2;
                            }
                        }else {
                            return 3;
                        }
                    }
                }
            }
        }
        // This is reached with no video, no file URLs, or dimensions missing the marker.
        return -1;
    }

    public static int getMaterialModeByTT(TTNativeAd ttNativeAd) {
        if (ttNativeAd == null){
            return -1;
        }
        // Image modes 2, 3, 4, 15 and 16 map to 3, 2, 1, 5 and 6.
        switch (ttNativeAd.getImageMode()) {
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 1;
            case 15:
                return 5;
            case 16:
                return 6;
            default:
                return -1;
        }
    }

    public static int getMaterialModeByGDT(NativeUnifiedADData data){
        if (data == null){
            return -1;
        }
        switch (data.getAdPatternType()) {
            case 1:
                // Patterns 1 and 2 split on orientation, while patterns 3 and 4 map directly.
                if (data.getPictureWidth() < data.getPictureHeight()){
                    return 6;
                } else {
                    return 2;
                }
            case 2:
                if (data.getPictureWidth() < data.getPictureHeight()){
                    return 5;
                } else {
                    return 4;
                }
            case 3:
                return 1;
            case 4:
                return 3;
            default:
               return -1;
        }
    }

    public static int getMaterialModeByKs(KsNativeAd ksNativeAd){
        if (ksNativeAd == null){
            return -1;
        }
        switch (ksNativeAd.getMaterialType()) {
            case 1:
                if (ksNativeAd.getVideoWidth() < ksNativeAd.getVideoHeight()){
                    return 6;
                } else {
                    return 2;
                }
            case 2:
                // Only the first image's size decides between 6 and 2.
                KsImage image = ksNativeAd.getImageList().get(0);
                if (image.getWidth() < image.getHeight()){
                    return 6;
                }else{
                    return 2;
                }
            case 3:
                return 1;
            default:
                return -1;
        }
    }
}
