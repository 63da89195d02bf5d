/*
 * Every setter assigns one field and returns this, so a click is built as one chain that starts at
 * defaultInit or at new Analysis(). All fields are public, so they can also be read or written
 * directly. triggerAction starts as CLICK, and every other field keeps Java's default of 0, false
 * or null until it is set.
 */
package com.vivo.mobilead.model;

import android.view.View;

/**
 * What is known of one click on an ad: where and how it happened (coordinates, click area, the
 * trigger and its sensor values) and in which context (scene, source, ad and render type). The
 * views fill it and the click handling and reports read it.
 */
public class Analysis {
    public int x;
    public int y;
    public int rawX;
    public int rawY;
    public double angle;
    public double speed;
    public int area;
    public int btnClickArea;
    public int dfrom;
    public int position;
    public String storeParam;
    /**
     * Because of this default, an Analysis built without a trigger reports a plain click of type
     * 1.
     */
    public Constants.TriggerAction triggerAction = Constants.TriggerAction.CLICK;
    public int dynamicClickArea;
    public int dynamicMaterialType;
    /**
     * A strong reference to the view, so an Analysis kept after the click also keeps that view
     * alive.
     */
    public View nativeView;
    public boolean autoDownload;
    public boolean btnClick;
    public String adType;
    public int interfaceVersion;
    public int renderType;
    public int scene;
    public String sourceAppend;
    public int clickResponse;
    public int direction;
    public double distance;
    public BackUrlInfo backUrlInfo;

    /** A click at the given points, by the given trigger. */
    public static Analysis defaultInit(int rawX, int rawY, int x, int y, boolean btnClick,
                                       Constants.TriggerAction triggerAction) {
        // Example: defaultInit(500, 800, 20, 30, true, SHAKE) gives rawX 500, rawY 800, x 20, y
        // 30, btnClick true and a trigger of type 2, while every other field keeps its default.
        return new Analysis().setRawX(rawX).setRawY(rawY).setX(x).setY(y).setBtnClick(btnClick)
                .setTriggerAction(triggerAction);
    }

    /**
     * No setter checks its value, and calling a setter again replaces the earlier value, so in a
     * chain the last call wins.
     */
    public Analysis setX(int x) {
        this.x = x;
        return this;
    }

    public Analysis setY(int y) {
        this.y = y;
        return this;
    }

    public Analysis setRawX(int rawX) {
        this.rawX = rawX;
        return this;
    }

    public Analysis setRawY(int rawY) {
        this.rawY = rawY;
        return this;
    }

    public Analysis setAngle(double angle) {
        this.angle = angle;
        return this;
    }

    public Analysis setSpeed(double speed) {
        this.speed = speed;
        return this;
    }

    public Analysis setArea(int area) {
        this.area = area;
        return this;
    }

    public Analysis setBtnClickArea(int btnClickArea) {
        this.btnClickArea = btnClickArea;
        return this;
    }

    public Analysis setDfrom(int dfrom) {
        this.dfrom = dfrom;
        return this;
    }

    public Analysis setPosition(int position) {
        this.position = position;
        return this;
    }

    public Analysis setStoreParam(String storeParam) {
        this.storeParam = storeParam;
        return this;
    }

    /**
     * Passing null replaces the CLICK default with null.
     */
    public Analysis setTriggerAction(Constants.TriggerAction triggerAction) {
        this.triggerAction = triggerAction;
        return this;
    }

    public Analysis setNative(View nativeView) {
        this.nativeView = nativeView;
        return this;
    }

    public Analysis setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
        return this;
    }

    public Analysis setBtnClick(boolean btnClick) {
        this.btnClick = btnClick;
        return this;
    }

    public Analysis setAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public Analysis setInterfaceVersion(int interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
        return this;
    }

    public Analysis setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    public Analysis setScene(int scene) {
        this.scene = scene;
        return this;
    }

    public Analysis setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public Analysis setClickResponse(int clickResponse) {
        this.clickResponse = clickResponse;
        return this;
    }

    public Analysis setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public Analysis setDistance(double distance) {
        this.distance = distance;
        return this;
    }

    /**
     * Stores the reference itself, so later changes to that BackUrlInfo object show through this
     * Analysis.
     */
    public Analysis setBackUrlInfo(BackUrlInfo backUrlInfo) {
        this.backUrlInfo = backUrlInfo;
        return this;
    }
}
