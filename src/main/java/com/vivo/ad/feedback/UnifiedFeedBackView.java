/*
 * Builds the small frame that shows an ad's tag. The nested builder collects either the ad data or
 * a logo, action and text, plus the dialog listeners, and then makes a new view filled in one of
 * two ways. getView puts in an AdLogoView that holds the ad and the show and dismiss listeners.
 * getSimpleView puts in an ADTagView built from the logo bitmap, action and text. The constructor
 * is private, so views come only from the builder.
 */
package com.vivo.ad.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.ADTagView;
import com.vivo.ad.view.AdLogoView;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.marterial.MaterialHelper;

/**
 * An ad's tag with its feedback: the full view is the ad's logo tag that opens the feedback dialog on a click;
 * the simple view is the tag alone.
 */
public class UnifiedFeedBackView extends FrameLayout {
    /**
     * Only showFeedback sets this field; setSimpleTag acts on it and does nothing while it is
     * null.
     */
    private AdLogoView mLogoView;
    private ADTagView mTagView;

    private UnifiedFeedBackView(Context context) {
        super(context);
    }

    /** Shows the builder's ad in the feedback tag (made full if it was simple). */
    public void showFeedback(BuilderNewFeedBack builder) {
        // Clearing first means a second call replaces the old logo instead of stacking a new one
        // on top. mTagView is reset because its view is gone.
        removeAllViews();
        mTagView = null;
        mLogoView = new AdLogoView(getContext());
        mLogoView.setLogoData(builder.adItemData, builder.sourceAppend, builder.showListener, builder.dismissListener);
        addView(mLogoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Turns the view into its simple tag: no feedback on a click. */
    public void setSimpleTag() {
        if (mLogoView != null) {
            mLogoView.setClickable(false);
            mLogoView.setOnClickListener(null);
        }
    }

    /**
     * Unlike showFeedback, this adds the tag without clearing, so it relies on a fresh view such
     * as the builder passes it.
     */
    private void showTag(BuilderNewFeedBack builder) {
        mTagView = new ADTagView(getContext());
        // The bitmap is looked up through MaterialHelper by the logo URL before the tag is built,
        // and the last argument is passed as false.
        mTagView.setNewTagData(MaterialHelper.from().getBitmap(builder.logoUrl), builder.action, builder.text, false);
        addView(mTagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static class BuilderNewFeedBack {
        private final Context context;
        private ADItemData adItemData;
        private String sourceAppend;
        private String logoUrl;
        private String action;
        private String text;
        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnDismissListener dismissListener;
        private PrivacyPermissionDialog.OnDialogListener dialogListener;

        /**
         * Constructor for getView: the ad and its source string go to the AdLogoView, while logo,
         * action and text stay null.
         */
        public BuilderNewFeedBack(Context context, ADItemData adItemData, String sourceAppend) {
            this.context = context;
            this.adItemData = adItemData;
            this.sourceAppend = sourceAppend;
        }

        /**
         * Constructor for getSimpleView: only the logo URL, action and text are set, so the ad
         * data stays null.
         */
        public BuilderNewFeedBack(Context context, String logoUrl, String action, String text) {
            this.context = context;
            this.logoUrl = logoUrl;
            this.action = action;
            this.text = text;
        }

        /**
         * Each setter returns the builder so calls can be chained before getView or getSimpleView.
         */
        public BuilderNewFeedBack setOnShowListener(DialogInterface.OnShowListener listener) {
            showListener = listener;
            return this;
        }

        public BuilderNewFeedBack setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public BuilderNewFeedBack setPrivacyAndPermissionDialogListener(PrivacyPermissionDialog.OnDialogListener listener) {
            dialogListener = listener;
            return this;
        }

        /** The ad's tag with its feedback. */
        public UnifiedFeedBackView getView() {
            // Each call makes a new view, so one builder can produce several.
            UnifiedFeedBackView view = new UnifiedFeedBackView(context);
            view.showFeedback(this);
            return view;
        }

        /** The tag alone (logo, action and text). */
        public UnifiedFeedBackView getSimpleView() {
            UnifiedFeedBackView view = new UnifiedFeedBackView(context);
            view.showTag(this);
            return view;
        }
    }
}
