/*
 * Builds a horizontal countdown strip for reward video ads from three children: a reward text, a
 * thin divider and a close text, all created once by initView from every constructor. updateReward
 * rewrites the countdown text. The show* methods and setClose switch the children between VISIBLE
 * and GONE, and the divider is shown only when the close text (or, in showJustClose, the reward
 * text) is already on screen. Clicks on the close text are forwarded to whichever listener
 * setCloseListener last stored. setTextColor recolours all three children from one parsed color.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 激励广告倒计时自定义View
 */
public class RewardClose extends LinearLayout {
    private TextView tvReward; // 奖励文本
    private View dividerView; // 分割条
    private TextView tvClose; // 关闭按钮
    /**
     * Kept separately from this view's own listener so the inner close text can forward its clicks
     * here; while it is null, close clicks do nothing.
     */
    private View.OnClickListener onClickListener;

    /**
     * Runs once from the three-argument constructor, which the other two constructors reach.
     * Children are added in the order reward, divider, close, which is also their left-to-right
     * order in this horizontal layout.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 246)));
        setGravity(Gravity.CENTER_VERTICAL);

        // 初始化奖励文本
        tvReward = new TextView(context);
        tvReward.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvReward.setTextColor(Color.WHITE);
        tvReward.setIncludeFontPadding(false);

        // 初始化分割条
        dividerView = new View(context);
        // The divider is 1dp wide and 12dp tall with 8dp on each side; on a 3x density screen that
        // is 3px by 36px with 24px margins.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 12));
        lp2.leftMargin = DensityUtils.dip2px(context, 8);
        lp2.rightMargin = DensityUtils.dip2px(context, 8);
        dividerView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 233)));
        // The divider starts hidden; only updateReward, showRewardAndClose and showJustClose make
        // it visible.
        dividerView.setVisibility(GONE);

        // 初始化关闭按钮
        tvClose = new TextView(context);
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvClose.setTextColor(Color.WHITE);
        // The inner listener reads the field at click time, so a later setCloseListener call takes
        // effect without registering again.
        tvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        tvClose.setId(ViewUtils.generateViewId());
        tvClose.setText(StringDecryptor.decrypt2(new byte[]{}, 131));
        // The close text starts hidden until setClose, showRewardAndClose, showJustClose or
        // showClose reveals it.
        tvClose.setVisibility(GONE);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp3.rightMargin = DensityUtils.dip2px(context, 23);
        lp3.topMargin = DensityUtils.dip2px(context, 27);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The reward and close texts get default LinearLayout params, which wrap their content;
        // only the divider uses the fixed size above.
        addView(tvReward);
        addView(dividerView, lp2);
        addView(tvClose);
    }

    public RewardClose(Context context) {
        this(context, null);
    }

    public RewardClose(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardClose(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private static final String AD_TAG_BG_COLOR = null;

    /**
     * One color sets the text of both labels and the divider background, so after this call the
     * divider matches the text.
     */
    public void setTextColor(String color) {
        int textColor = ColorUtil.parseColor(color);
        tvReward.setTextColor(textColor);
        tvClose.setTextColor(textColor);
        dividerView.setBackgroundColor(textColor);
    }

    /**
     * 更新奖励view的剩余时长或者关闭按钮所需要播放时长
     *
     * @param totalTime
     * @param currentPlayTime
     */
    public void updateReward(int totalTime, int currentPlayTime) {
        // Negative input is dropped without touching any view.
        if (totalTime < 0 || currentPlayTime < 0) {
            return;
        }

        if (tvReward != null) {
            if (tvReward.getVisibility() != VISIBLE) {
                tvReward.setVisibility(VISIBLE);
            }
            // The remaining time is the plain difference: totalTime 30 and currentPlayTime 12 show
            // 18, placed between a fixed prefix string and a fixed suffix string.
            int remainsTime = totalTime - currentPlayTime;
            tvReward.setText(StringDecoder.decode(new byte[]{}, 136) + remainsTime + StringDecoder.decode(new byte[]{}, 11));
        }

        // The divider appears only when the close text is already visible, so a countdown alone
        // never shows a lone separator.
        if (tvClose.getVisibility() == VISIBLE) {
            if (dividerView.getVisibility() != VISIBLE) {
                dividerView.setVisibility(VISIBLE);
            }
        }
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public boolean isCloseShown() {
        return (tvClose != null) && (tvClose.getVisibility() == View.VISIBLE);
    }

    /**
     * Does nothing if the visibility already matches. Showing the close text also makes it
     * clickable and enabled again, which undoes an earlier setCloseEnable(false). Hiding it leaves
     * clickability as it was.
     */
    public void setClose(int visibility) {
        if (tvClose == null || tvClose.getVisibility() == visibility) {
            return;
        }
        tvClose.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            tvClose.setClickable(true);
            tvClose.setEnabled(true);
        }
    }

    /**
     * Changes only clickability, not visibility or enabled state.
     */
    public void setCloseEnable(boolean enable) {
        tvClose.setClickable(enable);
    }

    public void showRewardAndClose() {
        if (tvReward != null && tvReward.getVisibility() != VISIBLE) {
            tvReward.setVisibility(VISIBLE);
        }
        if (dividerView != null && dividerView.getVisibility() != VISIBLE) {
            dividerView.setVisibility(VISIBLE);
        }
        if (tvClose != null && tvClose.getVisibility() != VISIBLE) {
            tvClose.setVisibility(VISIBLE);
        }
    }

    /**
     * Countdown only: the divider and close text are hidden.
     */
    public void showReward() {
        if (tvReward != null && tvReward.getVisibility() != VISIBLE) {
            tvReward.setVisibility(VISIBLE);
        }
        if (dividerView != null && dividerView.getVisibility() != GONE) {
            dividerView.setVisibility(GONE);
        }
        if (tvClose != null && tvClose.getVisibility() != GONE) {
            tvClose.setVisibility(GONE);
        }
    }

    /**
     * Reveals the close text and leaves the reward text as it is. The divider appears only if the
     * reward text is already visible.
     */
    public void showJustClose() {
        if (tvClose != null && tvClose.getVisibility() != VISIBLE) {
            tvClose.setVisibility(VISIBLE);
        }
        if (tvReward != null && tvReward.getVisibility() == VISIBLE) {
            if (dividerView != null && dividerView.getVisibility() != VISIBLE) {
                dividerView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Close only: the reward text and divider are hidden.
     */
    public void showClose() {
        if (tvReward != null && tvReward.getVisibility() != GONE) {
            tvReward.setVisibility(GONE);
        }
        if (dividerView != null && dividerView.getVisibility() != GONE) {
            dividerView.setVisibility(GONE);
        }
        if (tvClose != null && tvClose.getVisibility() != VISIBLE) {
            tvClose.setVisibility(VISIBLE);
        }
    }
}
