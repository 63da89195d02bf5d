/*
 * Decorates an ad's download button and its label with marks from the ad config's map of ECommerce
 * entries, each handled by its own targetType. Target 1 puts a scaled icon in front of the text
 * through an image span. Target 2 paints a gradient background bitmap with an icon drawn near its
 * top-right corner. Target 3 hands a bitmap to the AdInstallView. Each path tries the entry's url
 * through VivoImageloader first and falls back to a bundled asset chosen by the entry's type (1 or
 * 2) when the url is empty or the load fails. A source bitmap is recycled once it has been scaled
 * or drawn, and the same entries are also flattened into two fields of an ad report map.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ECommerce;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.video.video.DynamicUtil.HalfType;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.view.AdInstallView;
import com.vivo.mobilead.unified.base.view.CornerMarkImageSpan;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.ImageLoadLoadListener;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Has no fields and every method is static, so calls for different views share nothing but the
 * image loader.
 */
public class ADECommerceMarkUtils {

    /**
     * 设置电商标签
     *
     * @param context           上下文
     * @param adItemData        广告数据
     * @param downloadText      文本控件
     * @param downloadBtn       文本内容
     * @param downloadBtnLayout 下载按钮
     * @param downloadView      下载按钮父容器
     */
    public static void setECommerceMark(Context context, ADItemData adItemData, TextView downloadText, String downloadBtn,
                                        AdInstallView downloadBtnLayout, View downloadView) {
        // Defaults to a fully rounded background (HalfType.ALL) and button type 1, which selects
        // the 206/207 x 90 icon size and the smaller offsets.
        setECommerceMark(context, adItemData, downloadText, downloadBtn, downloadBtnLayout, downloadView,
                HalfType.ALL, 1);
    }

    /**
     * 设置电商标签
     *
     * @param context           上下文
     * @param adItemData        广告数据
     * @param downloadText      文本控件
     * @param downloadBtnText   文本内容
     * @param downloadBtnLayout 下载按钮
     * @param downloadBtn       下载按钮父容器
     * @param halfType          半圆类型
     * @param downloadBtnType   下载按钮类型
     */
    public static void setECommerceMark(Context context, ADItemData adItemData, TextView downloadText, String downloadBtnText,
                                        AdInstallView downloadBtnLayout, View downloadBtn, HalfType halfType,
                                        int downloadBtnType) {
        // 电商样式不展示，走非电商样式
        if (context == null || isADECommerceEmpty(adItemData)) {
            // This returns only when the config map exists but is empty; null data or config pass
            // through to the null check on the fetched map below.
            return;
        }

        // 获取电商 ECommerce
        HashMap<Integer, ECommerce> eCommerceList = getECommerceList(adItemData);

        // 获取为空 走非电商样式
        if (eCommerceList == null || eCommerceList.size() == 0) {
            return;
        }

        // 获取电商方式：文本、背景、按钮
        ECommerce textTypeECommerce    = eCommerceList.get(1);
        // Keys 1, 2 and 3 are looked up, but each entry is dispatched by its own getTargetType(),
        // not by the key it was stored under.
        ECommerce backgroundECommerce  = eCommerceList.get(2);
        ECommerce buttonTypeECommerce  = eCommerceList.get(3);

        // 设置
        setECommerceTargetType(context, textTypeECommerce, downloadText, downloadBtnText,
                downloadBtnLayout, downloadBtn, null, 0);
        // Only the background path uses halfType and the button type; the text and button paths
        // ignore the null and 0 passed to them.
        setECommerceTargetType(context, backgroundECommerce, downloadText, downloadBtnText,
                downloadBtnLayout, downloadBtn, halfType, downloadBtnType);
        setECommerceTargetType(context, buttonTypeECommerce, downloadText, downloadBtnText,
                downloadBtnLayout, downloadBtn, null, 0);
    }

    /**
     * 根据电商方式设置样式
     * 电商方式：文本、背景、按钮
     * @param context           上下文
     * @param eCommerce         电商数据
     * @param downloadText      文本控件
     * @param downloadBtnText   文本内容
     * @param downloadBtnLayout 下载按钮
     * @param downloadBtn       下载按钮父容器
     * @param halfType          半圆类型
     * @param downloadBtnType   下载按钮类型
     */
    private static void setECommerceTargetType(Context context, ECommerce eCommerce, TextView downloadText, String downloadBtnText,
                                               AdInstallView downloadBtnLayout, View downloadBtn, HalfType halfType,
                                               int downloadBtnType) {
        // A missing entry or a targetType other than 1, 2 or 3 leaves the views untouched.
        if (eCommerce != null) {
            if (eCommerce.getTargetType() == 1) { // 文本
                setECommerceTextView(context, eCommerce, downloadText, downloadBtnText);
            } else if (eCommerce.getTargetType() == 2) { // 背景
                setECommerceViewGroup(context, eCommerce, downloadBtn, halfType, downloadBtnType);
            } else if (eCommerce.getTargetType() == 3) { // 按钮
                setECommerceButton(context, eCommerce, downloadBtnLayout);
            }
        }
    }

    /**
     * 是否为空
     *
     * @param mECommerce 电商
     */
    private static boolean isADECommerceEmpty(ADItemData mECommerce) {
        // Returns true only when data, config and map are all present and the map has no entries.
        boolean isAdECommerceEmpty = mECommerce != null
                && mECommerce.getAdConfig() != null
                && mECommerce.getAdConfig().getECommerceList() != null
                && mECommerce.getAdConfig().getECommerceList().size() == 0;
        return isAdECommerceEmpty;
    }

    /**
     * 设置view text
     *
     * @param view 文本
     * @param text 文本内容
     */
    private static void setText(TextView view, CharSequence text) {
        if (view != null) {
            // Null or empty text is skipped, so a failed span build (which returns null) keeps
            // whatever text the view already shows.
            if (!TextUtils.isEmpty(text)) {
                view.setText(text);
            }
        }
    }

    /**
     * 获取电商数据列表
     */
    private static HashMap<Integer, ECommerce> getECommerceList(ADItemData item) {
        HashMap<Integer, ECommerce> result = null;
        if (item != null && item.getAdConfig() != null) {
            // The map is returned as held by the config, not copied, so changes made through it,
            // such as the colors reset below, reach the shared ad data.
            result = item.getAdConfig().getECommerceList();
        }
        return result;
    }

    /**
     * 获取电商类型数据
     * targetType 电商方式
     */
    private static ECommerce getECommerce(ADItemData item, int targetType) {
        ECommerce eCommerce = null;
        HashMap<Integer, ECommerce> list = getECommerceList(item);
        // An empty or missing map yields null, which every setter treats as "do nothing".
        if (list != null && list.size() != 0) {
            eCommerce = list.get(targetType);
        }
        return eCommerce;
    }

    /**
     * 设置文本方式
     *
     * @param context           上下文
     * @param eCommerce         电商数据
     * @param downloadText      文本
     * @param downloadTextTips  文本内容
     */
    public static void setECommerceTextView(final Context context, final ECommerce eCommerce, final TextView downloadText,
                                            final String downloadTextTips) {
        // Without a view or text nothing is set, so no icon can appear on an empty label.
        if (downloadText == null || TextUtils.isEmpty(downloadTextTips)) {
            return;
        }
        // Plain text is set first so the label reads correctly while the icon loads, and stays
        // that way if the span cannot be built.
        setText(downloadText, downloadTextTips);
        if (eCommerce == null) {
            return;
        }
        if (TextUtils.isEmpty(eCommerce.getUrl())) {
            setECommerceTextViewDefault(context, eCommerce, downloadText, downloadTextTips);
        } else {
            // The listener captures the view and text; whichever callback runs replaces the label
            // again with the icon version.
            loadImage(eCommerce.getUrl(), new SimpleImageLoadLoadListener() {
                @Override
                public void onFail(VivoAdError error) {
                    setECommerceTextViewDefault(context, eCommerce, downloadText, downloadTextTips);
                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // The icon size is in dp: 31 x 15 for type 2, 27.34 x 15 for any other type,
                    // with a 4 dp vertical offset for the span.
                    float iconW = 2 == eCommerce.getType() ? 31 : 27.34f;
                    float iconH = 15;

                    // The downloaded bitmap is scaled inside getADCornerMarkSpannable and recycled
                    // there if scaling produced a new copy.
                    setText(downloadText, getADCornerMarkSpannable(context, downloadTextTips, bitmap, iconW, iconH, 0, 4));
                }
            });
        }
    }

    /**
     * 设置文本默认图标
     *
     * @param context          上下文
     * @param eCommerce        电商数据
     * @param downloadText     文本控件
     * @param downloadTextTips 文本内容
     */
    private static void setECommerceTextViewDefault(Context context, ECommerce eCommerce, TextView downloadText, String downloadTextTips) {
        if (eCommerce != null) {
            // Only types 1 and 2 have bundled icons; any other type leaves the plain text set
            // earlier.
            if (1 == eCommerce.getType() || 2 == eCommerce.getType()) {
                float iconW = 2 == eCommerce.getType() ? 31 : 27.34f;
                float iconH = 15;
                // Type 1 and type 2 each map to their own asset name for the text icon.
                Bitmap bitmap = AssetsTool.getBitmap(context, 1 == eCommerce.getType() ?
                        StringDecryptor.decode(new byte[]{}, 165) : StringDecryptor.decode(new byte[]{}, 159));
                setText(downloadText, getADCornerMarkSpannable(context, downloadTextTips, bitmap, iconW, iconH, 0, 4));
            }
        }
    }

    /**
     * 电商设置按钮样式
     *
     * @param context           上下文
     * @param eCommerce         电商数据
     * @param downloadBtnLayout 下载按钮
     */
    public static void setECommerceButton(final Context context, final ECommerce eCommerce, final AdInstallView downloadBtnLayout) {
        // Unlike the text path, no plain state is set first; the button keeps its current look
        // until a bitmap arrives.
        if (eCommerce == null || downloadBtnLayout == null) {
            return;
        }
        if (TextUtils.isEmpty(eCommerce.getUrl())) {
            setECommerceButtonDefault(context, eCommerce, downloadBtnLayout);
        } else {
            loadImage(eCommerce.getUrl(), new SimpleImageLoadLoadListener() {
                @Override
                public void onFail(VivoAdError error) {
                    setECommerceButtonDefault(context, eCommerce, downloadBtnLayout);
                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // The view receives the raw downloaded bitmap with the entry's type and is
                    // redrawn so the change shows at once.
                    downloadBtnLayout.setECommercialType(eCommerce.getType(), bitmap);
                    downloadBtnLayout.invalidate();
                }
            });
        }
    }

    /**
     * 设置按钮默认图标
     *
     * @param context           上下文
     * @param eCommerce         电商数据
     * @param downloadBtnLayout 下载按钮
     */
    private static void setECommerceButtonDefault(Context context, ECommerce eCommerce, AdInstallView downloadBtnLayout) {
        if (eCommerce != null && downloadBtnLayout != null) {
            // As with text, only types 1 and 2 get a default asset.
            if (1 == eCommerce.getType() || 2 == eCommerce.getType()) {
                downloadBtnLayout.setECommercialType(eCommerce.getType(), AssetsTool.getBitmap(context, 1 == eCommerce.getType() ?
                        StringDecryptor.decode(new byte[]{}, 33) : StringDecoder.decode(new byte[]{}, 16)));
                downloadBtnLayout.invalidate();
            }
        }
    }

    /**
     * 电商设置按钮样式
     *
     * @param context           上下文
     * @param adItemData        广告数据
     * @param downloadBtnLayout 下载按钮
     */
    public static void setECommerceButton(final Context context, ADItemData adItemData, AdInstallView downloadBtnLayout) {
        // Looks up the entry stored under key 3, the button slot, before styling.
        setECommerceButton(context, getECommerce(adItemData, 3), downloadBtnLayout);
    }

    /**
     * 设置文本方式
     *
     * @param context          上下文
     * @param adItemData       广告数据
     * @param downloadText     文本控件
     * @param downloadTextTips 文本内容
     */
    public static void setECommerceTextView(Context context, ADItemData adItemData, TextView downloadText, String downloadTextTips) {
        // Looks up the entry stored under key 1, the text slot.
        setECommerceTextView(context, getECommerce(adItemData, 1), downloadText, downloadTextTips);
    }

    /**
     * 获取所有电商上报数据：电商方式列表、电商类型
     */
    private static String[] getECommercel(ADItemData adItemData) {
        // Collects every target type, joined by a separator, into the first field, and only one
        // entry's type into the second.
        StringBuilder ecommercelBuilder = new StringBuilder();
        StringBuilder ecommercelTBuilder = new StringBuilder();
        // 拼接电商方式列表
        if (adItemData != null && adItemData.getAdConfig() != null && adItemData.getAdConfig().getECommerceList() != null) {
            HashMap<Integer, ECommerce> eCommerceList = adItemData.getAdConfig().getECommerceList();
            Collection<ECommerce> eCommerceCollection = eCommerceList.values();
            // Order follows the HashMap's iteration over its values; null entries are skipped and
            // add no separator.
            for (ECommerce mECommerce : eCommerceCollection) {
                if (mECommerce == null) {
                    continue;
                }
                // Each target type is followed by the separator, leaving one trailing copy to
                // strip afterwards.
                ecommercelBuilder.append(mECommerce.getTargetType()).append(StringDecoder.decode(new byte[]{}, 154));
                // Only the first non-null entry met contributes its type, so entries with
                // differing types report just one of them.
                if (ecommercelTBuilder.length() == 0) {
                    ecommercelTBuilder.append(mECommerce.getType());
                }
            }
            // 去掉末尾分隔符
            if (ecommercelBuilder.length() != 0) {
                // Drops only the last character, so this strips the trailing separator correctly
                // only while that separator is a single character.
                ecommercelBuilder.deleteCharAt(ecommercelBuilder.length() - 1);
            }
        }

        // Null is returned when no non-null entry exists, which tells the caller to add nothing.
        if (ecommercelBuilder.length() != 0) {
            return new String[]{ecommercelBuilder.toString(), ecommercelTBuilder.toString()};
        }
        return null;
    }

    /**
     * 给adReport添加数据
     */
    public static void putReportECommercel(ADItemData adItemData, Map<String, String> result) {
        // For entries with target types 1 and 3, the first value reads as the two types joined by
        // the separator, and the second as one entry's type.
        String[] ecommercel = getECommercel(adItemData);
        if (ecommercel != null) {
            // The map must be non-null and writable whenever the ad has entries; keys already
            // present are overwritten.
            result.put(StringDecoder.decode(new byte[]{}, 158), ecommercel[0]);
            result.put(StringDecryptor.decode(new byte[]{}, 250), ecommercel[1]);
        }
    }

    /**
     * 设置背景方式
     *
     * @param context    上下文
     * @param adItemData 广告数据
     * @param downloadBtn    下载按钮
     */
    public static void setECommerceViewGroup(Context context, ADItemData adItemData, View downloadBtn) {
        // Uses the entry under key 2, the background slot, with the defaults of the overload
        // below.
        setECommerceViewGroup(context, getECommerce(adItemData, 2), downloadBtn);
    }

    /**
     * 设置背景方式
     *
     * @param context    上下文
     * @param adItemData 广告数据
     * @param downloadBtn    下载按钮
     * @param halfType   半圆类型
     * @param type       按钮类型
     */
    public static void setECommerceViewGroup(Context context, ADItemData adItemData, View downloadBtn, HalfType halfType, int type) {
        setECommerceViewGroup(context, getECommerce(adItemData, 2), downloadBtn, halfType, type);
    }

    /**
     * Defaults to a fully rounded background and button type 1.
     */
    public static void setECommerceViewGroup(final Context context, final ECommerce eCommerce,
                                             final View downloadBtn) {
        setECommerceViewGroup(context, eCommerce, downloadBtn, HalfType.ALL, 1);
    }

    /**
     * 设置背景方式
     *
     * @param context        上下文
     * @param eCommerce      电商数据
     * @param downloadBtn    下载按钮
     * @param halfType       半圆类型
     * @param downloadType   按钮类型
     */
    public static void setECommerceViewGroup(final Context context, final ECommerce eCommerce,
                                             final View downloadBtn, final HalfType halfType, final int downloadType) {
        // The view's size is read later, so this must run after layout; an unmeasured view makes
        // the merge return null and nothing is set.
        if (eCommerce == null || context == null || downloadBtn == null) {
            return;
        }

        if (TextUtils.isEmpty(eCommerce.getUrl())) {
            setECommerceViewGroupBackgroupDefault(context, eCommerce, downloadBtn, halfType, downloadType);
        } else {
            loadImage(eCommerce.getUrl(), new SimpleImageLoadLoadListener() {
                @Override
                public void onFail(VivoAdError error) {
                    setECommerceViewGroupBackgroupDefault(context, eCommerce, downloadBtn, halfType, downloadType);
                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // Corner radius 16 is in dp and is applied by the merge only when halfType is
                    // ALL.
                    setADBackgroupCornerMarkView(context, eCommerce, downloadBtn, bitmap, 16.0F,
                            halfType, downloadType);
                }
            });
        }
    }

    /**
     * 设置按钮背景方式
     *
     * @param context        上下文
     * @param eCommerce      电商数据
     * @param downloadBtn    按钮
     * @param halfType       半圆类型
     * @param downloadType   按钮类型
     */
    private static void setECommerceViewGroupBackgroupDefault(Context context, ECommerce eCommerce, View downloadBtn
            , HalfType halfType, int downloadType) {
        if (context == null || eCommerce == null || downloadBtn == null) {
            return;
        }

        // 默认按钮样式
        checkECommerceColors(eCommerce);
        // A 16 dp radius goes into the gradient for ALL; other half types get a square gradient
        // that is rounded afterwards.
        Bitmap btnBitmap = mergeECommerceBackgroup(context, downloadBtn, halfType == HalfType.ALL ? 16.0F : 0,
                eCommerce, downloadType);
        if (btnBitmap == null) {
            return;
        }
        // ALL already has its rounded corners and NONE wants none, so the merged bitmap is used as
        // is.
        if (halfType == HalfType.ALL || halfType == HalfType.NONE) {
            downloadBtn.setBackground(new BitmapDrawable(btnBitmap));
        } else {
            // Partial rounding builds a new bitmap, so the square one is recycled right after.
            Bitmap resultBm = DynamicUtil.getRoundCornerImage(btnBitmap, DensityUtils.dip2px(context, 16.0F), halfType);
            recycleBitmap(btnBitmap);
            downloadBtn.setBackground(new BitmapDrawable(resultBm));
        }
    }

    /**
     * 设置按钮背景方式
     *
     * @param context        上下文
     * @param eCommerce      电商数据
     * @param downloadBtn    按钮
     * @param bitmap         图片
     * @param corner         圆角
     * @param halfType       半圆类型
     * @param downloadType   按钮类型
     */
    private static void setADBackgroupCornerMarkView(Context context, ECommerce eCommerce, View downloadBtn, Bitmap bitmap, float corner,
                                                     HalfType halfType, int downloadType) {
        // A recycled or missing download, or a negative corner, stops here and leaves the
        // background unchanged.
        if (context == null || downloadBtn == null || bitmap == null || bitmap.isRecycled() || corner < 0) {
            return;
        }

        // 默认按钮样式
        int[] wh = getADECommercialWH(eCommerce, downloadType);
        // The target size is in pixels, not dp; with entry type 1 and button type 1 a 414 x 180
        // download scales by 0.5 and 0.5 to 207 x 90.
        Bitmap btnBitmap = imageScale(bitmap, wh[0], wh[1]);
        // The download is recycled only if scaling produced a new bitmap; an exact-size download
        // travels on as btnBitmap.
        equalsRecycleBitmap(btnBitmap, bitmap);
        // Colors are checked here because the merge reads them straight from the entry to build
        // the gradient.
        checkECommerceColors(eCommerce);
        // 合并图片
        Bitmap backgroupBitmap = mergeECommerceBackgroup(context, downloadBtn, halfType == HalfType.ALL ? corner : 0,
                eCommerce, btnBitmap, downloadType);
        // Null means the view had no size yet or memory ran out; the scaled icon has already been
        // recycled by the merge in both cases.
        if (backgroupBitmap == null) {
            return;
        }

        if (halfType == HalfType.ALL || halfType == HalfType.NONE) {
            downloadBtn.setBackground(new BitmapDrawable(backgroupBitmap));
        } else {
            // Rounds only the sides named by halfType at 16 dp, then frees the square bitmap.
            Bitmap resultBm = DynamicUtil.getRoundCornerImage(backgroupBitmap, DensityUtils.dip2px(context, 16.0F), halfType);
            recycleBitmap(backgroupBitmap);
            downloadBtn.setBackground(new BitmapDrawable(resultBm));
        }
    }

    /**
     * 加载图片
     *
     * @param url      图片url
     * @param listener 监听
     */
    private static void loadImage(String url, ImageLoadLoadListener listener) {
        VivoImageloader.get().loadImage(url, listener);
    }

    /**
     * 合成按钮背景图
     *
     * @param context      上下文
     * @param view         需要合成的背景
     * @param radius       背景圆角
     * @param eCommerce    合成电商数据
     * @param downloadType 按钮类型
     */
    private static Bitmap mergeECommerceBackgroup(Context context, View view, float radius, ECommerce eCommerce, int downloadType) {
        // Passing no icon makes the merge load the bundled asset for this entry and button type.
        return mergeECommerceBackgroup(context, view, radius, eCommerce, null, downloadType);
    }

    /**
     * 合成按钮背景图
     *
     * @param context      上下文
     * @param view         需要合成的背景
     * @param radius       背景圆角
     * @param eCommerce    合成电商数据
     * @param btn          电商按钮
     * @param downloadType 按钮类型
     */
    private static Bitmap mergeECommerceBackgroup(Context context, View view, float radius,
                                                  ECommerce eCommerce, Bitmap btn, int downloadType) {
        // The returned bitmap belongs to the caller; the icon passed in or loaded here is recycled
        // before return.
        if (context == null || eCommerce == null || view == null) {
            return null;
        }
        Drawable backgrounbdrawable = null;
        Bitmap resultBtnBitmap = null;
        Canvas canvas = null;
        try {
            int width = view.getWidth(); // 获取宽度
            int height = view.getHeight(); // 获取高度
            // A view not yet measured has zero size, which would make createBitmap fail, so null
            // is returned instead.
            if (width <= 0 || height <= 0) {
                return null;
            }

            // The gradient is built from the entry's colors at the view's exact size and drawn as
            // the full background.
            backgrounbdrawable = DynamicUtil.getGradientTRBLDrawable(context, radius, eCommerce.getColors(), width, height);
            // 新建一个和view一样大小的bitmap
            resultBtnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 开一个画布
            canvas = new Canvas(resultBtnBitmap);
            // 背景
            backgrounbdrawable.setBounds(0, 0, width, height);
            backgrounbdrawable.draw(canvas);

            // 图标不存在使用默认
            if (btn == null) {
                // The path comes from entry type and button type; combinations outside 1/2 and
                // 0/1/2 select no asset.
                btn = AssetsTool.getBitmap(context, getADECommercialPath(eCommerce, downloadType));
            }

            // 按钮
            if (btn != null && !btn.isRecycled()) {
                int[] lt = getADECommercialLT(context, eCommerce, downloadType);
                // lt[0] is a margin from the right edge and lt[1] from the top; in a 600 px wide
                // view, a 207 px icon with a 42 px margin is drawn at x = 600 - 207 - 42 = 351.
                canvas.drawBitmap(btn, width - btn.getWidth() - lt[0], lt[1], null);
            }
            // The finally block still runs after this return; it recycles the icon but not the
            // result.
            return resultBtnBitmap;
        } catch (OutOfMemoryError e) {
            // 内存不足时回收已创建的图片
            recycleBitmap(backgrounbdrawable, canvas, resultBtnBitmap, btn);
            // On out of memory every bitmap, the result included, is recycled and null is returned
            // after the finally.
            System.gc();
        } finally {
            // Passing null for the result keeps the returned bitmap alive while the icon bitmap is
            // freed in both the success and the failure path.
            recycleBitmap(backgrounbdrawable, canvas, null, btn);
        }
        return null;
    }

    /**
     * 释放drawable及图片
     *
     * @param drawable drawable
     * @param canvas   画布
     * @param result   结果
     * @param cache    图
     */
    private static void recycleBitmap(Drawable drawable, Canvas canvas, Bitmap result, Bitmap cache) {
        if (drawable != null) {
            // Clearing the callback detaches the temporary gradient drawable; the canvas needs no
            // release.
            drawable.setCallback(null);
        }
        recycleBitmap(result);
        recycleBitmap(cache);
    }

    /**
     * 检测背景颜色，为空时重新设置
     *
     * @param mECommerce 电商数据
     */
    private static void checkECommerceColors(ECommerce mECommerce) {
        int[] colors = mECommerce.getColors();
        if (colors == null || colors.length == 0) {
            // Runs before any merge so the gradient builder is never handed a null color array.
            mECommerce.setColors(new int[] {});
        }
    }

    /**
     * 回收bitmap
     *
     * @param btn bitmap
     */
    public static void recycleBitmap(Bitmap btn) {
        if (btn != null && !btn.isRecycled()) {
            // Guards against double recycling, which the shared ownership between callers here
            // would otherwise risk.
            btn.recycle();
        }
    }

    /**
     * 根据电商图片获取图标位置
     *
     * @param context   上下文
     * @param eCommerce 电商数据
     * @param type      按钮类型
     * @return 图标位置
     */
    private static int[] getADECommercialLT(Context context, ECommerce eCommerce, int type) {
        // Both entries stay 0 for any type pair not listed, which puts the icon flush against the
        // top-right corner.
        int[] lt = new int[2];
        if (eCommerce.getType() == 2) {
            // Button type 2 takes larger offsets than types 0 and 1, matching the larger 285 x 127
            // icon size used for it.
            if (2 == type) {
                lt[0] = DensityUtils.dip2px(context, 30);
                lt[1] = DensityUtils.dip2px(context, 23);
            } else if (1 == type || 0 == type) {
                lt[0] = DensityUtils.dip2px(context, 20.79f);
                lt[1] = DensityUtils.dip2px(context, 11.04f);
            }
        } else if (eCommerce.getType() == 1) {
            if (2 == type) {
                lt[0] = DensityUtils.dip2px(context, 25);
                lt[1] = DensityUtils.dip2px(context, 24);
            } else if (1 == type || 0 == type) {
                lt[0] = DensityUtils.dip2px(context, 20.77f);
                lt[1] = DensityUtils.dip2px(context, 11);
            }
        }
        return lt;
    }

    /**
     * 获取电商图标宽高
     *
     * @param mECommerce 电商数据
     * @param type       按钮类型
     * @return 图标宽高
     */
    private static int[] getADECommercialWH(ECommerce mECommerce, int type) {
        // Sizes are raw pixels handed to imageScale; unlisted type pairs leave both at 0.
        int[] wh = new int[2];
        if (mECommerce.getType() == 2) {
            if (2 == type) {
                // Type 2 entries and type 1 entries share this size for button type 2 and differ
                // by one pixel for the smaller buttons.
                wh[0] = 285;
                wh[1] = 127;
            } else if (1 == type || 0 == type) {
                wh[0] = 206;
                wh[1] = 90;
            }
        } else if (mECommerce.getType() == 1) {
            if (2 == type) {
                wh[0] = 285;
                wh[1] = 127;
            } else if (1 == type || 0 == type) {
                wh[0] = 207;
                wh[1] = 90;
            }
        }
        return wh;
    }

    /**
     * 获取电商图标路径
     *
     * @param mECommerce 电商数据
     * @param type       按钮类型
     * @return 图片路径
     */
    private static String getADECommercialPath(ECommerce mECommerce, int type) {
        // Stays at its initial value when the entry or button type matches none of the branches
        // below.
        String Path = "";
        if (mECommerce.getType() == 2) {
            if (2 == type) {
                Path = StringDecoder.decode(new byte[]{}, 254);
            } else if (1 == type || 0 == type) {
                Path = StringDecoder.decode(new byte[]{}, 155);
            }
        } else if (mECommerce.getType() == 1) {
            if (2 == type) {
                Path = StringDecryptor.decode(new byte[]{}, 48);
            } else if (1 == type || 0 == type) {
                Path = StringDecryptor.decode(new byte[]{}, 116);
            }
        }
        return Path;
    }

    /**
     * 生成带角标图片的文本
     *
     * @param context    上下文
     * @param url        文本内容
     * @param iconBitmap 角标图片
     * @param bitmapW    角标宽度
     * @param bitmapH    角标高度
     * @param offsetW    横向偏移
     * @param offsetH    纵向偏移
     * @return 带角标的文本
     */
    private static SpannableStringBuilder getADCornerMarkSpannable(Context context, String url, Bitmap iconBitmap, float bitmapW,
                                                                  float bitmapH, float offsetW, float offsetH) {
        // The parameter named url carries the label text; null is returned on any bad input so the
        // caller's setText keeps the plain text.
        if (context == null || TextUtils.isEmpty(url) || iconBitmap == null || iconBitmap.isRecycled() || bitmapW <= 0 || bitmapH <= 0) {
            return null;
        }

        // A prefix is placed before the text so the image span has a character to replace.
        SpannableStringBuilder spannable = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, 37) + url);
        // Width and height arrive in dp and are turned into pixels before scaling; 27.34 x 15 dp
        // at density 2 comes out at about 55 x 30 px.
        Bitmap iconBitmap2 = imageScale(iconBitmap, DensityUtils.dp2px(context, bitmapW), DensityUtils.dp2px(context, bitmapH));
        // After this line only the scaled copy may be used; the source is gone if a copy was made.
        equalsRecycleBitmap(iconBitmap2, iconBitmap);
        CornerMarkImageSpan imageSpan = new CornerMarkImageSpan(context, iconBitmap2, DensityUtils.dp2px(context, offsetW), DensityUtils.dp2px(context, offsetH));
        // The span covers just the first character, the start of the prefix, so the icon sits
        // before the label text.
        spannable.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 两张图片不同时回收 source
     *
     * @param target 新图片
     * @param source 原图片
     */
    public static void equalsRecycleBitmap(Bitmap target, Bitmap source) {
        // Identity, not content, is compared; the same instance means imageScale returned its
        // input and it must stay alive.
        if (target != source) {
            recycleBitmap(source);
        }
    }

    /**
     * bitmap scale
     * @param bm        原图
     * @param newWidth  新宽度
     * @param newHeight 新高度
     * @return 缩放后的图片
     */
    public static Bitmap imageScale(Bitmap bm, float newWidth, float newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        // The float targets are compared with the int size, so a fractional target always forces a
        // scaled copy.
        int height = bm.getHeight();
        // 如果宽高一样不需要处理
        if (width == newWidth && height == newHeight) {
            // The same instance is returned, which is what lets equalsRecycleBitmap skip
            // recycling.
            return bm;
        }

        // 计算缩放比例
        float scaleWidth = newWidth / width;
        // Width and height scale independently, so the aspect ratio is not kept; a 100 x 100
        // bitmap scaled to 207 x 90 uses factors 2.07 and 0.9.
        float scaleHeight = newHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Filtering is on in the createBitmap call below to smooth the resized image.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
}
