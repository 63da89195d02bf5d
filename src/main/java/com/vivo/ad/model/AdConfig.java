/*
 * Carries an ad's server-side settings as read-only fields, each exposed by a getter and none by a
 * setter. An unset number reads 0, an unset flag reads false, and an unset string, list, map or
 * style reads null, so callers must check object values before use. The class is Serializable, so
 * it can be written out as part of an ADItemData.
 */
package com.vivo.ad.model;

/**
 * An ad's own settings from the ad server: its reward, close button, top card, install and page rules.
 */
public class AdConfig implements java.io.Serializable {
    private int activeReminderInterval;
    private int showActiveReminder;
    private int activityControl;
    private long adCacheEffectiveTime;
    private String boxTitle;
    private ButtonStyle buttonStyle;
    private int clickRewardChangeClickTime;
    /**
     * The reward pop-up styles, held as RetentionPopWinStyleConfig entries in a list that keeps
     * their order.
     */
    private java.util.List<RetentionPopWinStyleConfig> clickRewardStyleList;
    private int clickRewardStyleType;
    private int clickableCtl;
    /**
     * These two top-card counts are stored separately, and neither is checked against the other
     * here.
     */
    private int departureTopCardTimes;
    private int showTopCardTimes;
    /**
     * Despite its name, this is a map keyed by Integer, so lookups go by key, not by index. A key
     * that is absent returns null.
     */
    private java.util.HashMap<Integer, ECommerce> eCommerceList;
    /**
     * A long, whereas most of the other times and counts here are ints.
     */
    private long h5CloseBtnDelayShowTime;
    private int iconRequestInterval;
    private int inAdPage;
    /**
     * inAdPage and notInAdPage are separate ints, so a value in one implies nothing about the
     * other.
     */
    private int notInAdPage;
    private int incentiveVideoGetRewardSec;
    private String installText;
    private int interstitialStyle;
    private int playEndInteraction;
    private int playPercentCloseBtn;
    private int showCloseBtnCountDownSec;
    private int showContentIncentiveAdType;
    private int spRenderType;
    /**
     * Maps a string key to an int. getTrigActionMap returns the map itself, so any change a caller
     * makes shows up here.
     */
    private java.util.Map<String, Integer> trigActionMap;
    private int videoBtnStyle;
    private int videoLoadCloseBtn;
    private boolean transDld;
    private boolean triggerClickAfterSlide;

    public int getActiveReminderInterval() {
        return activeReminderInterval;
    }

    public int getShowActiveReminder() {
        return showActiveReminder;
    }

    public int getActivityControl() {
        return activityControl;
    }

    public long getAdCacheEffectiveTime() {
        return adCacheEffectiveTime;
    }

    public String getBoxTitle() {
        return boxTitle;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public int getClickRewardChangeClickTime() {
        return clickRewardChangeClickTime;
    }

    public java.util.List<RetentionPopWinStyleConfig> getClickRewardStyleList() {
        // Returns the list itself, not a copy.
        return clickRewardStyleList;
    }

    public int getClickRewardStyleType() {
        return clickRewardStyleType;
    }

    public int getClickableCtl() {
        return clickableCtl;
    }

    public int getDepartureTopCardTimes() {
        return departureTopCardTimes;
    }

    public int getShowTopCardTimes() {
        return showTopCardTimes;
    }

    public java.util.HashMap<Integer, ECommerce> getECommerceList() {
        return eCommerceList;
    }

    public long getH5CloseBtnDelayShowTime() {
        return h5CloseBtnDelayShowTime;
    }

    public int getIconRequestInterval() {
        return iconRequestInterval;
    }

    public int getInAdPage() {
        return inAdPage;
    }

    public int getNotInAdPage() {
        return notInAdPage;
    }

    public int getIncentiveVideoGetRewardSec() {
        return incentiveVideoGetRewardSec;
    }

    public String getInstallText() {
        return installText;
    }

    public int getInterstitialStyle() {
        return interstitialStyle;
    }

    public int getPlayEndInteraction() {
        return playEndInteraction;
    }

    public int getPlayPercentCloseBtn() {
        return playPercentCloseBtn;
    }

    public int getShowCloseBtnCountDownSec() {
        return showCloseBtnCountDownSec;
    }

    public int getShowContentIncentiveAdType() {
        return showContentIncentiveAdType;
    }

    public int getSpRenderType() {
        return spRenderType;
    }

    public java.util.Map<String, Integer> getTrigActionMap() {
        return trigActionMap;
    }

    public int getVideoBtnStyle() {
        return videoBtnStyle;
    }

    public int getVideoLoadCloseBtn() {
        return videoLoadCloseBtn;
    }

    public boolean isTransDld() {
        return transDld;
    }

    public boolean isTriggerClickAfterSlide() {
        return triggerClickAfterSlide;
    }

}
