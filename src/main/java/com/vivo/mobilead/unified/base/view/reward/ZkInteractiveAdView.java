/*
 * Shows a rewarded ad whose content is an interactive full-screen view loaded by the ZkViewSDK
 * from a local material file, with a RewardCommonView overlay on top for close, mute, the reward
 * countdown, the download bar and the retain dialog. setData builds both layers. The SDK's
 * load-success callback starts a one-second main-thread timer that counts progress, updates the
 * countdown, grants the reward once the configured seconds pass and reveals the close button.
 * Clicks from the SDK view, the download widget and the retain dialog all go through
 * JumpUtil.dealClick and are reported. Exposure is reported once, on the first pre-draw while the
 * view is shown.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.InteractiveClickListener;
import com.vivo.mobilead.unified.base.callback.InteractiveRetainClickListener;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.interactive.InteractiveDownloadView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ZkInteractiveAdView extends IRewardAdView {
   private static final String TAG = null;
   private ADItemData adItemData;
   private BackUrlInfo backUrlInfo;
   /**
    * Seconds of timer progress needed before the reward is granted, read from AdConfig in setData;
    * it stays 0 when there is no config, so the first timer tick grants the reward.
    */
   private int incentiveVideoGetRewardSec;
   /**
    * Seconds of progress after which the bare close button is shown; 0 makes setData show the
    * close button straight away.
    */
   private int interactiveCloseLoad;
   /**
    * Whole seconds counted by the timer runnable, which is the only code that changes it.
    */
   private int interactiveProgressTime;
   private int interfaceVersion;
   /**
    * True once the reward has been granted, either by the timer or by a retain-dialog click; after
    * that, tapping close finishes the ad instead of showing the interrupt dialog.
    */
   private boolean isConfigVerify;
   /**
    * True while a RewardCommonView dialog is open; resume does nothing while it is set, so the
    * timer and the SDK view stay paused.
    */
   private boolean isDialog;
   /**
    * Set when the SDK view fails to load, so the close button exits without the interrupt dialog.
    */
   private boolean isError;
   /**
    * Guards the one-time exposure report in the pre-draw listener.
    */
   private boolean isExposure;
   private boolean isMute;
   private InteractiveDownloadView ivDownload;
   /**
    * The SDK's rendered view; it is null when loading was skipped or failed, and it is still
    * passed to pause, resume, mute and release.
    */
   private View mActiveView;
   private MediaListener mediaListener;
   private int renderType;
   private RewardCommonView rewardCommonView;
   private UnifiedVivoRewardVideoAdListener rewardVideoAdListener;
   private String sourceAppend;
   private long start;
   /**
    * Main-thread handler that drives the one-second timer; stop sets it to null, after which every
    * timer post and removal in this class is skipped for good.
    */
   private Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Timer tick, run once per second on the main thread. Example with a reward time of 15 and a
    * close time of 5: ticks 1 to 4 only update the countdown, tick 5 also shows the bare close
    * button, and tick 15 grants the reward, shows close and stops the timer.
    */
   private SafeRunnable runnable = new SafeRunnable() {
      @Override
      public void safelyRun() {
         ZkInteractiveAdView.this.interactiveProgressTime++;
         // The reward is granted at most once; the flag keeps later ticks, or a tick that races
         // with a retain click, from calling onRewardVerify again.
         if (ZkInteractiveAdView.this.interactiveProgressTime >= ZkInteractiveAdView.this.incentiveVideoGetRewardSec && !ZkInteractiveAdView.this.isConfigVerify) {
            ZkInteractiveAdView.this.isConfigVerify = true;
            if (ZkInteractiveAdView.this.rewardVideoAdListener != null) {
               ZkInteractiveAdView.this.rewardVideoAdListener.onRewardVerify();
            }

            ZkInteractiveAdView.this.rewardCommonView.showClose();
            // stop clears the handler, so the null check below skips rescheduling and this is the
            // last tick.
            ZkInteractiveAdView.this.stop();
         } else if (ZkInteractiveAdView.this.isConfigVerify) {
            ZkInteractiveAdView.this.rewardCommonView.showClose();
         } else {
            ZkInteractiveAdView.this.rewardCommonView.updateReward(ZkInteractiveAdView.this.incentiveVideoGetRewardSec, ZkInteractiveAdView.this.interactiveProgressTime);
         }

         // Runs on every tick apart from the reward branch, so the bare close button appears once
         // progress reaches the close time, even before the reward is granted.
         if (ZkInteractiveAdView.this.interactiveProgressTime >= ZkInteractiveAdView.this.interactiveCloseLoad) {
            ZkInteractiveAdView.this.rewardCommonView.showJustClose();
         }

         // Reschedules itself; pause and stop break this chain by removing callbacks or clearing
         // the handler.
         if (ZkInteractiveAdView.this.handler != null) {
            ZkInteractiveAdView.this.handler.postDelayed(ZkInteractiveAdView.this.runnable, 1000L);
         }

      }
   };
   /**
    * Receives events from the ZkViewSDK view; only the click, load-success and load-failure events
    * act, and the others are left empty.
    */
   private final ZkViewSDK.ActionCallBack mActionCallBack = new ZkViewSDK.ActionCallBack() {
      @Override
      public void preLoadInfo(Map info, Map extra) {
      }

      @Override
      public void onSceneExpose(Map info, String key, String value, int code, Map extra) {
      }

      @Override
      public void doAction(Map info, String key, ZkViewSDK.Event event, String value, int code, Map extra) {
      }

      // A click inside the interactive view: registers for app-store notifications, runs the jump
      // logic, reports the click as a non-button click with coordinates of -999, then tells the
      // listener.
      @Override
      public void doAdClick(Map info, String key, ZkViewSDK.Event event, int code, String value, int flag, Map extra) {
         // Any exception in this path is caught and ignored, so a failing click does not crash the
         // ad and onAdClick is not called.
         try {
            PartAppStoreNofityHandler.register(ZkInteractiveAdView.this.adItemData, ZkInteractiveAdView.this.appStoreNotifyCallback);
            Analysis analysis = (new Analysis()).setSourceAppend(ZkInteractiveAdView.this.sourceAppend).setAdType(ZkInteractiveAdView.this.adItemData.getAdReportType()).setBackUrlInfo(ZkInteractiveAdView.this.backUrlInfo).setInterfaceVersion(ZkInteractiveAdView.this.interfaceVersion).setRenderType(ZkInteractiveAdView.this.renderType).setBtnClick(false);
            int clickResponse = JumpUtil.dealClick(ZkInteractiveAdView.this.getContext(), ZkInteractiveAdView.this.adItemData, analysis);
            // Scene and click area are set after dealClick, so only the report carries them;
            // dealClick sees the analysis without them.
            analysis.setClickResponse(clickResponse).setScene(6).setBtnClickArea(1).setRawX(-999).setRawY(-999).setX(-999).setY(-999).setTriggerAction(Constants.TriggerAction.CLICK);
            ZkInteractiveAdView.this.reportClickEvent(analysis);
            if (ZkInteractiveAdView.this.rewardVideoAdListener != null) {
               ZkInteractiveAdView.this.rewardVideoAdListener.onAdClick();
            }
         } catch (Exception e) {
         }

      }

      @Override
      public void doOtherAction(Map info, String key, ZkViewSDK.Event event, int code, Map extra) {
      }

      @Override
      public void onVideoStart(Map info, String key, int position, int duration, Map extra) {
      }

      @Override
      public void onVideoProgress(Map info, String key, int position, int duration, int status, Map extra) {
      }

      @Override
      public void onVideoPlayEnd(Map info, String key, int position, int duration, int status, Map extra) {
      }

      @Override
      public void onVideoPause(Map info, String key, int position, int duration, int status, Map extra) {
      }

      // Called when the SDK view has loaded; this is what starts the reward timer.
      @Override
      public void onLoadSuccess(Map info, String key, int code, Map extra) {
         // Shows the full countdown with zero progress before the first tick.
         ZkInteractiveAdView.this.rewardCommonView.updateReward(ZkInteractiveAdView.this.incentiveVideoGetRewardSec, 0);
         if (ZkInteractiveAdView.this.handler != null) {
            // Removes any pending tick first, so a repeated load event never leaves two timer
            // chains running.
            ZkInteractiveAdView.this.handler.removeCallbacksAndMessages(null);
            ZkInteractiveAdView.this.handler.postDelayed(ZkInteractiveAdView.this.runnable, 1000L);
         }

         ReportUtil.reportZkRender(ZkInteractiveAdView.this.adItemData, StringDecryptor.decrypt2(new byte[]{}, 211), ZkInteractiveAdView.this.adItemData.getToken(), StringDecryptor.decrypt2(new byte[]{}, 111), 1, 0);
      }

      // On load failure the countdown never starts: the bare close button is shown and the media
      // listener receives error 402135.
      @Override
      public void onLoadFailed(Map info, String key, Map extra) {
         ZkInteractiveAdView.this.isError = true;
         ZkInteractiveAdView.this.rewardCommonView.showJustClose();
         if (ZkInteractiveAdView.this.mediaListener != null) {
            ZkInteractiveAdView.this.mediaListener.onVideoError(new VivoAdError(402135, StringDecoder.decode(new byte[]{}, 220)));
         }

         ReportUtil.reportZkRender(ZkInteractiveAdView.this.adItemData, StringDecoder.decode(new byte[]{}, 144), ZkInteractiveAdView.this.adItemData.getToken(), StringDecoder.decode(new byte[]{}, 155), 0, 402135);
      }
   };
   /**
    * Handles taps and dialog events coming from the RewardCommonView overlay.
    */
   private InteractiveClickListener interactiveClickListener = new InteractiveClickListener() {
      @Override
      public void dialogShow() {
         // Sets the flag before pausing so that a resume during the dialog is ignored until
         // dialogHide.
         ZkInteractiveAdView.this.isDialog = true;
         ZkInteractiveAdView.this.pause();
      }

      @Override
      public void dialogHide() {
         ZkInteractiveAdView.this.isDialog = false;
         // The flag is cleared first, because resume returns early while isDialog is true.
         ZkInteractiveAdView.this.resume();
      }

      @Override
      public void bannerFiveClick(Analysis analysis) {
      }

      @Override
      public void muteClick() {
         // Toggles the local mute state and pushes it to the SDK view; the state starts unmuted.
         ZkInteractiveAdView.this.isMute = !ZkInteractiveAdView.this.isMute;
         ZkViewSDK.getInstance().setVideoMute(ZkInteractiveAdView.this.mActiveView, ZkInteractiveAdView.this.isMute);
      }

      @Override
      public void onRenderedFirstFrame() {
      }

      @Override
      public void interuptCloseClick() {
         ZkInteractiveAdView.this.close(0);
      }

      @Override
      public void interuptResumeClick() {
         ZkInteractiveAdView.this.resume();
      }

      // Close tap: exits directly after a load error or once the reward has been granted;
      // otherwise it opens the interrupt dialog, whose buttons arrive as interuptCloseClick or
      // interuptResumeClick.
      @Override
      public void playCloseClick() {
         if (ZkInteractiveAdView.this.isError) {
            ZkInteractiveAdView.this.close(0);
         } else if (ZkInteractiveAdView.this.isConfigVerify) {
            ZkInteractiveAdView.this.close(0);
         } else {
            ZkInteractiveAdView.this.rewardCommonView.showInterruptDialog();
         }

      }

      @Override
      public void feedbackClick() {
      }
   };
   /**
    * One-shot exposure check, registered on attach and removed on detach and destroy.
    */
   private ViewTreeObserver.OnPreDrawListener OnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
         // isShown is true only when this view and all its ancestors are visible and attached, so
         // exposure waits for the first frame in which the ad can actually be seen.
         if (!ZkInteractiveAdView.this.isExposure && ZkInteractiveAdView.this.isShown()) {
            ZkInteractiveAdView.this.isExposure = true;
            if (ZkInteractiveAdView.this.rewardVideoAdListener != null) {
               ZkInteractiveAdView.this.rewardVideoAdListener.onAdShow();
            }

            ReportUtil.reportAdShow(ZkInteractiveAdView.this.adItemData, ZkInteractiveAdView.this.rewardCommonView.getIconStatus(), ZkInteractiveAdView.this.sourceAppend, ZkInteractiveAdView.this.adItemData.getAdReportType(), "" + ParserField.MediaSource.VIVO, ZkInteractiveAdView.this.interfaceVersion, -999);
            ThirdReportUtil.reportAdThirdPartyEvent(ZkInteractiveAdView.this.adItemData, Constants.AdEventType.SHOW, ZkInteractiveAdView.this.sourceAppend);
            AppStoreBroadcast.send();
         }

         // Returning true lets the frame draw normally.
         return true;
      }
   };
   /**
    * Download-bar click: treated as a button click with click area 2 and scene 5, and reported the
    * same way as the other clicks.
    */
   private final OnADWidgetItemClickListener onADWidgetItemClickListener = new OnADWidgetItemClickListener() {
      @Override
      public void onClick(View view, Analysis analysis) {
         PartAppStoreNofityHandler.register(ZkInteractiveAdView.this.adItemData, ZkInteractiveAdView.this.appStoreNotifyCallback);
         analysis.setAutoDownload(false).setBtnClick(true).setSourceAppend(ZkInteractiveAdView.this.sourceAppend).setAdType(ZkInteractiveAdView.this.adItemData.getAdReportType()).setBackUrlInfo(ZkInteractiveAdView.this.backUrlInfo).setInterfaceVersion(ZkInteractiveAdView.this.interfaceVersion).setBtnClickArea(2).setScene(5).setRenderType(ZkInteractiveAdView.this.renderType);
         int clickResponse = JumpUtil.dealClick(ZkInteractiveAdView.this.getContext(), ZkInteractiveAdView.this.adItemData, analysis);
         analysis.setClickResponse(clickResponse);
         ZkInteractiveAdView.this.reportClickEvent(analysis);
         if (ZkInteractiveAdView.this.rewardVideoAdListener != null) {
            ZkInteractiveAdView.this.rewardVideoAdListener.onAdClick();
         }

      }
   };
   /**
    * Forwards app-store notifications to the jump handler, but only when the view's context is an
    * Activity; otherwise the notification is dropped.
    */
   private AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
      @Override
      public void onAppStoreNotifyData(AppStoreNotifyData data) {
         Context context = ZkInteractiveAdView.this.getContext();
         if (context instanceof Activity) {
            PartAppStoreNofityHandler.handlerJump(data, ZkInteractiveAdView.this.adItemData, (Activity)context);
         }

      }
   };

   public ZkInteractiveAdView(Context context) {
      this(context, null);
   }

   public ZkInteractiveAdView(Context context, AttributeSet set) {
      this(context, set, 0);
   }

   /**
    * All constructors end here; initView does nothing in this class, so the content is built later
    * by setData.
    */
   public ZkInteractiveAdView(Context context, AttributeSet set, int defStyleAttr) {
      super(context, set, defStyleAttr);
      this.initView();
   }

   /**
    * Notifies the listener, finishes the hosting Activity if there is one, and reports the close.
    * Type 504 comes from the retain dialog and is reported with one set of codes, while every
    * other type, currently only 0, uses the other set.
    */
   private void close(int closeType) {
      if (this.rewardVideoAdListener != null) {
         this.rewardVideoAdListener.onAdClose();
      }

      Context context = this.getContext();
      if (context instanceof Activity) {
         ((Activity)context).finish();
      }

      if (closeType == 504) {
         // Dereferences adItemData, so close must not run before setData has supplied it.
         ReportUtil.reportAdClosed(this.adItemData, this.sourceAppend, this.adItemData.getAdReportType(), 1, 0, 7);
      } else {
         ReportUtil.reportAdClosed(this.adItemData, this.sourceAppend, this.adItemData.getAdReportType(), 5, 0, 6);
      }

   }

   /**
    * Adds the shared source, ad type and interface version to the analysis, then sends both the
    * internal and the third-party click reports, reusing the analysis coordinates and trigger
    * action.
    */
   private void reportClickEvent(Analysis analysis) {
      analysis.setSourceAppend(this.sourceAppend).setAdType(this.adItemData.getAdReportType()).setInterfaceVersion(this.interfaceVersion);
      ReportUtil.reportVideoAdClick(this.adItemData, this.rewardCommonView.getIconStatus(), analysis, "" + ParserField.MediaSource.VIVO);
      ThirdReportUtil.reportAdThirdPartyEvent(this.adItemData, Constants.AdEventType.CLICK, analysis.rawX, analysis.rawY, analysis.x, analysis.y, -999, -999, -999, -999, this.sourceAppend, analysis.triggerAction);
   }

   /**
    * Wires the retain dialog. Click types 503 and 505 both jump to the ad and grant the reward,
    * 503 as a button click and 505 as a non-button click, while 504 closes the ad. Any other type
    * is ignored.
    */
   private void setInteractiveRetainClickListener() {
      if (this.rewardCommonView != null) {
         this.rewardCommonView.setInteractiveRetainClickListener(new InteractiveRetainClickListener() {
            @Override
            public void onClick(Analysis analysis, int clickType) {
               switch(clickType) {
               case 503:
               case 505:
                  PartAppStoreNofityHandler.register(ZkInteractiveAdView.this.adItemData, ZkInteractiveAdView.this.appStoreNotifyCallback);
                  Map extras = new HashMap();
                  // Every retain click adds one fixed extra, and the branch below adds a second
                  // key holding 0 for type 505 or 1 for type 503.
                  extras.put(StringDecryptor.decrypt2(new byte[]{}, 30), String.valueOf(10));
                  if (clickType == 505) {
                     extras.put(StringDecryptor.decrypt2(new byte[]{}, 248), String.valueOf(0));
                     analysis.setBtnClick(false);
                  } else {
                     extras.put(StringDecoder.decode(new byte[]{}, 219), String.valueOf(1));
                     analysis.setBtnClick(true);
                  }

                  analysis.setSourceAppend(ZkInteractiveAdView.this.sourceAppend).setAdType(ZkInteractiveAdView.this.adItemData.getAdReportType()).setBackUrlInfo(ZkInteractiveAdView.this.backUrlInfo).setInterfaceVersion(ZkInteractiveAdView.this.interfaceVersion).setRenderType(ZkInteractiveAdView.this.renderType);
                  int clickResponse = JumpUtil.dealClick(ZkInteractiveAdView.this.getContext(), ZkInteractiveAdView.this.adItemData, analysis, null);
                  // A retain click counts as earning the reward, using the same one-time flag as
                  // the timer; the timer keeps running, and its next tick shows close and stops
                  // it.
                  if (!ZkInteractiveAdView.this.isConfigVerify) {
                     ZkInteractiveAdView.this.isConfigVerify = true;
                     if (ZkInteractiveAdView.this.rewardVideoAdListener != null) {
                        ZkInteractiveAdView.this.rewardVideoAdListener.onRewardVerify();
                     }

                     ZkInteractiveAdView.this.rewardCommonView.showClose();
                  }

                  // The third-party report passes 0 for the raw coordinates and only the analysis
                  // x and y, unlike reportClickEvent.
                  ThirdReportUtil.reportAdThirdPartyEvent(ZkInteractiveAdView.this.adItemData, Constants.AdEventType.CLICK, 0, 0, analysis.x, analysis.y, -999, -999, -999, -999, ZkInteractiveAdView.this.sourceAppend, analysis.triggerAction);
                  // Icon status is derived here rather than taken from rewardCommonView. Web and
                  // rpk ads give 3; without app info it is -1; an appointment ad gives 2 if its
                  // package is installed and 4 if not; a normal app gives 1 if not installed, and
                  // if installed gives 3 when its deeplink status is 1, else 2.
                  int iconStatus;
                  if (ZkInteractiveAdView.this.adItemData.isWebAd()) {
                     iconStatus = 3;
                  } else if (ZkInteractiveAdView.this.adItemData.isRpkAd()) {
                     iconStatus = 3;
                  } else {
                     NormalAppInfo normalAppInfo = ZkInteractiveAdView.this.adItemData.getNormalAppInfo();
                     if (normalAppInfo != null) {
                        if (ZkInteractiveAdView.this.adItemData.isAppointmentAd()) {
                           if (CommonHelper.isAppInstalled(ZkInteractiveAdView.this.getContext(), normalAppInfo.getAppointmentPackage())) {
                              iconStatus = 2;
                           } else {
                              iconStatus = 4;
                           }
                        } else if (CommonHelper.isAppInstalled(ZkInteractiveAdView.this.getContext(), normalAppInfo.getAppPackage())) {
                           Deeplink normalDeeplink = ZkInteractiveAdView.this.adItemData.getNormalDeeplink();
                           if (normalDeeplink != null && 1 == normalDeeplink.getStatus()) {
                              iconStatus = 3;
                           } else {
                              iconStatus = 2;
                           }
                        } else {
                           iconStatus = 1;
                        }
                     } else {
                        iconStatus = -1;
                     }
                  }

                  analysis.setSpeed(0.0D).setAngle(0.0D).setBtnClickArea(1).setClickResponse(clickResponse).setScene(4);
                  ReportUtil.reportVideoAdClick(ZkInteractiveAdView.this.adItemData, iconStatus, analysis, "" + ParserField.MediaSource.VIVO, false, "", -999, extras);
                  break;
               // Type 504 closes the ad with close type 504, which picks the retain-dialog close
               // report.
               case 504:
                  ZkInteractiveAdView.this.close(504);
               }

            }
         });
      }

   }

   /**
    * Reports the retain popup's display each time it is shown, but only when the ad data and its
    * config are present.
    */
   private void setRetainReportShowListener() {
      if (this.rewardCommonView != null) {
         this.rewardCommonView.setRetainReportShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
               if (ZkInteractiveAdView.this.adItemData != null && ZkInteractiveAdView.this.adItemData.getAdConfig() != null) {
                  ReportUtil.reportRewardBannerOrRetainPopupShow(1, ZkInteractiveAdView.this.adItemData.getAdConfig().getClickRewardStyleType(), ZkInteractiveAdView.this.adItemData, ZkInteractiveAdView.this.sourceAppend, ZkInteractiveAdView.this.adItemData.getAdReportType(), "" + ParserField.MediaSource.VIVO, 1);
               }

            }
         });
      }

   }

   /**
    * Stops the timer permanently by dropping the handler; later pause or resume calls no longer
    * touch the timer.
    */
   private void stop() {
      if (this.handler != null) {
         this.handler.removeCallbacksAndMessages(null);
         this.handler = null;
      }

   }

   /**
    * Tear-down: detaches the exposure listener, releases the SDK view and hands app-store
    * notification handling for this ad from local to global.
    */
   @Override
   public void destroy() {
      this.getViewTreeObserver().removeOnPreDrawListener(this.OnPreDrawListener);
      ZkViewSDK.getInstance().release(this.mActiveView);
      PartAppStoreNofityHandler.part2Global(this.adItemData);
   }

   @Override
   public void initView() {
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // The listener is added on every attach and removed on detach, so it is not added twice
      // across re-attachments.
      this.getViewTreeObserver().addOnPreDrawListener(this.OnPreDrawListener);
   }

   /**
    * Back never closes this ad; it only shows a toast whose text depends on whether the close
    * button is visible. It does nothing before setData has created the overlay.
    */
   @Override
   public void onBackPressed() {
      if (this.getContext() != null && this.rewardCommonView != null) {
         String toast = "";
         if (this.rewardCommonView.isCloseShown()) {
            toast = StringDecryptor.decrypt2(new byte[]{}, 91);
         } else {
            toast = StringDecryptor.decrypt2(new byte[]{}, 141);
         }

         this.rewardCommonView.showToast(toast);
      }

   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.getViewTreeObserver().removeOnPreDrawListener(this.OnPreDrawListener);
   }

   /**
    * Pauses the SDK view and removes pending ticks; the progress count is kept, so resume
    * continues from where it stopped.
    */
   @Override
   public void pause() {
      ZkViewSDK.getInstance().pause(this.mActiveView);
      if (this.handler != null) {
         this.handler.removeCallbacksAndMessages(null);
      }

   }

   /**
    * Skipped while a dialog is open. Otherwise the SDK view resumes and exactly one tick is
    * scheduled a second later, unless stop has already cleared the handler.
    */
   @Override
   public void resume() {
      if (!this.isDialog) {
         ZkViewSDK.getInstance().resume(this.mActiveView);
         if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(this.runnable, 1000L);
         }
      }

   }

   /**
    * Builds the ad: stores the report parameters, loads the SDK view when the ad has an
    * interaction URL, reads the timing config, adds the download bar, then stacks the overlay on
    * top. It does nothing beyond storing the fields when adItemData is null.
    */
   @Override
   public void setData(ADItemData adItemData, BackUrlInfo backUrlInfo, String sourceAppend, int renderType, int interfaceVersion) {
      this.adItemData = adItemData;
      this.sourceAppend = sourceAppend;
      this.interfaceVersion = interfaceVersion;
      this.backUrlInfo = backUrlInfo;
      this.renderType = renderType;
      if (adItemData != null) {
         if (adItemData.getInteractInfo() != null && !TextUtils.isEmpty(adItemData.getInteractInfo().getInteractUrl())) {
            // Records when loading began; nothing in this class reads it afterwards.
            this.start = System.currentTimeMillis();
            // The SDK view is loaded only with an Activity context; with any other context
            // mActiveView stays null and the error below is reported.
            if (this.context instanceof Activity) {
               this.mActiveView = ZkViewSDK.getInstance().loadFullView((Activity)this.context, this.context.getApplicationContext(), MaterialHelper.from().getZkFilePath(adItemData.getInteractInfo().getInteractUrl()), true, null, 0, null, this.mActionCallBack);
            }

            // A null view from the SDK is reported to the media listener as error 402129, so
            // setMediaListener must be called before setData for this error to arrive.
            if (this.mActiveView != null) {
               this.addView(this.mActiveView);
            } else if (this.mediaListener != null) {
               this.mediaListener.onVideoError(new VivoAdError(402129, StringDecoder.decode(new byte[]{}, 151)));
            }
         }

         if (adItemData.getAdConfig() != null) {
            AdConfig adConfig = adItemData.getAdConfig();
            this.interactiveCloseLoad = adConfig.getShowCloseBtnCountDownSec();
            this.incentiveVideoGetRewardSec = adConfig.getIncentiveVideoGetRewardSec();
            // Bit 2 of the activity-control flags picks the boolean passed to showDownload; the
            // widget's click listener is the same either way.
            if (1 == CommonHelper.getBit(adConfig.getActivityControl(), 2)) {
               this.showDownload(adItemData, true, this.onADWidgetItemClickListener);
            } else {
               this.showDownload(adItemData, false, this.onADWidgetItemClickListener);
            }
         }

         // The overlay is added after the SDK view, so it is drawn above it and takes touches over
         // the overlapping areas. The SDK callbacks use rewardCommonView, which only exists from
         // this point.
         this.rewardCommonView = new RewardCommonView(this.context);
         this.rewardCommonView.addClose(this.context);
         this.rewardCommonView.addMute(this.context, 0);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
         this.addView(this.rewardCommonView, params);
         this.rewardCommonView.setData(adItemData, this.interactiveClickListener);
         this.rewardCommonView.addFeedbackAndAdTag(this.sourceAppend);
         this.rewardCommonView.showToast(StringDecryptor.decrypt2(new byte[]{}, 52));
         if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            this.rewardCommonView.createFiveElement(sourceAppend);
         }

         // A close time of 0 means close is available from the start rather than waiting for the
         // timer.
         if (this.interactiveCloseLoad == 0) {
            this.rewardCommonView.showClose();
         }

         // The retain listeners need rewardCommonView, so they can only be set once it exists; if
         // adItemData is null they are never installed.
         this.setInteractiveRetainClickListener();
         this.setRetainReportShowListener();
      }

   }

   /**
    * Used for load errors raised in setData and onLoadFailed.
    */
   @Override
   public void setMediaListener(MediaListener mediaListener) {
      this.mediaListener = mediaListener;
   }

   /**
    * May be left null; each callback site checks for null before using it.
    */
   @Override
   public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener rewardVideoAdListener) {
      this.rewardVideoAdListener = rewardVideoAdListener;
   }

}
