/*
 * Holds the style of a splash ad's action button as plain properties: left-right and up-down text
 * spacing, font colour and size, and three labels. Nothing is derived or checked. Each getter
 * returns what its setter stored, and unset fields read 0 or null. Because the class is
 * Serializable, these fields are its serialized form.
 */
package com.vivo.ad.model;

/**
 * The text and spacing of a splash ad's action button.
 */
public class SplashBtnConfig implements java.io.Serializable {
    /**
     * The spacing values are bare ints, and nothing in this class converts them to another unit.
     */
    private int copyWritingSpacingLr;
    private int copyWritingSpacingUd;
    /**
     * The colour is stored as text exactly as set, without being parsed here.
     */
    private String fontColor;
    private int fontSize;
    private String installedText;
    private String sureText;
    private String uninstalledText;

    public int getCopyWritingSpacingLr() {
        return copyWritingSpacingLr;
    }

    public void setCopyWritingSpacingLr(int copyWritingSpacingLr) {
        this.copyWritingSpacingLr = copyWritingSpacingLr;
    }

    public int getCopyWritingSpacingUd() {
        return copyWritingSpacingUd;
    }

    public void setCopyWritingSpacingUd(int copyWritingSpacingUd) {
        this.copyWritingSpacingUd = copyWritingSpacingUd;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getInstalledText() {
        return installedText;
    }

    public void setInstalledText(String installedText) {
        this.installedText = installedText;
    }

    public String getSureText() {
        return sureText;
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    public String getUninstalledText() {
        return uninstalledText;
    }

    public void setUninstalledText(String uninstalledText) {
        this.uninstalledText = uninstalledText;
    }

}
