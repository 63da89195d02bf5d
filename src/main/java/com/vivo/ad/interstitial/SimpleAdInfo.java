/*
 * Holds the display data for one interstitial ad as plain mutable fields: icon and creative
 * bitmaps, texts, style and material numbers, and flags for the kind of ad. It has no validation
 * or derived state apart from isGifAppIconUrl. A new instance starts with null references, false
 * flags and zero numbers, and values arrive only through the setters.
 */
package com.vivo.ad.interstitial;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.crypto.StringDecryptor;

public class SimpleAdInfo {

    private Bitmap appIconBitmap;
    private Bitmap adBitmap;
    private String appIconUrl;
    private String appTitle;
    private String appDesc;
    private String adText;
    private String adLogo;
    private String adTag;
    private boolean hasFeedback;
    private boolean isDeeplink;
    private boolean isAppAd;
    private boolean isAppointmentAd;
    private boolean isRpkDeeplink;
    private boolean isRpkAd;
    private int adStyle;
    private int materialType;

    /**
     * Leaves every field at its Java default until the setters fill it.
     */
    public SimpleAdInfo() {

    }

    public Bitmap getAdBitmap() {
        return adBitmap;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public String getAdTag() {
        return adTag;
    }

    public String getAdText() {
        return adText;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public Bitmap getAppIconBitmap() {
        return appIconBitmap;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public int getMaterialType() {
        return materialType;
    }

    public boolean hasFeedback() {
        return hasFeedback;
    }

    public boolean isAppAd() {
        return isAppAd;
    }

    public boolean isAppointmentAd() {
        return isAppointmentAd;
    }

    public boolean isDeeplink() {
        return isDeeplink;
    }

    /**
     * 是否是GIF图标
     */
    public boolean isGifAppIconUrl(){
        // Returns true only for a non-empty URL ending with a fixed suffix. A null or empty URL
        // gives false before endsWith runs, and the comparison is case-sensitive.
        if(!TextUtils.isEmpty(appIconUrl)&&appIconUrl.endsWith(StringDecryptor.decrypt2(new byte[]{}, 242))){
            return true;
        }else{
            return false;
        }
    }

    public boolean isRpkAd() {
        return isRpkAd;
    }

    public boolean isRpkDeeplink() {
        return isRpkDeeplink;
    }

    /**
     * Keeps the caller's bitmap reference as given; no copy is made here.
     */
    public void setAdBitmap(Bitmap adBitmap) {
        this.adBitmap = adBitmap;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    /**
     * Boolean setters drop the is prefix of their field, while the matching getters keep it,
     * except hasFeedback, whose getter has the field's own name.
     */
    public void setAppAd(boolean appAd) {
        isAppAd = appAd;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppIconBitmap(Bitmap appIconBitmap) {
        this.appIconBitmap = appIconBitmap;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setAppointmentAd(boolean appointmentAd) {
        isAppointmentAd = appointmentAd;
    }

    public void setDeeplink(boolean deeplink) {
        isDeeplink = deeplink;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setRpkAd(boolean rpkAd) {
        isRpkAd = rpkAd;
    }

    public void setRpkDeeplink(boolean rpkDeeplink) {
        isRpkDeeplink = rpkDeeplink;
    }
}
