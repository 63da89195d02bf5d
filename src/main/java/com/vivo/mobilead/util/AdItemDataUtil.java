/*
 * Derives what an ad item's action button, label, background, icon and caption should be from the
 * item's type flags (web, rpk, WeChat program, appointment, app), its numeric ad style and whether
 * its package is installed on the device. Installation state comes from
 * CommonHelper.isAppInstalled, in-progress downloads from DownloadUtil.isDownload, and isVivo
 * combines the device check with the config's transDld flag to decide whether a server-configured
 * install text may be shown. getBtnCode, getBtnTextStatus and getBtnText follow closely matching
 * decision trees, so for one item their code, status and label describe the same state. Most
 * methods return -1, "" or null for a missing item or context; getIconName, getInstallText,
 * getPkgName and isOldOfRewardVideo expect a non-null item.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AppAdInfo;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.Video;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.mobilead.download.DownloadUtil;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.parser.ParserField;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdItemDataUtil {
    /**
     * Gives -1 for a null item, and the integration bidding info's source type only when the item
     * is flagged as an integration bidding ad and also carries that info. Every other item falls
     * back to ParserField.MediaSource.VIVO.
     */
    public static int getBiddingResponseSourceType(ADItemData adItemData) {
        if (adItemData == null) {
            return -1;
        }

        if (adItemData.isIntegrationBiddingAd() && adItemData.getIntegrationBiddingInfo() != null) {
            return adItemData.getIntegrationBiddingInfo().getSourceType();
        }

        return ParserField.MediaSource.VIVO;
    }

    /**
     * Each link of config, then button style, is null-checked before reading the animation value,
     * so any missing link yields -1.
     */
    public static int getBtnAnim(ADItemData adItemData) {
        if (adItemData != null && adItemData.getAdConfig() != null && adItemData.getAdConfig().getButtonStyle() != null) {
            return adItemData.getAdConfig().getButtonStyle().getBtnAnim();
        }
        return -1;
    }

    /**
     * Codes: 1 for web or rpk ads and for an installed app whose normal deeplink has status 1; 2
     * for an installed app without such a deeplink, or an installed appointment package; 4 for an
     * appointment package that is not installed; 3 for an uninstalled app, raised to 8 while it is
     * downloading on a device where Helpers.isVivoMobile() is false. For example, an uninstalled
     * app that is not is2Google, has a download URL and is reported as downloading gives 8.
     * Missing context, item or normal app info gives -1.
     */
    public static int getBtnCode(Context context, ADItemData adItemData) {
        int btnCode = -1;
        if (context == null || adItemData == null) {
            return btnCode;
        }

        //h5或rpk类型
        if (adItemData.isWebAd() || adItemData.isRpkAd()) {
            btnCode = 1;
        } else {
            NormalAppInfo appAdInfo = adItemData.getNormalAppInfo();
            if (appAdInfo == null) {
                return btnCode;
            }

            //预约app类型
            if (adItemData.isAppointmentAd()) {
                // Appointment ads test getAppointmentPackage rather than getAppPackage, so the
                // install state can differ from that of the app package.
                btnCode = CommonHelper.isAppInstalled(context, appAdInfo.getAppointmentPackage()) ? 2 : 4;
            } else {
                // 3 stays the result for an uninstalled app unless every download condition below
                // holds.
                btnCode = 3;
                //普通app类型
                if (!CommonHelper.isAppInstalled(context, appAdInfo.getAppPackage())) {// 未安装
                    //非vivo手机、非谷歌包且正在下载时返回8
                    if (!Helpers.isVivoMobile()) {
                        String downloadUrl = appAdInfo.getDownloadUrl();
                        String packageName = appAdInfo.getAppPackage();
                        if (!appAdInfo.is2Google()) {
                            if (!TextUtils.isEmpty(downloadUrl)) {// 有下载地址
                                // The download check uses the context held by VivoAdHelper, not
                                // the context argument, and matches on package name together with
                                // the expected size.
                                if (DownloadUtil.isDownload(VivoAdHelper.from().getContext(), packageName, appAdInfo.getSize())) { // 正在下载
                                    btnCode = 8;
                                }
                            }
                        }
                    }
                } else {//已安装
                    Deeplink deeplink = adItemData.getNormalDeeplink();

                    //唤起打开
                    if (deeplink != null && 1 == deeplink.getStatus()) {
                        btnCode = 1;
                    } else {
                        //打开
                        btnCode = 2;
                    }
                }
            }

        }
        return btnCode;
    }

    /**
     * Returns null when no button style is configured; getDeployBtnBackground treats null or empty
     * as "no configured color".
     */
    public static String getBtnColor(ADItemData adItemData) {
        if (adItemData != null && adItemData.getAdConfig() != null && adItemData.getAdConfig().getButtonStyle() != null) {
            return adItemData.getAdConfig().getButtonStyle().getBtnColor();
        }
        return null;
    }

    /**
     * 根据包名判断app是否安装，从而赋予按钮文案
     */
    public static String getBtnText(Context context, ADItemData adItemData) {
        // Web, rpk and WeChat program items all share one fixed label, and an app item without
        // normal app info gets another. For an uninstalled app the default label is replaced by
        // the config's install text only when isVivo holds and that text is non-empty. When isVivo
        // is false, it is replaced by the downloading label only when the app is not is2Google,
        // has a download URL and is reported as downloading.
        String text = "";
        if (context == null || adItemData == null) {
            return text;
        }

        if (!adItemData.isWebAd() && !adItemData.isRpkAd() && !adItemData.isWeChatProgram()) {

            NormalAppInfo appAdInfo = adItemData.getNormalAppInfo();
            if (appAdInfo != null) {
                //预约app类型
                if (adItemData.isAppointmentAd()) {
                    // As in getBtnCode, appointment ads check the appointment package and choose
                    // between two fixed labels.
                    text = CommonHelper.isAppInstalled(context, appAdInfo.getAppointmentPackage()) ? StringDecryptor.decrypt2(new byte[]{}, 24) : StringDecryptor.decrypt2(new byte[]{}, 237);
                } else {
                    if (CommonHelper.isAppInstalled(context, appAdInfo.getAppPackage())) {
                        //apk已经安装
                        Deeplink deeplink = adItemData.getNormalDeeplink();
                        // Only a deeplink with status 1 selects the deeplink label; a present
                        // deeplink with any other status gets the plain installed label.
                        if(deeplink != null && 1 == deeplink.getStatus()) {
                            text = StringDecoder.decode(new byte[]{}, 197);
                        } else {
                            text = StringDecoder.decode(new byte[]{}, 61);
                        }

                    } else {
                        //未安装
                        //apk未安装，服务器配置了安装文案
                        text = StringDecryptor.decrypt2(new byte[]{}, 1);
                        //vivo手机 且没后续主动信息流，显示安装按钮
                        AdConfig adConfig = adItemData.getAdConfig();
                        // isVivo accepts a null config and then depends only on the device check,
                        // so the null check below is still needed before reading the install text.
                        if (isVivo(adConfig)) {
                            if (adConfig != null) {
                                String tempText = adConfig.getInstallText();
                                if (!TextUtils.isEmpty(tempText)) {
                                    text = tempText;
                                }
                            }
                        } else {
                            //根据包名，结合下载信息，判断是否正在下载

                            String downloadUrl = appAdInfo.getDownloadUrl();
                            String packageName = appAdInfo.getAppPackage();
                            if (!appAdInfo.is2Google()) {
                                if (!TextUtils.isEmpty(downloadUrl)) {// 有下载地址
                                    // Same downloading test as getBtnCode, again using the
                                    // VivoAdHelper context.
                                    if (DownloadUtil.isDownload(VivoAdHelper.from().getContext(), packageName, appAdInfo.getSize())) {
                                        text = StringDecoder.decode(new byte[]{}, 106);
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                text = StringDecoder.decode(new byte[]{}, 223);
            }
        } else {
            text = StringDecryptor.decrypt2(new byte[]{}, 112);
        }
        return text;
    }

    /**
     * Statuses: 3 for web or rpk ads and for an installed app whose deeplink has status 1; 2 for
     * an installed app or appointment package; 4 for an uninstalled appointment package; 1 for any
     * uninstalled app. Unlike getBtnCode, there is no download check, and web or rpk items map to
     * 3 rather than 1. Missing context, item or normal app info gives -1.
     */
    public static int getBtnTextStatus(Context context, ADItemData adItemData) {
        int btnTextStatus = -1;
        if (context == null || adItemData == null) {
            return btnTextStatus;
        }

        //h5或rpk类型
        if (adItemData.isWebAd() || adItemData.isRpkAd()) {
            btnTextStatus = 3;
        } else {
            NormalAppInfo appAdInfo = adItemData.getNormalAppInfo();
            if (appAdInfo == null) {
                return btnTextStatus;
            }
            //预约app类型
            if (adItemData.isAppointmentAd()) {
                btnTextStatus = CommonHelper.isAppInstalled(context, appAdInfo.getAppointmentPackage()) ? 2 : 4;
            } else if (!CommonHelper.isAppInstalled(context, appAdInfo.getAppPackage())) {
                //apk未安装
                btnTextStatus = 1;
            } else {
                //apk已经安装
                Deeplink deeplink = adItemData.getNormalDeeplink();

                //唤起打开
                if (deeplink != null && 1 == deeplink.getStatus()) {
                    btnTextStatus = 3;
                } else {
                    //打开
                    btnTextStatus = 2;
                }
            }
        }

        return btnTextStatus;
    }

    /**
     * 根据按钮颜色配置以及按钮文案，来确定背景色（StateListDrawable）
     */
    public static Drawable getDeployBtnBackground(Context context, ADItemData adItemData, String text, int rect) {
        // A configured button color always wins and yields a single-color drawable, with rect
        // passed through to DynamicUtil. Otherwise the button text chooses between two fixed
        // state-list color pairs: text equal to either of two fixed labels gets the second pair,
        // and any other text, including null, gets the first. getBtnColor is evaluated twice but
        // reads the same config both times.
        Drawable drawable;
        if (!TextUtils.isEmpty(getBtnColor(adItemData))) {
            drawable = DynamicUtil.createDrawableByColor(context, rect, getBtnColor(adItemData));
        } else if (!StringDecryptor.decrypt2(new byte[]{}, 183).equals(text)
                && !StringDecoder.decode(new byte[]{}, 54).equals(text)) {
            drawable = DynamicUtil.createStateListDrawable(context, rect
                    , StringDecryptor.decrypt2(new byte[]{}, 24)
                    , StringDecoder.decode(new byte[]{}, 84));
        } else {
            drawable = DynamicUtil.createStateListDrawable(context, rect
                    , StringDecoder.decode(new byte[]{}, 34)
                    , StringDecoder.decode(new byte[]{}, 3));
        }
        return drawable;
    }

    public static DeployClickBtnInfo.DeployBtnInfo getDeployClickBtnInfo(ADItemData adItemData, HashMap<Integer, DeployClickBtnInfo.DeployBtnInfo> infoData) {
        // Lookup keys are checked in order: web 2, appointment 4, rpk 3, everything else 1. An
        // item flagged both web and appointment therefore uses key 2. The result is null when the
        // map lacks that key.
        if (adItemData == null || infoData == null) {
            return null;
        }
        if (adItemData.isWebAd()) {
            return infoData.get(2);
        } else if (adItemData.isAppointmentAd()) {
            return infoData.get(4);
        } else if (adItemData.isRpkAd()) {
            return infoData.get(3);
        } else if (adItemData.isAppAd()) {
            return infoData.get(1);
        } else {
            return infoData.get(1);
        }
    }

    /**
     * The result starts as the deploy info's general text, which web, appointment and rpk items
     * keep, as does any item that is not an app ad. For app ads, an installed package gives the
     * installed text. An uninstalled one gives the config's install text when isVivo holds and
     * that text is non-empty, and otherwise the uninstalled text.
     */
    public static String getDeployText(Context context, ADItemData adItemData, DeployClickBtnInfo.DeployBtnInfo deployClickBtnInfo) {
        if (context == null || adItemData == null || deployClickBtnInfo == null) {
            return "";
        }
        String btnText = deployClickBtnInfo.getText();
        if (adItemData.isWebAd() || adItemData.isAppointmentAd() || adItemData.isRpkAd()) {
            btnText = deployClickBtnInfo.getText();
        } else if (adItemData.isAppAd()) {
            AppAdInfo appAdInfo = adItemData.getNormalAppInfo();
            boolean isInstalled = false;
            // Without normal app info the app is treated as not installed.
            if (appAdInfo != null) {
                isInstalled = CommonHelper.isAppInstalled(context, appAdInfo.getAppPackage());
            }
            if (!isInstalled && !adItemData.isAppointmentAd()) {
                //vivo手机，且没后续主动轮询，显示安装文案
                AdConfig adConfig = adItemData.getAdConfig();
                if (isVivo(adConfig)) {
                    if (adConfig != null) {
                        btnText = adConfig.getInstallText();
                        if (TextUtils.isEmpty(btnText)) {
                            btnText = deployClickBtnInfo.getUninstalledText();
                        }
                    } else {
                        btnText = deployClickBtnInfo.getUninstalledText();
                    }
                } else {
                    btnText = deployClickBtnInfo.getUninstalledText();
                }
            } else if (isInstalled) {
                btnText = deployClickBtnInfo.getInstalledText();
            } else {
                btnText = deployClickBtnInfo.getUninstalledText();
            }
        }
        return btnText;
    }

    /**
     * With no config only the device check counts. With a config, transDld must also be false; for
     * example, if the device check passes but transDld is true, the result is false and callers
     * show their default labels instead of the config's install text.
     */
    public static boolean isVivo(AdConfig adConfig) {
        if (adConfig == null) {
            return Helpers.isVivoMobile();
        }
        return !adConfig.isTransDld() && Helpers.isVivoMobile();
    }

    /**
     * Styles 2, 5 and 6 and appointment ads use the normal app's name, style 8 uses the rpk app's
     * name, and style 1 uses the material title. Every other style also falls back to the normal
     * app's name. Because the appointment check sits in the first branch, an appointment ad of
     * style 8 still uses the normal app info. A missing source leaves the name empty.
     */
    public static String getIconName(ADItemData adItemData) {
        String iconName = "";
        int adStyle = adItemData.getAdStyle();
        if (adStyle == 2
                || adItemData.getAdStyle() == 5
                || adItemData.getAdStyle() == 6
                || adItemData.isAppointmentAd()) {
            NormalAppInfo appAdInfo = adItemData.getNormalAppInfo();
            if (appAdInfo != null) {
                iconName = appAdInfo.getName();
            }
        } else if (adItemData.getAdStyle() == 8) {
            AppAdInfo appAdInfo = adItemData.getRpkAppInfo();
            if (appAdInfo != null) {
                iconName = appAdInfo.getName();
            }
        } else if (adItemData.getAdStyle() == 1) {
            AdMaterial adMaterial = adItemData.getAdMaterial();
            if (adMaterial != null) {
                iconName = adMaterial.getTitle();
            }
        } else {
            NormalAppInfo appAdInfo = adItemData.getNormalAppInfo();
            if (appAdInfo != null) {
                iconName = appAdInfo.getName();
            }
        }
        return iconName;
    }

    /**
     * Styles 2, 5, 6 and 12 and appointment ads read the normal app's icon, and style 8 reads the
     * rpk app's icon. In both cases an empty URL leaves the result as "". Every other style,
     * including 1, returns the source avatar as given.
     */
    public static String getIconUrl(ADItemData adItemData) {
        String iconUrl = "";
        if (adItemData == null) {
            return iconUrl;
        }
        int adStyle = adItemData.getAdStyle();
        if (adStyle == 2
                || adItemData.getAdStyle() == 5
                || adItemData.getAdStyle() == 6
                || adItemData.getAdStyle() == 12
                || adItemData.isAppointmentAd()) {
            AppAdInfo appAdInfo = adItemData.getNormalAppInfo();
            if (appAdInfo != null && !TextUtils.isEmpty(appAdInfo.getIconUrl())) {
                iconUrl = appAdInfo.getIconUrl();
            }
        } else if (adItemData.getAdStyle() == 8) {
            AppAdInfo appAdInfo = adItemData.getRpkAppInfo();
            if (appAdInfo != null && !TextUtils.isEmpty(appAdInfo.getIconUrl())) {
                iconUrl = appAdInfo.getIconUrl();
            }
        } else {
            iconUrl = adItemData.getSourceAvatar();
        }
        return iconUrl;
    }

    /**
     * 根据广告样式及安装状态获取安装文案
     */
    public static String getInstallText(Context context, ADItemData adItemData) {
        // Install state is always taken from the normal app info, whatever the style. Styles 2, 5
        // and 6 depend on it: once installed, 5 and 6 share one label, while 2 picks by whether a
        // normal deeplink exists at all, regardless of its status, unlike getBtnText. When not
        // installed, the default label yields to a non-empty config install text under isVivo.
        // Styles 1 and 8 get fixed labels, style 9 picks by install state, and all other styles
        // share a last default.
        String text = "";
        AppAdInfo appAdInfo = adItemData.getNormalAppInfo();
        boolean isInstalled = false;
        if (appAdInfo != null) {
            isInstalled = CommonHelper.isAppInstalled(context, appAdInfo.getAppPackage());
        }
        if (adItemData.getAdStyle() == 2
                || adItemData.getAdStyle() == 5
                || adItemData.getAdStyle() == 6) {
            if (isInstalled) {
                if (adItemData.getAdStyle() == 5 || adItemData.getAdStyle() == 6) {
                    text = StringDecoder.decode(new byte[]{}, 152);
                } else {
                    if (adItemData.getNormalDeeplink() != null) {
                        text = StringDecoder.decode(new byte[]{}, 189);
                    } else {
                        text = StringDecoder.decode(new byte[]{}, 16);
                    }
                }

            } else {
                text = StringDecoder.decode(new byte[]{}, 240);
                //vivo手机，且没后续主动轮询，显示安装文案
                AdConfig adConfig = adItemData.getAdConfig();
                if (isVivo(adConfig)) {
                    if (adConfig != null) {
                        String tempText = adConfig.getInstallText();
                        if (!TextUtils.isEmpty(tempText)) {
                            text = tempText;
                        }
                    }
                }
            }
        } else if (adItemData.getAdStyle() == 1) {
            text = StringDecryptor.decrypt2(new byte[]{}, 74);
        } else if (adItemData.getAdStyle() == 8) {
            text = StringDecoder.decode(new byte[]{}, 233);
        } else if (adItemData.getAdStyle() == 9) {
            if (isInstalled) {
                text = StringDecoder.decode(new byte[]{}, 13);
            } else {
                text = StringDecoder.decode(new byte[]{}, 173);
            }
        } else {
            text = StringDecoder.decode(new byte[]{}, 151);
        }
        return text;
    }

    /**
     * True only for style 12 with a non-empty link URL; a null item or any other style gives
     * false.
     */
    public static boolean isSmartH5(ADItemData adItemData) {
        if (adItemData == null) {
            return false;
        }
        if (adItemData.getAdStyle() == 12 && !TextUtils.isEmpty(adItemData.getLinkUrl())) {//自研H5的智能样式
            return true;
        }
        return false;
    }

    public static String getPkgName(ADItemData adItemData) {
        // Returns "" when the item has no normal app info; otherwise whatever getAppPackage
        // returns.
        String pkgName = "";
        AppAdInfo appAdInfo = adItemData.getNormalAppInfo();
        if (appAdInfo != null) {
            pkgName = appAdInfo.getAppPackage();
        }
        return pkgName;
    }

    public static String getTriggerActionType(ADItemData adItemData, Constants.AdEventType adEventType, Constants.TriggerAction triggerAction) {
        // Only click events map to a trigger action. The map is keyed by the action type's decimal
        // string, so a type of 3 looks up "3". Only String values are returned; any other value,
        // or a missing key, gives "".
        if (adEventType != Constants.AdEventType.CLICK) {
            return "";
        }
        if (adItemData == null) {
            return "";
        }
        AdConfig adConfig = adItemData.getAdConfig();
        if (adConfig == null) {
            return "";
        }

        Map trigActionMap = adConfig.getTrigActionMap();
        if (trigActionMap == null || triggerAction == null) {
            return "";
        }
        Object object = trigActionMap.get(triggerAction.getType() + "");
        if (object instanceof String) {
            return object + "";
        }
        return "";
    }

    /**
     * 是否是旧格式的激励视频
     */
    public static boolean isOldOfRewardVideo(ADItemData adItemData) {
        // An item counts as old when it has no video, or when any of title, description, icon URL
        // or preview image URL is empty. The icon comes from the normal app for style 2,
        // appointment, H5-style and style 12 items, from the rpk app for style 8, and from the
        // source avatar otherwise. For example, a style 8 item with no rpk info has an empty icon
        // URL and so counts as old.
        boolean isOld = false;
        int adStyle = adItemData.getAdStyle();
        Video video = adItemData.getVideo();
        if (video == null) {
            return true;
        }
        String title = video.getTitle();
        String desc = video.getDesc();
        String iconUrl = "";
        String previewImgUrl = video.getPreviewImgUrl();
        AppAdInfo appAdInfo = adItemData.getNormalAppInfo();
        AppAdInfo rpkAppInfo = adItemData.getRpkAppInfo();
        if (adStyle == 2
                || adItemData.isAppointmentAd()
                || adItemData.isH5Style()
                || (adStyle == 12)) {
            if (appAdInfo != null) {
                iconUrl = appAdInfo.getIconUrl();
            }
        } else if (adStyle == 8) {
            if (rpkAppInfo != null) {
                iconUrl = rpkAppInfo.getIconUrl();
            }
        } else {
            iconUrl = adItemData.getSourceAvatar();
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(previewImgUrl)) {
            isOld = true;
        }
        return isOld;
    }

}
