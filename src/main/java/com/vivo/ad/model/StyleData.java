/*
 * Holds a style template description parsed from JSON, with separate portrait and landscape URLs
 * and view types, plus the raw JSON text. The current direction starts as PORTRAIT and can be
 * changed with setStyleDirection. getUrl and getViewType choose the matching variant from that
 * direction. The load-success and direction-match flags are plain state that callers set after
 * construction.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class StyleData implements Serializable {

    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;
    /**
     * Stays false until a caller reports success through setLoadSuccess, because the constructor
     * never sets it.
     */
    private boolean mLoadSuccess = false;
    private String mStyleId;
    /** 样式模板ID */
    private String mTemplateId;
    private String mPUrl;
    private String mLUrl;
    private String mStr;
    private long mWaitStyleTime;
    private String mLViewType;
    private String mPViewType;
    /**
     * Starts as an empty string, but the constructor always overwrites it with the parsed value.
     */
    private String mDynamicConfigValue = "";
    private int showStyleType;
    private String h5WidgetUrl;
    private int widgetAppearTime;

    private int mStyleDirection = PORTRAIT;

    /**
     * Defaults to true and changes only through setDirectionMatch.
     */
    private boolean mDirectionMatch = true;

    public StyleData(JSONObject content) {
        // Keeps the whole JSON text so that getStr can return it unchanged.
        mStr = content.toString();
        mStyleId = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[0], 0), content);
        mTemplateId = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 194), content);
        mPUrl = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[0], 109), content);
        mLUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 208), content);
        // The wait time is read with 0 as its default.
        mWaitStyleTime = JsonParserUtil.getLong(StringDecoder.decode(new byte[0], 113), content, 0);
        mLViewType = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 215), content);
        mPViewType = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 27), content);
        mDynamicConfigValue = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 201), content);
        showStyleType = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[0], 55), content, 0);
        h5WidgetUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 248), content);
        // The widget appear time uses 5 as its default, not 0 like the other numeric reads.
        widgetAppearTime  = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[0], 92), content, 5);
    }

    /**
     * 获取动态配置
     */
    public String getDynamicConfigValue() {
        return mDynamicConfigValue;
    }

    public boolean isLoadSuccess() {
        return mLoadSuccess;
    }

    public void setLoadSuccess(boolean b) {
        this.mLoadSuccess = b;
    }

    public String getH5WidgetUrl() {
        return h5WidgetUrl;
    }

    public String getLUrl() {
        return mLUrl;
    }

    public String getLViewType() {
        return mLViewType;
    }

    public String getPUrl() {
        return mPUrl;
    }

    public String getPViewType() {
        return mPViewType;
    }

    public int getShowStyleType() {
        return showStyleType;
    }

    public String getStr() {
        return mStr;
    }

    public void setStyleDirection(int mStyleDirection) {
        this.mStyleDirection = mStyleDirection;
    }

    public int getStyleDirection() {
        return mStyleDirection;
    }

    public boolean isPortraitStyleDirection() {
        return mStyleDirection == PORTRAIT;
    }

    public boolean isLandscapeStyleDirection() {
        return mStyleDirection == LANDSCAPE;
    }

    public void setDirectionMatch(boolean directionMatch) {
        this.mDirectionMatch = directionMatch;
    }

    public boolean isDirectionMatch() {
        return mDirectionMatch;
    }

    public String getStyleId() {
        return mStyleId;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    /**
     * Picks the URL for the current direction. Any other direction value, such as 3 passed to
     * setStyleDirection, returns an empty string rather than null.
     */
    public String getUrl() {
        if (mStyleDirection == PORTRAIT) {
            return mPUrl;
        } else if (mStyleDirection == LANDSCAPE) {
            return mLUrl;
        }
        return "";
    }

    /**
     * Uses the same choice as getUrl but returns the portrait or landscape view type.
     */
    public String getViewType() {
        if (mStyleDirection == PORTRAIT) {
            return mPViewType;
        } else if (mStyleDirection == LANDSCAPE) {
            return mLViewType;
        }
        return "";
    }

    public long getWaitStyleTime() {
        return mWaitStyleTime;
    }

    public int getWidgetAppearTime() {
        return widgetAppearTime;
    }
}
