/*
 * Builds a full-screen overlay of four views (a white backdrop, a reward web view, an ad tag and a
 * close label) and attaches or detaches them on a RelativeLayout that the caller supplies. The
 * constructor creates and styles every view once, so later calls only add, remove or forward to
 * those same instances. show attaches whichever views are missing and hide removes them all.
 * pause, resume, destroy, setData, setFrom and the callback setter pass through to the web view.
 */
package com.vivo.mobilead.unified.base.view.reward.web;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.ADTagView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.util.DensityUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class RewardWebManager {
    private RewardWebView mRewardWebView;
    private TextView mCloseView;
    private ADTagView mADTagView;
    private View mWebBackground;
    private Context mContext;
    /**
     * Close label text, decoded once. Field initializers run before the constructor body, so this
     * value is ready when initView reads it.
     */
    private String mCloseStr = StringDecoder.decrypt(new byte[]{}, 219);

    public RewardWebManager(Context context) {
        this.mContext = context;
        // All child views are built here and never recreated. Each manager therefore owns exactly
        // one set of overlay views.
        initView(context);
    }

    /**
     * 初始化View，设置样式和参数
     * @param context 上下文
     */
    private void initView(Context context) {
        // Backdrop fills the parent. show adds it first, so it sits underneath the web content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebBackground = new View(context);
        mWebBackground.setBackgroundColor(Color.WHITE);
        mWebBackground.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRewardWebView = new RewardWebView(context);
        mRewardWebView.setLayoutParams(params);

        mCloseView = new TextView(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 178)));
        background.setStroke(1, Color.parseColor(StringDecoder.decrypt(new byte[]{}, 120)));
        // A radius of 12.67dp is about half the 25.33dp button height, which rounds the ends into
        // a pill shape.
        background.setCornerRadius(DensityUtils.dp2px(context, 12.67f));

        mCloseView.setText(mCloseStr);
        mCloseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mCloseView.setGravity(Gravity.CENTER);
        mCloseView.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 48)));
        mCloseView.setBackground(background);

        // Sizes are given in dp and converted to pixels. At density 3.0, for example, 54.67dp by
        // 25.33dp comes to roughly 164 by 76 pixels.
        int closeW = DensityUtils.dp2px(context, 54.67f);
        int closeH = DensityUtils.dp2px(context, 25.33f);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(closeW, closeH);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Orientation is read only once, at construction. Rotating later keeps whichever right
        // margin was chosen here.
        if (DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            closeLayoutParams.rightMargin = DensityUtils.dp2px(context, 20f);
        } else {
            closeLayoutParams.rightMargin = DensityUtils.dp2px(context, 24.66f);
        }
        closeLayoutParams.topMargin = DensityUtils.dip2px(context, 19.33f);
        mCloseView.setLayoutParams(closeLayoutParams);



        mADTagView = new ADTagView(context);
        GradientDrawable tagDrawable = new GradientDrawable();
        tagDrawable.setShape(GradientDrawable.RECTANGLE);
        tagDrawable.setColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 118)));
        tagDrawable.setStroke(1, Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 24)));
        tagDrawable.setCornerRadius(DensityUtils.dp2px(context, 3f));
        mADTagView.setTagBackground(tagDrawable);
        mADTagView.setTextStyle(10, Color.WHITE);

        int w = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int h = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The tag is pinned top-left, opposite the close label at top-right, and both share a 20dp
        // side inset in portrait.
        RelativeLayout.LayoutParams adTagParams = new RelativeLayout.LayoutParams(w, h);
        adTagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adTagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        adTagParams.leftMargin = DensityUtils.dip2px(context, 20f);
        adTagParams.topMargin =  DensityUtils.dip2px(context, 25f);
        mADTagView.setLayoutParams(adTagParams);
    }

    /**
     * 销毁页面
     */
    public void destroy() {
        // Releases only the web view. All four views stay in any container until hide removes
        // them.
        if (mRewardWebView != null) {
            mRewardWebView.destroy();
        }
    }

    /**
     * 隐藏页面
     * @param container 父容器
     */
    public void hide(RelativeLayout container) {
        if (container == null) return;
        // Removing a view that is not a child of the container does nothing. hide is therefore
        // harmless to call repeatedly or before show.
        container.removeView(mWebBackground);
        container.removeView(mRewardWebView);
        container.removeView(mADTagView);
        container.removeView(mCloseView);
    }

    /**
     * 页面是否显示
     * @param container 父容器
     * @return 显示状态
     */
    public boolean isShowOfSmartH5(RelativeLayout container) {
        if (container == null) {
            return false;
        }
        // Visibility means the web view is attached to this container, not the View visibility
        // flag. A hidden but attached web view still counts as shown.
        return mRewardWebView != null && container.indexOfChild(mRewardWebView) >= 0;
    }

    /**
     * 页面暂停
     */
    public void pause() {
        if (mRewardWebView != null) {
            mRewardWebView.pause();
        }
    }

    /**
     * 页面恢复
     */
    public void resume() {
        if (mRewardWebView != null) {
            mRewardWebView.resume();
        }
    }

    /**
     * 设置广告tag
     * @param icon tag图标
     * @param title tag标题
     * @param desc tag描述
     */
    public void setAdTag(String icon, String title, String desc) {
        if (mADTagView != null) {
            // The icon string is resolved to a bitmap through MaterialHelper before being handed
            // to the tag view together with the title and description.
            mADTagView.setNewTagData(MaterialHelper.from().getBitmap(icon), title, desc, false);
        }
    }

    /**
     * 设置关闭事件
     * @param clickListener 关闭事件
     */
    public void setCloseClick(View.OnClickListener clickListener) {
        if (mCloseView != null) {
            mCloseView.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置基本数据
     */
    public void setData(ADItemData adItemData, String backUrl, BackUrlInfo item, int type, int i) {
        // The smart H5 flag is set before the data, so the web view already knows its mode when
        // the data arrives.
        mRewardWebView.setSmartH5(true);
        mRewardWebView.setData(adItemData, backUrl, item, type, i);
    }

    /**
     * 设置from
     */
    public void setFrom(int from) {
        if (mRewardWebView != null) {
            mRewardWebView.setFrom(from);
        }
    }

    /**
     * 设置回调
     */
    public void setRewardWebViewCallback(RewardWebViewCallback rewardWebViewCallback) {
        mRewardWebView.setWebCallback(rewardWebViewCallback);
    }

    /**
     * 显示页面
     * @param container 父容器
     * @param showClose 是否显示关闭
     */
    public void show(RelativeLayout container, boolean showClose) {
        if (container == null) {
            return;
        }

        // The order of the addView calls sets the stacking order: backdrop, web view, ad tag, and
        // the close label on top. Each check prevents adding the same child twice.
        if (container.indexOfChild(mWebBackground) < 0) {
            container.addView(mWebBackground);
        }

        if (container.indexOfChild(mRewardWebView) < 0) {
            container.addView(mRewardWebView);
            // Resetting the preload flag and notifying display happen only when the web view is
            // newly attached. Calling show again on the same container does not repeat the
            // notification.
            mRewardWebView.setPreloadFlag(0);
            mRewardWebView.notifyPageDisplay();
        }

        if (container.indexOfChild(mADTagView) < 0) {
            container.addView(mADTagView);
        }

        // The close label follows showClose on every call. For example, show(container, true)
        // followed by show(container, false) removes the label again.
        if (showClose) {
            if (container.indexOfChild(mCloseView) < 0) {
                container.addView(mCloseView);
            }
        } else {
            if (container.indexOfChild(mCloseView) >= 0) {
                container.removeView(mCloseView);
            }
        }
    }
}
