/*
 * Binds a template node to a native InstallView, the ad action button, whose label and background
 * depend on the ad. The typed setAttribute and setRPAttribute overloads run first: they fill
 * fields, convert dimensions to pixels, or hand expression values to mViewCache.
 * onParseValueFinished then pushes the stored values to the view, scaling sizes by mScaleFactor.
 * setText(ADItemData) picks the label for the ad's button code, sets a color or a loaded image as
 * background, and renders through setRealText. The ids of the label and background keys come from
 * the StringLoader in the constructor, so they exist before any attribute is matched against them.
 */
package com.vivo.mobilead.unified.base.dynamic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.Helper.RtlHelper;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.advv.vaf.virtualview.view.image.ImageBase;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NInstall extends NativeViewBase {
    private ADItemData mAdItemData;
    /**
     * Factory that creates one NInstall for each template node of this view type; VIEW_ID is the
     * constant that identifies that type.
     */
    public static class Builder implements IBuilder {

        public static final int VIEW_ID = 8007;

        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new NInstall(context, cache);
        }
    }

    private InstallView mInstallView;
    private int mTextColor = Color.BLACK;
    private int mTextStyle;
    private String mText;
    private boolean mSupportHtmlStyle = false;

    private float mLineSpaceMultipiler = 1f;
    private float mLineSpaceExtra = 0f;
    /**
     * Created on first use and reused by later setRealText calls, and only when a line height has
     * been set.
     */
    public NativeText.VVLineHeightSpannableStringBuilder mSpannableStringBuilder;
    /**
     * NaN means no line height was given, so setRealText sets plain text with no line-height span.
     */
    private float mLineHeight = Float.NaN;
    private int mLines;

    private int mEllipsize;
    /**
     * Integer.MAX_VALUE here and -1 for mMaxEms mean unset; onParseValueFinished applies only
     * values that differ from these sentinels.
     */
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;
    private int mMaxEms = -1;

    /**
     * Index into ImageBase.IMAGE_SCALE_TYPE, read in onParseValueFinished.
     */
    public int mScaleType = 1;
    private int mTextSize;
    /**
     * Attribute keys that are looked up at runtime rather than fixed constants, so setAttribute
     * compares them after all the fixed keys.
     */
    private int mState1BgId;
    private int mState2BgId;

    // 支持状态1背景图
    private int mState1BgImgId;
    private String mState1BgImg;
    // 状态2背景图
    private int mState2BgImgId;
    private String mState2BgImg;

    // 状态1背景色
    private int mState1Bg;
    // 状态2背景色
    private int mState2Bg;

    private int mDetailId;
    private String mDetail;

    private String mOpen;
    private int mOpenId;

    private String mDownload;
    private int mDownloadId;

    private String mAppointment;
    private int mAppointmentId;
    private String mTypeface;
    public NInstall(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        this.mInstallView = new InstallView(context.forViewConstruction());
        // Exposes the InstallView to the framework as the native view for this node.
        this.__mNative = mInstallView;


        // These ids cannot be switch constants, which is why the setAttribute overloads use
        // else-if chains.
        StringLoader sl = context.getStringLoader();
        mState1BgImgId = sl.getStringId(StringDecryptor.decrypt2(new byte[]{}, 146), false);
        mState2BgImgId = sl.getStringId(StringDecoder.decode(new byte[]{}, 99), false);
        mState1BgId = sl.getStringId(StringDecoder.decode(new byte[]{}, 121), false);
        mState2BgId = sl.getStringId(StringDecryptor.decrypt2(new byte[]{}, 234), false);
        mDetailId = sl.getStringId(StringDecryptor.decrypt2(new byte[]{}, 17), false);
        mOpenId = sl.getStringId(StringDecoder.decode(new byte[]{}, 236), false);
        mDownloadId = sl.getStringId(StringDecryptor.decrypt2(new byte[]{}, 31), false);
        mAppointmentId = sl.getStringId(StringDecryptor.decrypt2(new byte[]{}, 237), false);
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);

        // Mirrors the template gravity for right-to-left layouts before its bits are turned into
        // Android Gravity below.
        if (isRtl()) {
            mGravity = RtlHelper.resolveRtlGravity(mGravity);
        }

        mInstallView.setScaleType(ImageBase.IMAGE_SCALE_TYPE.get(mScaleType));

        // A max ems value takes priority, and max width and height are ignored when it is set;
        // otherwise each is scaled, e.g. mMaxWidth 100 with scale 1.5 gives 150 px.
        if (mMaxEms != -1) {
            mInstallView.setMaxEms(mMaxEms);
        } else {
            if (mMaxWidth != Integer.MAX_VALUE) {
                mInstallView.setMaxWidth((int) (mMaxWidth * mScaleFactor));
            }
            if (mMaxHeight != Integer.MAX_VALUE) {
                mInstallView.setMaxHeight((int) (mMaxHeight * mScaleFactor));
            }
        }

        // mTextSize is already in pixels from dp2px or rp2px, and is multiplied by the template
        // scale here.
        mInstallView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * mScaleFactor);
        mInstallView.setBorderTopLeftRadius((int) (mBorderTopLeftRadius * mScaleFactor));
        mInstallView.setBorderTopRightRadius((int) (mBorderTopRightRadius * mScaleFactor));
        mInstallView.setBorderBottomLeftRadius((int) (mBorderBottomLeftRadius * mScaleFactor));
        mInstallView.setBorderBottomRightRadius((int) (mBorderBottomRightRadius * mScaleFactor));
        mInstallView.setTextColor(mTextColor);

        // mTextStyle is a bit set: 1 fake bold, 8 strike-through, 4 underline, 2 bold-italic
        // typeface; e.g. 5 gives bold with underline.
        int flag = Paint.ANTI_ALIAS_FLAG;
        if ((mTextStyle & 1) != 0) {
            flag |= Paint.FAKE_BOLD_TEXT_FLAG;
        }
        if ((mTextStyle & 8) != 0) {
            flag |= Paint.STRIKE_THRU_TEXT_FLAG;
        }

        if ((mTextStyle & 4) != 0) {
            flag |= Paint.UNDERLINE_TEXT_FLAG;
        }
        mInstallView.setPaintFlags(flag);


        if ((mTextStyle & 2) != 0) {
            mInstallView.setTypeface(null, Typeface.BOLD_ITALIC);
        }

        // Zero or a negative count leaves the line count to the view.
        if (mLines > 0) {
            mInstallView.setLines(mLines);
        }

        // A negative value skips ellipsizing; any other value indexes TruncateAt.values(), so it
        // must be below the enum's size.
        if (mEllipsize >= 0) {
            mInstallView.setEllipsize(TextUtils.TruncateAt.values()[mEllipsize]);
        }

        // Template gravity bits map to Android Gravity, with the first matching bit winning on
        // each axis: 1 left, 2 right, 4 center horizontally; 8 top, 16 bottom, 32 center
        // vertically. For example, 36 (4|32) gives CENTER_HORIZONTAL|CENTER_VERTICAL.
        int halign = 0;
        if ((mGravity&1) != 0) {
            halign = Gravity.LEFT;
        } else if ((mGravity&2) != 0) {
            halign = Gravity.RIGHT;
        } else if ((mGravity&4) != 0) {
            halign = Gravity.CENTER_HORIZONTAL;
        }

        if ((mGravity&8) != 0) {
            halign |= Gravity.TOP;
        } else if ((mGravity & 16) != 0) {
            halign  |= Gravity.BOTTOM;
        } else if ((mGravity & 32) != 0) {
            halign  |= Gravity.CENTER_VERTICAL;
        }
        mInstallView.setGravity(halign);

        // TextView takes the extra spacing first and the multiplier second.
        mInstallView.setLineSpacing(mLineSpaceExtra , mLineSpaceMultipiler);

        // An empty or null label is rendered as an empty string, which clears any earlier text.
        if (!TextUtils.isEmpty(mText)) {
            setRealText(mText);
        } else {
            setRealText("");
        }
    }

    /**
     * Integer form of an attribute. The base class is tried first and wins for any key it handles;
     * dimensions are converted with dp2px as they are stored, and a positive value turns on HTML
     * parsing.
     */
    @Override
    public boolean setAttribute(int key, int value) {
        boolean ret = super.setAttribute(key, value);
        if (ret) {
            return true;
        }

        if (-1003668786 == key) {
            mTextSize = Utils.dp2px(value);
        } else if (-1063571914 == key) {
            mTextColor = value;
        } else if (-1048634236 == key) {
            mTextStyle = value;
        } else if (102977279 == key) {
            mLines = value;
        } else if (1554823821 == key) {
            mEllipsize = value;
        } else if (506010071 == key) {
            mSupportHtmlStyle = value > 0;
        } else if (-667362093 == key) {
            mLineSpaceMultipiler = value;
        } else  if (-1118334530 == key) {
            mLineSpaceExtra = value;
        } else if (390232059 == key) {
            // Unlike the others, max lines goes straight to the view instead of waiting for
            // onParseValueFinished.
            mInstallView.setMaxLines(value);
        } else if (-515807685 == key) {
            mLineHeight = Utils.dp2px(value);
        } else if (400381634 == key) {
            mMaxWidth = Utils.dp2px(value);
        } else if (-906066005 == key) {
            mMaxHeight = Utils.dp2px(value);
        } else if (-1081163577 == key) {
            mMaxEms = value;
        } else if (-1877911644 == key) {
            mScaleType = value;
        } else if (mState1BgId == key) {
            mState1Bg = value;
        } else if (mState2BgId == key) {
            mState2Bg = value;
        } else  {
            return false;
        }
        return true;
    }

    /**
     * String form. Literal labels and image URLs go into fields; a value that Utils.isEL accepts
     * is stored in mViewCache with tag 2 instead. Text size, color, style, line height and state
     * colors are always put in mViewCache under their own tag rather than parsed here.
     */
    @Override
    public boolean setAttribute(int key, String value) {
        boolean ret = super.setAttribute(key, value);
        if (ret) {
            return true;
        }
        if (3556653 == key) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, 3556653, value, 2);
            } else {
                mText = value;
            }
        } else if (-675792745 == key) {
            mTypeface = value;
        } else if (-1003668786 == key) {
            mViewCache.put(this, -1003668786, value, 1);
        } else if (-1063571914 == key) {
            mViewCache.put(this, -1063571914, value, 3);
        } else if (-1048634236 == key) {
            mViewCache.put(this, -1048634236, value, 8);
        } else if (-515807685 == key) {
            mViewCache.put(this, -515807685, value, 1);
        } else if (mState1BgImgId == key) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                this.mState1BgImg = value;
            }
        } else if (mState2BgImgId == key) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                this.mState2BgImg = value;
            }
        } else if (mState1BgId == key) {
            mViewCache.put(this, key, value, 3);
        } else if (mState2BgId == key) {
            mViewCache.put(this, key, value, 3);
        } else if (mDetailId == key) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                mDetail = value;
            }
        } else if (mOpenId == key) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                mOpen = value;
            }
        } else if (mDownloadId == key) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                mDownload = value;
            }
        } else if (mAppointmentId == key) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                mAppointment = value;
            }
        } else {
            // ret is false here, so unknown keys report as not handled.
            return ret;
        }
        return true;
    }

    /**
     * rp variants convert with rp2px; this integer form also covers max height and max width,
     * while the float form below handles only text size and line height.
     */
    @Override
    public boolean setRPAttribute(int key, int value) {
        boolean ret = super.setRPAttribute(key, value);
        if (ret) {
            return true;
        }

        if (-1003668786 == key) {
            mTextSize = rp2px(value);
        } else if (-515807685 == key) {
            mLineHeight = rp2px(value);
        } else if (-906066005 == key) {
            mMaxHeight = rp2px(value);
        } else if (400381634 == key) {
            mMaxWidth = rp2px(value);
        } else  {
            return false;
        }
        return true;
    }

    @Override
    public boolean setRPAttribute(int key, float value) {
        boolean ret = super.setRPAttribute(key, value);
        if (ret) {
            return true;
        }

        if (-1003668786 == key) {
            mTextSize = rp2px(value);
        } else if (-515807685 == key) {
            mLineHeight = rp2px(value);
        } else  {
            return false;
        }
        return true;
    }

    @Override
    public boolean setAttribute(int key, float value) {
        boolean ret = super.setAttribute(key, value);
        if (ret) {
            return true;
        }

        // Text size is rounded before conversion (14.6 becomes 15), while line height keeps its
        // fraction.
        if (-1003668786 == key) {
            mTextSize = Utils.dp2px(Math.round(value));
        } else if (-515807685 == key) {
            mLineHeight = Utils.dp2px(value);
        } else if (-667362093 == key) {
            mLineSpaceMultipiler = value;
        } else  if (-1118334530 == key) {
            mLineSpaceExtra = value;
        } else if (506010071 == key) {
            mSupportHtmlStyle = value > 0f;
        } else {
            return  false;
        }
        return true;
    }

    /**
     * Chooses the label from AdItemDataUtil.getBtnCode: 1 detail, 2 open, 3 install or download, 4
     * appointment; any other code gives an empty label. Null data returns with no change, and a
     * missing context returns after the data is stored.
     */
    public void setText(ADItemData data) {
        if (data == null) return;
        this.mAdItemData = data;
        if (mContext == null) return;
        Context context = mContext.forViewConstruction();
        if (context == null) return;
        String text;
        int type = AdItemDataUtil.getBtnCode(context, data);

        text = "";
        if (type == 1) {
            text = mDetail;
        } else if (type == 2) {
            text = mOpen;
        } else if (type == 3) {
            AdConfig adConfig = data.getAdConfig();
            // An install text from the ad config replaces the download label only when it is
            // non-empty.
            if (AdItemDataUtil.isVivo(adConfig) && adConfig != null) {
                String installText = adConfig.getInstallText();
                if (!TextUtils.isEmpty(installText)) {
                    text = installText;
                }
            }

            if (com.vivo.advv.TextUtils.isEmpty(text)) {
                text = mDownload;
            }
        } else if (type == 4) {
            text = mAppointment;
        }
        // Stored so that a later onParseValueFinished renders the same label again.
        mText = text;

        final int fStateBg;
        final String fStateImg = mState1BgImg;
        // The state-1 background is used: mState1Bg when nonzero, otherwise a default color parsed
        // from a built-in string.
        fStateBg = mState1Bg != 0 ? mState1Bg : ColorUtil.parseColor(StringDecryptor.decrypt2(new byte[]{}, 77));

        // Without an image URL the color is set at once; with one, the color is set only if
        // loading fails. The load is asynchronous, so the background can change after the text has
        // been set.
        if (com.vivo.advv.TextUtils.isEmpty(fStateImg)) {
            mInstallView.setTvBg(fStateBg);
        } else {
            VivoImageloader.get().loadImage(fStateImg, new SimpleImageLoadLoadListener() {
                @Override
                public void onFail(VivoAdError adError) {
                    mInstallView.setTvBg(fStateBg);
                }

                @Override
                public void onSuccess(String path, Bitmap bitmap) {
                    super.onSuccess(path, bitmap);
                    // The color is cleared first so that the loaded image shows as the background.
                    mInstallView.setTvBg(0);
                    mInstallView.setPicBg(bitmap);
                }

                @Override
                public void onSuccess(String path, byte[] data, File file) {
                    super.onSuccess(path, data, file);
                    mInstallView.setTvBg(0);
                    // Same as above, for results delivered as raw bytes and a file instead of a
                    // Bitmap.
                    mInstallView.setPicBg(data, file);
                }
            });
        }

        setRealText(text);
    }

    /**
     * Renders the label, parsing HTML only when HTML style is enabled. When a line height is set,
     * it is scaled by mScaleFactor and applied through the shared spannable builder.
     */
    public void setRealText(String text) {
        CharSequence lines;
        if (mSupportHtmlStyle) {
            lines = Html.fromHtml(text);
        } else {
            lines = text;
        }
        if (!Float.isNaN(mLineHeight)) {
            if (mSpannableStringBuilder == null) {
                mSpannableStringBuilder = new NativeText.VVLineHeightSpannableStringBuilder();
            }
            mSpannableStringBuilder.setContent(lines, mLineHeight * mScaleFactor);
            mInstallView.setText(mSpannableStringBuilder);
        } else {
            mInstallView.setText(lines);
        }
    }
}
