package com.vivo.ad.view;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;

/**
 * Hands a shake that the ShakeManager detects on to the ad's InteractionListener with its angle and speed,
 * unless the action is intercepted. (The dynamic views' listener, the sixth argument, belongs to the
 * dynamic-view library that is kept out of the build; it is held and not called here.)
 */
public class ShakeListenerImpl implements ShakeManager.OnShakeListener {
    private final View mView;
    private final InteractionListener mListener;
    private boolean mIntercept;

    public ShakeListenerImpl(Context context, ShakeManager shakeManager, View animationView, InteractionListener listener,
                             View dynamicView, Object dynamicListener, boolean intercept) {
        mView = animationView != null ? animationView : dynamicView;
        mListener = listener;
        mIntercept = intercept;
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    @Override
    public void onShake(int type, double angle, double speed) {
        if (mIntercept || mListener == null) {
            return;
        }
        mListener.onShake(new Analysis().setAngle(angle).setSpeed(speed)
                .setTriggerAction(Constants.TriggerAction.SHAKE).setNative(mView));
    }

    @Override
    public void onCancel() {
    }
}
