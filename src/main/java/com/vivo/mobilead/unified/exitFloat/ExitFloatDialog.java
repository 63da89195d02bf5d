/*
 * Shows a dialog over an Activity that hosts an ExitFloatView grid of ads and connects its
 * buttons, item clicks and exposure to reporting and to a UnifiedVivoExitAdListener. The
 * constructor prepares a transparent window with no title. render must then be called with the
 * ads, listener and ready time before show, because it sets the content view and every listener.
 * The click and exposure handlers read the list and listener stored by render, and listener
 * callbacks are posted to the UI thread. The exit button and back key finish the owning Activity,
 * while the back button only closes the dialog.
 */
package com.vivo.mobilead.unified.exitFloat;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Video;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.exitfloat.ExitFloatView;
import com.vivo.mobilead.util.JsonUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitFloatDialog extends Dialog {
    private ExitFloatView mExitFloatView;
    private Activity mActivity;
    private UnifiedVivoExitAdListener mAdListener;
    /**
     * Ready time given to render, sent unchanged as the last argument of the show report.
     */
    private long mReadyTime;
    /**
     * Ad list from render; it is indexed by grid position in the click and exposure handlers and
     * passed to part2Global item by item on dismiss.
     */
    private List<ADItemData> mAdItemDatas;

    public ExitFloatDialog(@NonNull final Activity context){
        super(context);
        this.mActivity = context;
        // Touching outside cancels the dialog, which goes through dismiss but, unlike the exit
        // button or back key, leaves the Activity running.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        setOwnerActivity(context);
        if(window != null) {
            // A fully transparent background, so only the float view's own drawing is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        setFeatureDrawableAlpha(0, 0);
        // Must run before setContentView, which render calls, because a feature requested after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mExitFloatView = new ExitFloatView(context);
    }

    /**
     * Screen rectangle of a view: left and top come from getLocationOnScreen, and right and bottom
     * add the width and height, so a 100x50 view at (20,300) gives (20,300,120,350).
     */
    private Rect getBounds(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
    }

    /**
     * Builds a JSON array with one object per grid cell describing its ad, and sends a third-party
     * SHOW report for each cell visited. Only indices below both the child count and the list size
     * are visited, so 6 children with 4 ads give at most 4 entries. Returns an empty string for a
     * null or empty list, or if serialization throws.
     */
    private String getMsgAndReportThird(GridView gridView, List<ADItemData> adDataList) {
        if(adDataList == null || adDataList.isEmpty()) {
            return "";
        }
        int childCount = gridView.getChildCount();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < childCount; i++) {
            if(i < adDataList.size()) {
                ADItemData item = adDataList.get(i);
                View view = gridView.getChildAt(i);
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(item.getToken())) {
                    JsonUtil.put(jsonObject,
                            StringDecoder.decode(new byte[] {}, 56),
                            item.getToken());
                }
                if (!TextUtils.isEmpty(item.getAdId())) {
                    JsonUtil.put(jsonObject,
                            StringDecoder.decode(new byte[] {}, 26),
                            item.getAdId());
                }
                if (!TextUtils.isEmpty(item.getDspId() + "")) {
                    JsonUtil.put(jsonObject,
                            StringDecoder.decode(new byte[] {}, 158),
                            item.getDspId() + "");
                }
                String creativeId = "";
                AdMaterial adMaterial = item.getAdMaterial();
                Video video = item.getVideo();
                if(adMaterial != null) {
                    creativeId = adMaterial.getUuid();
                }
                // When an item has both material and video, the video id overwrites the material
                // uuid, so the video id identifies the creative.
                if(video != null) {
                    creativeId = video.getVideoId();
                }
                if (!TextUtils.isEmpty(creativeId)) {
                    JsonUtil.put(jsonObject,
                            StringDecoder.decode(new byte[] {}, 250),
                            creativeId);
                }

                int posX = 0;
                int posY = 0;
                int eventXInWindow = 0;
                int eventYInWindow = 0;
                // With no child view the four position values stay 0 and no position keys are
                // written, but the SHOW report below still goes out with those zeros.
                if(view != null) {
                    Rect rect = getBounds(view);
                    posX = rect.left;
                    posY = rect.top;
                    // The right and bottom edges go into the eventX/eventYInWindow variables, so
                    // (posX,posY) to (eventX,eventY) spans the cell on screen.
                    eventXInWindow = rect.right;
                    eventYInWindow = rect.bottom;
                    JsonUtil.put(jsonObject,
                            StringDecryptor.decrypt2(new byte[] {}, 242),
                            posX + "");
                    JsonUtil.put(jsonObject,
                            StringDecoder.decode(new byte[] {}, 141),
                            posY + "");
                    JsonUtil.put(jsonObject,
                            StringDecoder.decode(new byte[] {}, 43),
                            eventXInWindow + "");
                    JsonUtil.put(jsonObject,
                            StringDecoder.decode(new byte[] {}, 10),
                            eventYInWindow + "");
                }
                // -999 fills the four touch-coordinate arguments because no touch happened, and
                // the cell bounds fill the next four.
                ReportUtil.reportAdThirdPartyEvent(item, Constants.AdEventType.SHOW,
                        -999, -999, -999, -999, posX, posY,
                        eventXInWindow, eventYInWindow, "", null);
                // Cells with no fields set are left out of the array.
                if (jsonObject.length() > 0) {
                    jsonArray.put(jsonObject);
                }
            }

        }
        try {
            return jsonArray.toString();
        }catch (Exception e){
            return "";
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if(mAdItemDatas != null && mAdItemDatas.size() > 0) {
                for(ADItemData data : mAdItemDatas) {
                    PartAppStoreNofityHandler.part2Global(data);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the ads, listener and ready time, renders the view and installs every listener. Call
     * it before show and on the main thread, since it changes views.
     */
    public void render(final List<ADItemData> adItemDatas, UnifiedVivoExitAdListener adListener, long readyTime) {
        this.mAdListener = adListener;
        this.mAdItemDatas = adItemDatas;
        this.mReadyTime = readyTime;
        mExitFloatView.render(adItemDatas);
        setContentView(mExitFloatView);

        // The exit button dismisses the dialog and finishes the Activity, and does nothing if the
        // Activity is already finishing.
        mExitFloatView.setOnExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mActivity != null && !mActivity.isFinishing()) {
                    dismiss();
                    mActivity.finish();
                }
            }
        });
        // The back button only closes the dialog and keeps the Activity.
        mExitFloatView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mActivity != null && !mActivity.isFinishing()) {
                    dismiss();
                }
            }
        });

        mExitFloatView.setOnADWidgetItemClickListener(new OnADWidgetItemClickListener() {

            @Override
            public void onClick(View view, final Analysis analysis) {
                // Clicks without data are ignored; the position in the analysis indexes the stored
                // list.
                if(adItemDatas != null && analysis != null) {
                    if(adItemDatas.size() < analysis.position) {
                        return;
                    }
                    ADItemData adItemData = mAdItemDatas.get(analysis.position);
                    if(adItemData == null) {
                        return;
                    }
                    // Registers a callback bound to this ad before the click is handled, so app
                    // store notifications for it reach handlerJump with this dialog's Activity.
                    PartAppStoreNofityHandler.register(adItemData, new ExtraAppStoreNotifyCallback(adItemData));
                    // Sets the fixed click fields for this format: no auto-download, interface
                    // version 0, render type 4 and a decoded ad type.
                    analysis.setAutoDownload(false).setAdType(StringDecoder.decode(new byte[] {}, 141))
                            .setInterfaceVersion(0).setRenderType(4);
                    // The jump result is stored on the analysis before reportAdClick runs, so that
                    // report carries it.
                    analysis.setClickResponse(JumpUtil.dealClick(mActivity, adItemData, analysis));
                    ReportUtil.reportAdClick(adItemData, analysis);
                    // Touch coordinates come from the analysis, and -999 fills the four view-bound
                    // slots, the reverse of the show report.
                    ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK,
                            analysis.rawX, analysis.rawY, analysis.x,
                            analysis.y, -999, -999, -999, -999,
                            "", analysis.triggerAction);
                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if(mAdListener != null) {
                                // The listener gets a 1-based position, so the first cell
                                // (position 0) reports 1.
                                mAdListener.onAdClick(analysis.position + 1);
                            }
                        }
                    });
                }
            }
        });

        // On exposure the show report is sent with the per-cell JSON, then onAdShow is posted to
        // the UI thread, then the broadcast is sent.
        mExitFloatView.setExposureListener(new ExitFloatView.ExposureListener() {
            @Override
            public void onExposure(GridView gridView) {
                ReportUtil.reportAdShow(getMsgAndReportThird(gridView, mAdItemDatas),
                        StringDecryptor.decrypt2(new byte[]{}, 153),
                        0, ParserField.MediaSource.VIVO.intValue(), 4, 43, mReadyTime);
                MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if(mAdListener != null) {
                            mAdListener.onAdShow();
                        }
                    }
                });
                AppStoreBroadcast.send();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first event of a back press (repeat count 0) finishes the Activity.
                // Returning false leaves the key unconsumed, so the dialog's default back handling
                // still runs.
                if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                        (event.getRepeatCount() == 0)) {
                    if(mActivity != null) {
                        mActivity.finish();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    /**
     * Binds one ad item to app store notifications, so handlerJump gets that item together with
     * this dialog's Activity.
     */
    public class ExtraAppStoreNotifyCallback implements AppStoreNotifyCallback {
        private ADItemData adItemData;
        public ExtraAppStoreNotifyCallback(ADItemData data) {
            adItemData = data;
        }

        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData appStoreNotifyData) {
            PartAppStoreNofityHandler.handlerJump(appStoreNotifyData, adItemData, mActivity);
        }
    }
}
