/*
 * Decides whether a click on an ad area goes through, using the clickableCtl bitmask in the ad's
 * config. Area flags 1, 3, 7 and 8 each name a bit position counted from 1, and isEnableClick
 * tests that bit. When the ad or its config is missing, commonClick returns a default instead. The
 * default is true, except false for area clicks on ad type 2 and for video clicks on type 4 with a
 * video or type 9. isInterceptClickView and isAreaClickView read the flag from a view tag or an
 * Analysis and return the inverse, so true means the click should be blocked.
 */
package com.vivo.mobilead.util;

import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.mobilead.model.Analysis;

import android.util.Log;
import app.crypto.StringDecoder;

public class AdClickComplianceUtil {
    private static final String TAG = null;
    private static boolean commonClick(ADItemData adItemData, int flag) {
        return commonClick(adItemData,flag,true);
    }
    /**
     * The bitmask decides whenever a config exists, and def only covers a null item or null
     * config. Example: clickableCtl 129 (binary 10000001) with flag 8 gives true and with flag 7
     * gives false.
     */
    private static boolean commonClick(ADItemData adItemData, int flag, boolean def) {
        if (adItemData != null) {
            AdConfig adConfig = adItemData.getAdConfig();
            if (adConfig != null) {
                return isEnableClick(adConfig.getClickableCtl(), flag);
            }
        }
        return def;
    }

    public static boolean isAreaClickable(ADItemData adItemData) {
        boolean enableClick = false;
        // Type 2 ads block area clicks when no config is present.
        if(adItemData!=null&&adItemData.getAdType()== 2){
            enableClick = commonClick(adItemData,8,false);
        }else{
            enableClick = commonClick(adItemData,8);
        }
        return enableClick;
    }

    public static boolean isEndingCardClickable(ADItemData adItemData) {
        return commonClick(adItemData, 3);
    }

    public static boolean isBannerClickable(ADItemData adItemData) {
        return commonClick(adItemData, 1);
    }

    /**
     * A null view, a tag that is not an Integer, or an unrecognized flag all return false, so the
     * click is not intercepted.
     */
    public static boolean isInterceptClickView(View v, ADItemData adItemData) {
        if (v != null) {
            if (v.getTag() instanceof Integer) {
                int screenFlag = (int) v.getTag();
                boolean enableClick = false;
                if (screenFlag == 8) {
                    enableClick = isAreaClickable(adItemData);
                } else if (screenFlag == 7) {
                    enableClick = isVideoClickable(adItemData);
                }else if(screenFlag == 1){
                    enableClick = isBannerClickable(adItemData);
                }else if(screenFlag == 3){
                    enableClick = isEndingCardClickable(adItemData);
                } else {
                    return false;
                }
                return !enableClick;
            }
        }
        return false;
    }

    public static boolean isVideoClickable(ADItemData adItemData) {
        boolean enableClick = false;
        if (adItemData != null) {
            // Only a type 4 ad that actually carries a video counts here, and type 9 is treated
            // the same way.
            boolean zipAd = adItemData.getAdType() == 4 && adItemData.getVideo() != null;
            boolean isSoftAd = adItemData.getAdType() == 9;
            if (zipAd || isSoftAd) {
                enableClick = commonClick(adItemData, 7,false);
            }else{
                enableClick = commonClick(adItemData, 7);
            }
        }else{
            enableClick = commonClick(adItemData, 7);
        }
        return enableClick;
    }

    public static boolean isAreaClickView(Analysis analysis, ADItemData adItemData) {
        if (analysis != null) {
            int screenFlag = analysis.area;
            boolean enableClick = false;
            if (screenFlag == 8) {
                enableClick = isAreaClickable(adItemData);
            } else if (screenFlag == 7) {
                enableClick = isVideoClickable(adItemData);
            } else if (screenFlag == 1) {
                enableClick = isBannerClickable(adItemData);
            } else if (screenFlag == 3) {
                enableClick = isEndingCardClickable(adItemData);
            } else {
                return false;
            }
            return !enableClick;
        }
        return false;
    }

    // Returns the n-th bit (counted from 1) of value.
    private static int getBit(int value, int n) {
        Log.i(StringDecoder.decrypt2(new byte[]{}, 2), Integer.toBinaryString(value) + StringDecoder.decrypt2(new byte[]{}, 140) + n);
        // Subtraction binds tighter than the shift and the shift tighter than the mask, so this is
        // (value >> (n-1)) & 1. Example: value 5 (101) with n=3 gives 1 and with n=2 gives 0.
        return value >> n - 1 & 1;
    }

    /**
     * value is the 1-based bit position, not a mask; any bit set there enables the click.
     */
    public static boolean isEnableClick(int clickCtl, int value) {
        return getBit(clickCtl, value) != 0;
    }
}
