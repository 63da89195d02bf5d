/*
 * Shows a rounded white dialog listing an ad's negative-feedback options and reports the option
 * the user picks. The Builder, or the setters, store the ad data, a source tag and the listeners.
 * show() then checks the host Activity and the feedback list before filling the adapter with the
 * top-level options. Tapping an option without children dismisses the dialog, shows a toast,
 * notifies the FeedbackListener and reports the choice. Tapping an option that has children swaps
 * the list to those children and adds a header whose back button returns to the top level. Once an
 * ad's feedback has been reported, later show() calls only display the toast.
 */
package com.vivo.ad.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.ad.model.ADFeedback;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.WeakOnDismissListener;
import com.vivo.mobilead.listener.WeakOnShowListener;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;

import java.util.ArrayList;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 用于原生负反馈样式的圆角弹窗
 */
public class FeedBackDialog extends Dialog {
    /**
     * Created with a 249 dp pixel value as its second argument. While a second-level list is shown
     * it holds the header at index 0 and the list after it; otherwise the list is its only child.
     */
    private MaxHeightLinearLayout rootView;
    private ListView feedbackList;
    private FeedbackAdapter adapter;
    /**
     * Built on the first second-level view and reused afterwards; headTitle is the title view
     * inside it.
     */
    private View headView;
    private TextView headTitle;

    private Context context;
    private ADItemData adItemData;
    private FeedbackListener feedbackListener;
    /**
     * Passed unchanged to ReportUtil.reportFeedback together with the ad data and the selected id.
     */
    private String sourceAppend;

    public FeedBackDialog(@NonNull Context context) {
        // Default placement: centered, with no vertical offset.
        this(context, Gravity.CENTER, 0);
    }

    public FeedBackDialog(@NonNull Context context, int gravity, float yOffset) {
        super(context);
        this.context = context;
        initDialog(gravity, yOffset);
    }

    private void initDialog(int gravity, float yOffset) {
        // Window features are requested before setContentView, because Android rejects feature
        // requests after content has been added.
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // The offset is given in dp, converted to pixels and written to the window's y
            // attribute, which moves the dialog relative to its gravity. The transparent window
            // background lets only the rounded drawable show.
            window.getAttributes().y = DensityUtils.dp2px(context, yOffset);
            window.setGravity(gravity);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        // The same rounded drawable instance is set on both the root and the list, so the list's
        // white background keeps the 10 dp corners.
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtils.dp2px(context, 10));

        rootView = new MaxHeightLinearLayout(context, DensityUtils.dp2px(context, 249));
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackground(bg);

        adapter = new FeedbackAdapter(context);
        feedbackList = new ListView(context);
        feedbackList.setBackground(bg);
        feedbackList.setDividerHeight(0);
        feedbackList.setAdapter(adapter);
        // A null or empty children list marks a leaf, which is submitted directly; otherwise the
        // dialog drills down into that option's children.
        feedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ADFeedback adFeedback = adapter.getItem(position);
                if (adFeedback != null) {
                    if (adFeedback.getChildren() == null || adFeedback.getChildren().size() == 0) {
                        selectFeedback(adFeedback);
                    } else {
                        showMinorFeedback(adFeedback.getName(), adFeedback.getChildren());
                    }
                }
            }
        });
        // The list takes the full width and wraps its height; the dialog content is 320 dp wide
        // with a wrapped height.
        rootView.addView(feedbackList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(rootView, new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 选中反馈后关闭弹窗并上报
     *
     * @param adFeedback 被选中的反馈动作
     */
    private void selectFeedback(ADFeedback adFeedback) {
        // Order: close the dialog, show the toast, pass the id to the listener, report it, and
        // finally mark the ad's mark info. With that flag set, a later show() only shows the
        // toast.
        dismiss();
        toast();
        if (feedbackListener != null) {
            feedbackListener.onFeedback(adFeedback.getId());
        }
        ReportUtil.reportFeedback(adItemData, adFeedback.getId(), sourceAppend);
        if (adItemData.getADMarkInfo() != null) {
            adItemData.getADMarkInfo().setReportFeedback(true);
        }
    }

    /**
     * 构建首层反馈列表（去掉二级目录头部）
     */
    private void showMajorFeedback() {
        // The header is removed only when the root holds two children (header plus list), so
        // nothing is removed when the header is not attached.
        if (headView != null && rootView.getChildCount() == 2) {
            rootView.removeView(headView);
        }
        // The adapter is reset to the ad's top-level feedback list; show() has already checked
        // that this list exists and is non-empty.
        adapter.showMajorFeedback(adItemData.getFeedbacks());
    }

    /**
     * 构建二级反馈列表（加上二级目录头部）
     *
     * @param title    二级目录头部标题
     * @param children 二级反馈·动作列表
     */
    private void showMinorFeedback(String title, ArrayList<ADFeedback> children) {
        // With no children or an empty title, the click does nothing and the current list stays in
        // place.
        if (children == null || children.size() == 0 || TextUtils.isEmpty(title)) {
            return;
        }
        if (headView == null) {
            headView = buildHeadView();
        }
        // Inserting at index 0 puts the header above the list inside the vertical root.
        headTitle.setText(title);
        rootView.addView(headView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.showMinorFeedback(children);
    }

    /**
     * 弹出居中的 Toast 提示
     */
    private void toast() {
        // The context is cast to Activity. show() only proceeds for Activity contexts, and the
        // toast is skipped while that Activity is finishing.
        if (!((Activity) context).isFinishing()) {
            Toast toast = Toast.makeText(context, StringDecryptor.decrypt2(new byte[]{}, 98), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * 构建二级目录头部视图
     *
     * @return 二级目录头部视图
     */
    private View buildHeadView() {
        // Layout: a back button on the left, padded 20.33 dp on its left and 10 dp on its other
        // sides, holding a 7.67 × 13.27 dp icon. A centered single-line title fills the space to
        // its right and is ellipsized at the end. A 0.5 dp divider sits below the title, indented
        // 20.33 dp.
        RelativeLayout headDialog = new RelativeLayout(context);
        headDialog.setPadding(0, 0, DensityUtils.dp2px(context, 20.33f), 0);

        int preDp = DensityUtils.dip2px(context, 10);
        RelativeLayout headBack = new RelativeLayout(context);
        // Generated ids let the RIGHT_OF and BELOW rules below refer to the back button and the
        // title.
        headBack.setId(ViewUtils.generateViewId());
        headBack.setPadding(DensityUtils.dp2px(context, 20.33f), preDp, preDp, preDp);
        ImageView headBackIcon = new ImageView(context);
        headBackIcon.setImageDrawable(AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 232)));
        headBack.addView(headBackIcon, new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 7.67f),
                DensityUtils.dp2px(context, 13.27f)));
        RelativeLayout.LayoutParams headBackLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headBackLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        headBackLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headDialog.addView(headBack, headBackLayoutParams);
        // The back button returns the list to the top-level options and removes the header.
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMajorFeedback();
            }
        });

        headTitle = new TextView(context);
        headTitle.setId(ViewUtils.generateViewId());
        headTitle.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 34)));
        headTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        headTitle.setSingleLine();
        headTitle.setEllipsize(TextUtils.TruncateAt.END);
        headTitle.setGravity(Gravity.CENTER);
        headTitle.setPadding(DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 15.33f),
                DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 16.67f));
        RelativeLayout.LayoutParams headTitleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headTitleLayoutParams.addRule(RelativeLayout.RIGHT_OF, headBack.getId());
        headTitleLayoutParams.rightMargin = DensityUtils.dip2px(context, 17.67f);
        headDialog.addView(headTitle, headTitleLayoutParams);

        ImageView dividerLine = new ImageView(context);
        dividerLine.setImageDrawable(new ColorDrawable(Color.parseColor(StringDecoder.decode(new byte[]{}, 154))));
        RelativeLayout.LayoutParams dividerLineLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 0.5f));
        dividerLineLayoutParams.addRule(RelativeLayout.BELOW, headTitle.getId());
        dividerLineLayoutParams.leftMargin = DensityUtils.dp2px(context, 20.33f);
        headDialog.addView(dividerLine, dividerLineLayoutParams);

        return headDialog;
    }

    /**
     * 设置弹窗内列表反馈数据以及广告信息
     *
     * @param adItemData 当前被反馈的广告信息，提供当前广告所具有的反馈列表
     */
    public void setFeedbackData(ADItemData adItemData, String adTypeFrom) {
        // This only stores the values; the list is built in show().
        this.adItemData = adItemData;
        this.sourceAppend = adTypeFrom;
    }

    /**
     * @param feedbackListener 设置选择反馈时的回调
     */
    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    @Override
    public void show() {
        // The dialog opens only for an Activity context that is not finishing, and only when the
        // ad has at least one feedback option; otherwise show() returns silently.
        if (context == null || !(context instanceof Activity) || ((Activity) (context)).isFinishing()) {
            return;
        }
        if (adItemData == null || adItemData.getFeedbacks() == null || adItemData.getFeedbacks().size() == 0) {
            return;
        }
        // If feedback was already reported for this ad, only the toast appears and the dialog
        // stays hidden.
        if (adItemData.getADMarkInfo() != null && adItemData.getADMarkInfo().isReportFeedback()) {
            toast();
            return;
        }
        // The list is reset to the top level, and any leftover header removed, before the window
        // is shown.
        showMajorFeedback();
        super.show();
    }

    //负反馈选择结果
    public interface FeedbackListener {
        /**
         * @param feedbackId 用户选择的反馈id
         */
        void onFeedback(String feedbackId);
    }

    /**
     * Collects the settings; each showFeedback call creates and shows a new dialog from them.
     */
    public static class Builder {
        private DialogInterface.OnDismissListener dismissListener;//弹窗消失监听
        private DialogInterface.OnShowListener showListener;//弹窗出现监听
        private FeedbackListener feedbackListener;//反馈结果监听

        private ADItemData adItemData;
        private String sourceAppend;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param adItemData 当前被反馈的广告信息，提供当前广告所具有的反馈列表
         */
        public Builder setAdItemData(ADItemData adItemData) {
            this.adItemData = adItemData;
            return this;
        }

        /**
         * @param listener 设置当反馈弹窗被关闭时的回调
         */
        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * @param listener 选择反馈时的回调
         */
        public Builder setFeedbackListener(FeedbackListener listener) {
            this.feedbackListener = listener;
            return this;
        }

        /**
         * @param listener 弹窗显示时的回调
         */
        public Builder setShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setSourceAppend(String sourceAppend) {
            this.sourceAppend = sourceAppend;
            return this;
        }

        public void showFeedback() {
            showFeedback(Gravity.CENTER, 0);
        }

        public void showFeedback(int gravity, float yOffset) {
            FeedBackDialog dialog = new FeedBackDialog(context, gravity, yOffset);
            dialog.setFeedbackData(adItemData, sourceAppend);
            // The show and dismiss listeners are wrapped in the Weak listener classes before being
            // attached to the dialog.
            dialog.setOnDismissListener(new WeakOnDismissListener<>(dismissListener));
            dialog.setOnShowListener(new WeakOnShowListener<>(showListener));
            dialog.setFeedbackListener(feedbackListener);
            // show() can still return without displaying anything if its Activity, feedback-list
            // or already-reported checks stop it.
            dialog.show();
        }
    }
}
