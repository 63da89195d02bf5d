/*
 * Reads display fields from an ADItemData for native and native-express ads. Each getter
 * null-checks the object chain and falls back to "" or -1 instead of throwing. Video data, when
 * present, takes precedence over the ad material for titles, subtitles and preview images, and the
 * material's file URL list supplies image URLs. Button text and icon URL are delegated to
 * AdItemDataUtil. Render style values decide whether a native-express ad is valid (1 to 7) and
 * whether video controls are shown.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.Video;

import app.crypto.StringDecoder;

/**
 * ad item data util
 */
public class AdDataUtil {
    /**
     * get deeplink enable
     */
    public static boolean deeplinkEnable(ADItemData adItemData) {
        // Any non-zero status counts as enabled, including negative values.
        return adItemData != null
                && adItemData.getNormalDeeplink() != null
                && adItemData.getNormalDeeplink().getStatus() != 0;
    }

    /**
     * get app package
     */
    public static String getAppPackage(ADItemData adItemData) {
        String pkg = "";
        if (adItemData != null && adItemData.getNormalAppInfo() != null) {
            NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
            // Appointment ads read the appointment package instead of the app package; the chosen
            // value may itself be null.
            pkg = adItemData.isAppointmentAd() ? normalAppInfo.getAppointmentPackage() : normalAppInfo.getAppPackage();
        }
        return pkg;
    }

    /**
     * get button text
     */
    public static String getButtonText(Context context, ADItemData adItemData) {
        return AdItemDataUtil.getBtnText(context, adItemData);
    }

    /**
     * get icon url
     */
    public static String getIconUrl(ADItemData item) {
        return AdItemDataUtil.getIconUrl(item);
    }

    /**
     * get title in native express
     */
    public static String getNativeExpressTitle(ADItemData adItemData) {
        String title = "";
        if (adItemData != null) {
            if (adItemData.getVideo() != null) {
                title = adItemData.getVideo().getTitle();
            } else if (adItemData.getAdMaterial() != null) {
                title = adItemData.getAdMaterial().getTitle();
            }
            // Example: a 12-character title keeps its first 10 characters plus a decoded suffix,
            // while titles of 10 characters or fewer are returned unchanged.
            if (!TextUtils.isEmpty(title) && title.length() > 10) {
                title = title.substring(0, 10) + StringDecoder.decrypt2(new byte[]{}, 130);
            }
        }
        return title;
    }

    /**
     * get material in native
     */
    public static String getNativeMaterial(ADItemData adItemData) {
        String url = "";
        if (adItemData != null && adItemData.getAdMaterial() != null && adItemData.getAdMaterial().getFileUrls() != null && !adItemData.getAdMaterial().getFileUrls().isEmpty()) {
            // Only the first URL is used, even when the list holds several.
            url = adItemData.getAdMaterial().getFileUrls().get(0);
        }
        return url;
    }

    /**
     * get material mode in native
     */
    public static int getNativeMaterialMode(ADItemData adItemData) {
        // Returns 4 for a video with a non-empty URL, 1 for more than two image URLs, 2 or 3 for
        // one or two images whose dimensions split into a first value above or at most 240, and -1
        // for everything else, including missing dimensions.
        if (adItemData != null) {
            Video video = adItemData.getVideo();
            if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {
                return 4;
            } else {
                if (adItemData.getAdMaterial() != null && adItemData.getAdMaterial().getFileUrls() != null && adItemData.getAdMaterial().getFileUrls().size() > 0) {
                    // Three or more URLs give mode 1 regardless of dimensions.
                    if (adItemData.getAdMaterial().getFileUrls().size() > 2) {
                        return 1;
                    } else if (!TextUtils.isEmpty(adItemData.getAdMaterial().getDimensions())) {
                        // Dimensions without this decoded marker fall through to -1 even though
                        // images exist.
                        if (adItemData.getAdMaterial().getDimensions().contains(StringDecoder.decrypt(new byte[]{-82}, 132))) {
                            String[] splits = adItemData.getAdMaterial().getDimensions().split(StringDecoder.decrypt2(new byte[]{}, 90));
                            // The comparison is strict: a first value of 320 gives 2, and exactly
                            // 240 gives 3.
                            if (NumberUtils.intValue(splits[0]) > 240) {
                                return 2;
                            } else {
                                return 3;
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * get preview img in native
     */
    public static String getNativePreviewImg(ADItemData adItemData) {
        if (adItemData == null) {
            return "";
        }
        Video video = adItemData.getVideo();
        if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {
            // Returns the video's preview URL even if it is empty, with no fallback to the
            // material images.
            return video.getPreviewImgUrl();
        } else {
            if (adItemData.getAdMaterial() != null && adItemData.getAdMaterial().getFileUrls() != null && !adItemData.getAdMaterial().getFileUrls().isEmpty()) {
                return adItemData.getAdMaterial().getFileUrls().get(0);
            }
        }
        return "";
    }

    /**
     * get subtitle in native
     */
    public static String getNativeSubTitle(ADItemData adItemData) {
        if (adItemData != null) {
            if (adItemData.getVideo() != null) {
                // Any non-null video wins here even without a video URL, unlike
                // getNativePreviewImg, which requires a non-empty URL.
                return adItemData.getVideo().getDesc();
            } else if (adItemData.getAdMaterial() != null) {
                return adItemData.getAdMaterial().getSummary();
            }
        }
        return "";
    }

    /**
     * get title in native
     */
    public static String getNativeTitle(ADItemData adItemData) {
        if (adItemData != null) {
            if (adItemData.getVideo() != null) {
                return adItemData.getVideo().getTitle();
            } else if (adItemData.getAdMaterial() != null) {
                return adItemData.getAdMaterial().getTitle();
            }
        }
        return "";
    }

    /**
     * judge whether need show video control view
     */
    public static boolean isNeedShowVideoControlView(ADItemData adItemData) {
        if (adItemData == null) {
            return false;
        }

        int renderStyle = adItemData.getRenderStyle();
        // Styles 2, 3 and 4 hide the controls; any other value, including 0 or negative ones,
        // shows them.
        return !(renderStyle == 2
                || renderStyle == 3
                || renderStyle == 4);
    }

    public static boolean nativeExpressInvalide(ADItemData data) {
        // Returns true when the data is unusable: a null item or a render style outside the
        // inclusive range 1 to 7.
        return null == data || data.getRenderStyle() < 1 || data.getRenderStyle() > 7;
    }
}
