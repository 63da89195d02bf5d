package com.vivo.ad.model;

import java.io.Serializable;

/**
 * An ad's animated action button: its animation file, its kind and its areas. The kinds are
 * those the SDK's views test: 1-3 slides (1 and 2 upwards), 4 a shake, 5 and 6 a tap on a hand,
 * 7 a twist (ShakeManager's twist), 8 a wipe.
 */
public class ActiveButton implements Serializable {
    private int type;
    private String url;
    private int layout;
    private AreaSize buttonArea;
    private AreaSize clickArea;
    private AreaSize slideArea;
    private TriggerThreshold triggerThreshold;

    public static boolean isSlideType(int type) {
        return type >= 1 && type <= 3;
    }

    public static boolean isShakeType(int type) {
        return type == 4 || type == 7;
    }

    public static boolean isHandType(int type) {
        return type == 5 || type == 6;
    }

    /** Slides and twists fire only by their gesture; the other kinds also by a tap. */
    public static boolean allowClick(int type) {
        return !isSlideType(type) && type != 7;
    }

    public boolean isSlideType() {
        return isSlideType(type);
    }

    public boolean isShakeType() {
        return isShakeType(type);
    }

    public boolean isWipeType() {
        return type == 8;
    }

    public boolean allowClick() {
        return allowClick(type);
    }

    /** A button is shown only when it has an animation to play. */
    public boolean isUsable() {
        return url != null && !url.isEmpty() && type > 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLayout() {
        return layout;
    }

    public AreaSize getButtonArea() {
        return buttonArea;
    }

    public AreaSize getClickArea() {
        return clickArea;
    }

    public void setClickArea(AreaSize clickArea) {
        this.clickArea = clickArea;
    }

    public AreaSize getSlideArea() {
        return slideArea;
    }

    public TriggerThreshold getTriggerThreshold() {
        return triggerThreshold;
    }

    public void setTriggerThreshold(TriggerThreshold triggerThreshold) {
        this.triggerThreshold = triggerThreshold;
    }
}
