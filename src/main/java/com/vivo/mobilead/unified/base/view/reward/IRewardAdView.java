package com.vivo.mobilead.unified.base.view.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;

/** The view of a reward video ad that its screen hosts: it takes the ad and the screen's life and back key. */
public abstract class IRewardAdView extends RelativeLayout {
    protected Context context;
    /** The ad's video plays without sound. */
    protected boolean isQuiteVideo;

    public IRewardAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public abstract void initView();

    public abstract void setData(ADItemData itemData, BackUrlInfo backUrlInfo, String sourceAppend, int renderType,
                                 int interfaceVersion);

    public abstract void setMediaListener(MediaListener mediaListener);

    public abstract void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener);

    public abstract void onAppStoreNotifyData(AppStoreNotifyData appStoreNotifyData);

    public abstract void onBackPressed();

    public abstract void resume();

    public abstract void pause();

    public abstract void destroy();
}
