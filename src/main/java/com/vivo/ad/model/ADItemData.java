/*
 * Holds one ad's fields with getters, a few setters for values filled in after the ad arrives, and
 * predicates that sort the ad by its style number or by which parts are present. The raw JSON is
 * kept alongside the fields but marked transient.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad as the ad server sent it; the wraps hand it to the ad's screen as an intent extra.
 */
public class ADItemData implements Serializable {
    /**
     * Being transient, the JSON is dropped when the object is serialized, so getJson on a
     * deserialized copy returns null.
     */
    private final transient JSONObject json;
    private int adType;
    private String positionId;
    private String token;
    /**
     * getShowPriority returns this array itself, so a caller that changes it changes this ad's
     * copy.
     */
    private int[] showPriority;
    /**
     * Starts at 1 rather than Java's default of 0.
     */
    private int subCode = 1;
    private int materialType;
    private String title;
    private String desc;
    private String iconUrl;
    /**
     * This list is separate from the material's own image list, and isNoImage checks the
     * material's list, not this one.
     */
    private java.util.List<String> imageUrls;
    private int[] imageDimensions;
    private String adMarkUrl;
    private String adMarkText;
    private String adTag;
    private int appStatus;
    private String adId;
    private int dspId;
    private int adStyle;
    private String adReportType;
    private int renderStyle;
    private String requestID;
    private int showTime;
    private String adLogo;
    private String adText;
    private String tag;
    private String linkUrl;
    private String renderHtml;
    private String sourceAvatar;
    private int landscapeLayout;
    private int portraitScreenLayout;
    private boolean imageLoaderSwitch;
    private long materialSize;
    private String appStoreStatusCallbackId;
    private boolean h5Style;
    private long adReadyTime;
    private boolean fromCache;
    private boolean newActiveButton;
    /**
     * Each feedback reason may hold its own sub-reasons in its children list.
     */
    private java.util.ArrayList<ADFeedback> feedbacks;
    private AdMaterial adMaterial;
    private StyleData styleData;
    private InteractInfo interactInfo;
    private IntegrationBiddingInfo integrationBiddingInfo;
    private DeployClickBtnInfo.DeployBtnInfo deployClickBtn;
    private DeployClickBtnInfo.DeployBtnInfo deployCloseBtnInfo;
    private ADMarkInfo aDMarkInfo;
    private ActiveButton activeButton;
    private AdConfig adConfig;
    private NormalAppInfo normalAppInfo;
    private AppAdInfo rpkAppInfo;
    private NormalDeeplink normalDeeplink;
    private RpkDeeplink rpkDeeplink;
    private Video video;
    private int bidMode;
    private int price;

    /**
     * Stores the given JSON object itself, not a copy, for getJson.
     */
    public ADItemData(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public int getAdType() {
        return adType;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getToken() {
        return token;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    public int getBidMode() {
        return bidMode;
    }

    public int getPrice() {
        return price;
    }

    public int getSubCode() {
        return subCode;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public java.util.List<String> getImageUrls() {
        return imageUrls;
    }

    public int[] getImageDimensions() {
        return imageDimensions;
    }

    public String getAdMarkUrl() {
        return adMarkUrl;
    }

    public String getAdMarkText() {
        return adMarkText;
    }

    public String getAdTag() {
        return adTag;
    }

    public int getAppStatus() {
        return appStatus;
    }
    public String getAdId() {
        return adId;
    }

    public int getDspId() {
        return dspId;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public String getAdReportType() {
        return adReportType;
    }

    public int getRenderStyle() {
        return renderStyle;
    }

    public String getRequestID() {
        return requestID;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public String getAdText() {
        return adText;
    }

    public String getTag() {
        return tag;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getRenderHtml() {
        return renderHtml;
    }

    public String getSourceAvatar() {
        return sourceAvatar;
    }

    public int getLandscapeLayout() {
        return landscapeLayout;
    }

    public int getPortraitScreenLayout() {
        return portraitScreenLayout;
    }

    public boolean getImageLoaderSwitch() {
        return imageLoaderSwitch;
    }

    public long getMaterialSize() {
        return materialSize;
    }

    /**
     * One of the few fields that can change after construction; any later reader sees the new
     * value.
     */
    public void setMaterialSize(long materialSize) {
        this.materialSize = materialSize;
    }

    public String getAppStoreStatusCallbackId() {
        return appStoreStatusCallbackId;
    }

    public void setAppStoreStatusCallbackId(String appStoreStatusCallbackId) {
        this.appStoreStatusCallbackId = appStoreStatusCallbackId;
    }

    /**
     * Like fromCache and newActiveButton, this is set after construction rather than passed to the
     * constructor.
     */
    public void setAdReadyTime(long adReadyTime) {
        this.adReadyTime = adReadyTime;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setNewActiveButton(boolean newActiveButton) {
        this.newActiveButton = newActiveButton;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public java.util.ArrayList<ADFeedback> getFeedbacks() {
        return feedbacks;
    }

    public AdMaterial getAdMaterial() {
        return adMaterial;
    }

    public StyleData getStyleData() {
        return styleData;
    }

    public InteractInfo getInteractInfo() {
        return interactInfo;
    }

    public IntegrationBiddingInfo getIntegrationBiddingInfo() {
        return integrationBiddingInfo;
    }

    public DeployClickBtnInfo.DeployBtnInfo getDeployClickBtn() {
        return deployClickBtn;
    }

    public DeployClickBtnInfo.DeployBtnInfo getDeployCloseBtnInfo() {
        return deployCloseBtnInfo;
    }

    public ADMarkInfo getADMarkInfo() {
        return aDMarkInfo;
    }

    public ActiveButton getActiveButton() {
        return activeButton;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public NormalAppInfo getNormalAppInfo() {
        return normalAppInfo;
    }

    public AppAdInfo getRpkAppInfo() {
        return rpkAppInfo;
    }

    public NormalDeeplink getNormalDeeplink() {
        return normalDeeplink;
    }

    public RpkDeeplink getRpkDeeplink() {
        return rpkDeeplink;
    }

    public Video getVideo() {
        return video;
    }

    /**
     * This flag is separate from adStyle, so it does not follow from isWebAd.
     */
    public boolean isH5Style() {
        return h5Style;
    }

    /** The ad's kind (adStyle): 1 a web page, 2, 5 and 6 an app, 8 a quick app, 9 a WeChat mini program, 12 an app to pre-order. */
    public boolean isWebAd() {
        return adStyle == 1;
    }

    /**
     * The style predicates match disjoint sets. For example, adStyle 5 gives true here and false
     * in isWebAd, isRpkAd, isWeChatProgram and isAppointmentAd, while a style such as 0 or 3
     * matches none of them.
     */
    public boolean isAppAd() {
        return adStyle == 2 || adStyle == 5 || adStyle == 6;
    }

    public boolean isRpkAd() {
        return adStyle == 8;
    }

    public boolean isWeChatProgram() {
        return adStyle == 9;
    }

    public boolean isAppointmentAd() {
        return adStyle == 12;
    }

    public boolean isDeeplink() {
        // True only when a deep link exists and its status is 1; a missing link or a status of 0
        // gives false.
        return normalDeeplink != null && normalDeeplink.getStatus() == 1;
    }

    public boolean isIntegrationBiddingAd() {
        // Only the presence of the bidding info decides this; its contents are not checked.
        return integrationBiddingInfo != null;
    }

    public boolean isNoImage() {
        // True when the material is missing, has no image list, or has an empty one. The
        // short-circuit order keeps a null material or list from being dereferenced.
        return adMaterial == null || adMaterial.getImageUrls() == null || adMaterial.getImageUrls().isEmpty();
    }
}
